/*
 * Asks the user for a name and saves the current settings under that name plus projID. action
 * checks the name with validate and then sends the URL plus "&vname=" and the encoded name through
 * ap.sendit. On a 0 result, the browser is sent to refreshURL with whocalled appended. Otherwise
 * an error box owned by this window is shown. Summary's validateSettingsName and
 * uniquenameSettingsName also call validate, after setting the overwrite checkbox themselves.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Vector;

import messages.AppletMsgs;

class VSave extends Frame { 

   String wait = AppletMsgs.save;
   String fnameerr = AppletMsgs.viewMissing;
   String allowoverwrite = AppletMsgs.allowReplace;
   String prompt = AppletMsgs.saveName;
   String saveerrornet = AppletMsgs.errorSaveSettingsnet;
   String saveerrorap = AppletMsgs.errorSaveSettingsap;
   String saveerror = AppletMsgs.errorSaveSettings;
   String ok = AppletMsgs.Save;
   String cancel = AppletMsgs.cancel;
   String URL, refreshURL, projID;
   /**
    * When checked, validate allows a name that already exists, so saving replaces that setting.
    */
   public Checkbox cbox = new Checkbox(allowoverwrite);
   Label l;
   Button bok,bcancel;
   TextField t = new TextField(12);
   TextField status = new TextField(90);
   Panel p = new Panel();
   Panel pmain = new Panel();
   Panel p1 = new Panel();
   Panel p2 = new Panel();
   Vector vnames;
   Summary ap;
   String defaultview, whocalled;


   public VSave(String title, String URL, Vector vnames, Summary ap, 
				String refreshURL, String projID,
				String defaultview, String whocalled) {
 	super(title);  
        this.URL = URL;
	this.refreshURL = refreshURL;
        this.ap = ap;
	this.projID = projID;
        this.vnames = vnames;
	this.defaultview = defaultview;
	this.whocalled = whocalled;
        status.setEditable(false);
        setLayout (new BorderLayout());

        l = new Label(prompt);
	t.setEditable(true);
        bok = new Button(ok);
        bcancel = new Button(cancel);
        p.add(bok);
	p.add(bcancel);
	p1.setLayout(new FlowLayout());
        p1.add(cbox);
        p2.add(l);
	p2.add(t);
	pmain.setLayout(new BorderLayout());
	pmain.add("North",p2);
	pmain.add("Center",p1);
        pmain.add("South",p);

	add("Center",pmain);
	add("South",status);

        pack();
        setResizable(false);
        resize (preferredSize());
   }

    public boolean handleEvent(Event e) {
   	switch(e.id) {
   	 case Event.WINDOW_DESTROY:
            status.setText("");
	    hide();
	    ap.hideError();
            return true;
   	 default:
	    return super.handleEvent(e);
   	}
    }

   /**
    * Returns "" when the name is acceptable, or else the first rule message that applies. Callers
    * test for a zero length.
    */
   public String  validate (final String s) {
      final String nameMissing = AppletMsgs.nameMissing;
      final String nameCannotExceed = AppletMsgs.nameCannotExceed;
      final String nameStart = AppletMsgs.nameStart;
      final String nameInvalid = AppletMsgs.nameInvalid;
      final String nameExists = AppletMsgs.nameExists;
      final String nameReserved = AppletMsgs.nameReserved;
      final String nameEnd = AppletMsgs.nameEnd;
      String sName = s.toUpperCase(), sVname;

      if(s.length() == 0) return nameMissing;
      // The limit shrinks by two for each character of projID. With projID "AB" it is 14, so a
      // 15-character name gets the nameCannotExceed message formatted with 14.
      if(s.length() > (18-(projID.length()*2)))
       return new MessageFormat(nameCannotExceed).format(
          new Object[] { new Integer(18-(projID.length()*2))});

      if(!Character.isLetter(sName.charAt(0))) return nameStart;

      // Because the first and last characters must both be letters, a one-letter name such as "A"
      // passes, but "AB1" is rejected.
      if(!Character.isLetter(sName.charAt(sName.length()-1))) return nameEnd; 

      for(int i=1; i<sName.length(); i++) {
         char c = sName.charAt(i);
	 if((!Character.isLetter(c)) && (!Character.isDigit(c))) 
 		  return nameInvalid;
      }

      // Only the user's part is upper-cased. For example, "q1x" with projID "7" gives "Q1X7",
      // which is compared with each stored name after trimming and upper-casing.
      String vname = sName.concat(projID);

      // The existing-name test runs only when overwriting is not allowed.
      if(cbox.getState() == false) {
        for(int i=0; i<vnames.size(); i++) {
         sVname = ((String)vnames.elementAt(i)).trim().toUpperCase();
         if(vname.equals(sVname)) return nameExists;
        }
      }

      // Checked regardless of the checkbox, so the reserved default name can never be chosen.
      if(vname.equals(AppletMsgs.DEFAULTstr + projID)) return nameReserved;

      return "";
   }




   public boolean action (Event e, Object arg) {
        String s = "", name;
        int result;
        if (e.target instanceof Button) {
            status.setText("");
            repaint();
            if (arg.equals(ok)) {
	      // Surrounding blanks are removed before validation, and the same trimmed name is what
	      // gets sent.
	      name = t.getText().trim();
	      s = validate(name);
	      if(s.length() == 0) {
                bok.disable();
                bcancel.disable();
                setCursor(Frame.WAIT_CURSOR);
                status.setText(wait);
                repaint();
                // The saved name is the user's text plus projID. The single-argument
                // URLEncoder.encode uses the platform's default charset.
                result = ap.sendit(URL + "&vname=" +
	             URLEncoder.encode(name + projID), null);
                if(result == 0) {       ///// Got OK
                  try {
                   // A null whocalled adds nothing to the refresh URL.
                   ap.getAppletContext().showDocument(
                    new URL(refreshURL + 
		    (whocalled == null ? "" : whocalled)),"_self");
	          } catch(Exception ee) {
		    System.out.println(ee);
                    status.setText("");
                    ap.showError(saveerror,this);
                    setCursor(Frame.DEFAULT_CURSOR);
                    repaint();
		  }
	        } else {              ////////////////////// result != 0
		  if(result == -1) {    ///// Network error  
                     status.setText("");
                     ap.showError(saveerrornet,this);
		  } else {            ///// Applet-Server error
                   status.setText("");
                   ap.showError(saveerrorap,this);
		  }
		  setCursor(Frame.DEFAULT_CURSOR);
		  repaint();
                }
	      } else {
		status.setText(""); 
		ap.showError(s,this);      ///// Invalid name
		t.requestFocus();
		repaint();
	      }
	      // Reached after every Save attempt, whether it succeeded, failed or was rejected by
	      // validation.
	      bok.enable();
              bcancel.enable();
	      repaint();
            }
   	    if(arg.equals(cancel)) {
                // Hiding also closes any error box, through the applet's hideError.
                hide();
		ap.hideError();
            }
            return true;
        }
        return false;
   }
}
