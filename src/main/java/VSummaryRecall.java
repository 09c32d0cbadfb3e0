/*
 * Lists saved setting names and asks the server to recall the one selected, using the Summary
 * applet's sendit, showError and hideError. Any non-zero result from sendit counts as failure: -1
 * gets the network message and every other code the server message. A 0 result replaces the page
 * with refreshURL. Error boxes are owned by this window, and closing or cancelling also closes
 * them.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import messages.AppletMsgs;

class VSummaryRecall extends Frame {
    
   String wait = AppletMsgs.wait;
   String prompt = AppletMsgs.selectSetting;
   String recallerrornet = AppletMsgs.recallErrornet;
   String recallerrorap = AppletMsgs.recallErrorap;
   String recallerror = AppletMsgs.recallError;
   String ok = AppletMsgs.recall;
   String cancel = AppletMsgs.cancel;
   String URLstr, refreshURL;
   TextField status = new TextField(90);

   Label l;
   Button bok,bcancel;
   List li = new List(10,false);
   Panel p = new Panel();
   Panel p2 = new Panel();
   Summary ap;

   public VSummaryRecall(String title, String URLstr, Vector v,
	                 Summary ap, String refreshURL) {

 	super(title);  
        this.ap = ap;
        this.URLstr = URLstr;
        this.refreshURL = refreshURL;
        status.setEditable(false);
        setLayout (new BorderLayout());

        l = new Label(prompt);
        bok = new Button(ok);
        bcancel = new Button(cancel);

        p.add(bok);
	p.add(bcancel);

        p2.setLayout(new BorderLayout());
        p2.add("North",p);
	p2.add("South",status);
        add("North",l);
	add("Center",li);
        add("South",p2);


        for(int k=0; k<v.size(); k++) {
          li.addItem((String)v.elementAt(k));
        }
	// The first name is preselected, so Recall works without a click in the list.
	if(v.size() > 0) li.select(0);

        pack();
        setResizable(false);
        resize (preferredSize());
   }

    public boolean handleEvent(Event e) {
   	switch(e.id) {
   	 // Closing the window hides it and any open error box; the object is kept for later showrecall
   	 // calls.
   	 case Event.WINDOW_DESTROY:
            status.setText("");
	    hide();
	    ap.hideError();
            return true;
   	 default:
	    return super.handleEvent(e);
   	}
    }


   public boolean action (Event e, Object arg) {
        int result;
        if (e.target instanceof Button) {
            status.setText("");
            repaint();
            if (arg.equals(ok)) {
	      // With nothing selected, Recall does nothing.
	      if(li.getSelectedItem() != null) {
                bok.disable();
                bcancel.disable();
                status.setText(wait);
		setCursor(Frame.WAIT_CURSOR);
                repaint();
                // The selected name is sent as is, without projID being appended. The request runs
                // inside this handler while both buttons are disabled.
                result = ap.sendit(URLstr + "&vname=" +
	             URLEncoder.encode(li.getSelectedItem()), null);
                // On success the buttons stay disabled while the page is replaced. They are
                // re-enabled only if building the URL or showing the document throws.
                if(result == 0) {       ///// Got OK
                  try {
                   ap.getAppletContext().showDocument(
                        new URL(refreshURL),"_self");
	          } catch(Exception ee) {
		    System.out.println(ee);
                    status.setText("");
                    ap.showError(recallerror,this);
                    bok.enable();
                    bcancel.enable();
		    setCursor(Frame.DEFAULT_CURSOR);
		    repaint();
		  }
	        } else {              ////////////////////// result != 0
		  // Codes 1, 2 and 3 from sendit all get the recallerrorap message.
		  if(result == -1) {    ///// Network error  
                     status.setText("");
                     ap.showError(recallerrornet,this);
		  } else {            ///// Applet-Server error
                   status.setText("");
                   ap.showError(recallerrorap,this);
		  }
		  bok.enable();
                  bcancel.enable();
		  setCursor(Frame.DEFAULT_CURSOR);
		  repaint();
                }
              }
            }
   	    // Cancel hides the window and closes any error box.
   	    if(arg.equals(cancel)) {
                hide();
                ap.hideError();
            }
            return true;
        }
        return false;
   }
}
