import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

import messages.AppletMsgs;

/**
 * Shows a one-button export notice window. OK or closing the window only hides it, so the same
 * instance can be shown again.
 */
class ExportConfirm extends Frame {

	String confirmstr = AppletMsgs.ExportConfirm;
	String ok = AppletMsgs.OK;
	
	Label l = new Label(confirmstr);
	Panel p = new Panel();

	Button bok = new Button(ok);
	public ExportConfirm() {
		super(AppletMsgs.ExportConfirmTitle);
		setLayout(new BorderLayout());
		add("Center",l);
		p.setLayout(new FlowLayout());
		p.add(bok);
		add("South",p);
		pack();
		resize(preferredSize());
		setResizable(false);
	}

	public void show() {
		// Focus is requested before showing so that Enter activates OK.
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

	public boolean action(Event evt, Object what) {
		if (evt.target instanceof Button) {
				// Matches by the button label; any other button returns false, leaving the event
				// unhandled.
				if (what.equals(ok)) {
					hide();
				}
				else {
					return false;
				}	
		} 
		else {
			return false;
		}
		return true;
	}

}
