/*
 * A small window with a fixed message and one OK button, shown by SaveModel after a save succeeds;
 * pressing OK or closing the window hides it so it can be shown again.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

import messages.AppletMsgs;

class SaveModelConfirm extends Frame {
	String confirmstr = AppletMsgs.SaveConfirm;
	String ok = AppletMsgs.OK;
	Label l = new Label(confirmstr);
	Panel p = new Panel();
	Button bok = new Button(ok);

	public SaveModelConfirm() {
		super(AppletMsgs.SaveConfirmTitle);
		setLayout(new BorderLayout());
		add("Center", l);
		p.setLayout(new FlowLayout());
		p.add(bok);
		add("South", p);
		pack();
		resize(preferredSize());
		setResizable(false);
	}

	/**
	 * Requests focus for the OK button before the window appears.
	 */
	public void show() {
		bok.requestFocus();
		super.show();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.WINDOW_DESTROY:
			hide();
			return true;
		default:
			return super.handleEvent(evt);
		}
	}

	public boolean action(Event evt, Object arg) {
		// Only the OK button, matched by its label, hides the window; other actions fall through
		// unhandled.
		if (evt.target instanceof Button && arg.equals(ok)) {
			hide();
			return true;
		}
		return false;
	}
}
