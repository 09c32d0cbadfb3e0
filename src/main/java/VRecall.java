/*
 * Shows a window listing saved names and asks the server to recall the one selected. The request
 * is the URLstr plus "&vname=" and the encoded name, sent by this class's own sendit, which
 * returns 0 for an "OK" reply, 1 for any other reply and -1 when the request fails. On 0, the page
 * is replaced through ap's applet context. Otherwise an error is shown through ap.showError.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import messages.AppletMsgs;

class VRecall extends Frame { 

   String wait = AppletMsgs.wait;
   String prompt = AppletMsgs.prompt;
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
   FastPathRecall ap;

   /**
    * Names are added in the order of the Vector v, and the first one is preselected so that Recall
    * can be pressed right away.
    */
   public VRecall(String title, String URLstr, Vector v, FastPathRecall ap, String refreshURL) {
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
	if(v.size() > 0) li.select(0);

        pack();
        setResizable(false);
        resize (preferredSize());
   }

    public boolean handleEvent(Event e) {
   	switch(e.id) {
   	 // Closing the window only clears the status line and hides the window; the object is kept for
   	 // reuse.
   	 case Event.WINDOW_DESTROY:
            status.setText("");
	    hide();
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
                // The buttons are disabled while the request runs inside this handler, so the
                // window stays unresponsive until the reply arrives.
                bok.disable();
                bcancel.disable();
                status.setText(wait);
		setCursor(Frame.WAIT_CURSOR);
                repaint();
                result = sendit(URLstr + "&vname=" +
	             URLEncoder.encode(li.getSelectedItem()), null);
                // On success the buttons stay disabled, because the page is being replaced. They
                // are re-enabled only when navigation throws.
                if(result == 0) {       ///// Got OK
                  try {
                   ap.getAppletContext().showDocument(new URL(refreshURL),
                                                            "_self");
	          } catch(Exception ee) {
		    System.out.println(ee);
                    status.setText("");
                    ap.showError(recallerror);
                    bok.enable();
                    bcancel.enable();
		    setCursor(Frame.DEFAULT_CURSOR);
		    repaint();
		  }
	        } else {              ////////////////////// result != 0
		  // -1 marks a failed request, while any other non-zero code means the server's reply was
		  // not "OK".
		  if(result == -1) {    ///// Network error  
                     status.setText("");
                     ap.showError(recallerrornet);
		  } else {            ///// Applet-Server error
                   status.setText("");
                   ap.showError(recallerrorap);
		  }
		  bok.enable();
                  bcancel.enable();
		  setCursor(Frame.DEFAULT_CURSOR);
		  repaint();
                }
              }
            }
   	    // Cancel only hides the window; the status line is cleared at the top of the handler for
   	    // any button.
   	    if(arg.equals(cancel)) {
                hide();
            }
            return true;
        }
        return false;
   }

   /**
    * Runs a POST when data is non-null and a GET otherwise, then joins the reply lines without
    * separators and trims the result.
    */
   public int sendit(String URLstr, String data) {

       String line, s="";
       URL url;
       DataInputStream in = null;
       PrintStream out = null;
       URLConnection conn = null;
       int result = 0;

 
       if(data != null) System.out.println("data: " + data);
       System.out.println ("URL: " + URLstr);

       try {
        url = new URL (URLstr);
        conn = url.openConnection();
        if(data != null) {
           conn.setDoOutput(true);
           out = new PrintStream(conn.getOutputStream());
           out.println(data);
           out.close();
	}

        in = new DataInputStream(conn.getInputStream());
        while ((line = in.readLine()) != null) {
           System.out.println(line);
	   s = s.concat(line) ;
	}

        in.close();
	s = s.trim();
 
	if(s.equals("OK")) {      ///// Got OK
           result = 0;
	} else {                  ///// Got applet server error
          result = 1;
        }

       } catch (Exception e) {
              System.out.println ("Error sending data: " + e);
	  return -1;
	      } finally {
          try { if (in != null) in.close(); } catch (Exception e) {}
	      }

       return result;
   }
}
