/*
 * Holds a small, non-resizable frame with a loading message; run lays it out at 200 by 100, and
 * show and hide display or remove it.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;

import messages.AppletMsgs;

public class PleaseWait extends Thread {
	Frame frame;
	Label statusLabel = new Label(AppletMsgs.load);

	public PleaseWait( String threadname) {
		super(threadname);
		frame = new Frame(threadname);
	}

	public void run() {
		frame.setLayout(new BorderLayout());
		frame.add("Center", statusLabel);
		frame.pack();
		frame.setResizable(false);
		frame.resize(200,100);
	}

	public void show() {
		frame.show();
	}
	public void hide() {
		frame.hide();
	}
	
}
