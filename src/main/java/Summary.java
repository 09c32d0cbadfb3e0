/*
 * Builds the applet's export, save-settings and recall-settings dialogs from the page's applet
 * parameters and serves as the shared back end those dialogs call into. init reads the parameters,
 * turns the pipe-separated lists into Vectors and creates the dialogs that fit whichever of the
 * CF, IN or MB parameters is present. Button clicks and the show methods open the dialogs. VSave
 * and VSummaryRecall hold this applet and call sendit for their server requests, and showError and
 * hideError for their messages, so at most one MsgBox (errormsg) is open at a time. stop hides
 * every dialog.
 */
import common.graphics.MsgBox;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.List;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

import netscape.javascript.JSObject;

public class Summary extends Applet
{
        /**
         * Both the Export button label and the string action compares the clicked button's label
         * against, so the two must stay equal.
         */
        String Export = AppletMsgs.Export;
	String ExportURL;
        String XFnames = "";
	String ExportData;
	String Columns = "";
        String DBColumns = "";
	String ProjectType = "";
	String CF, IN;
	String MB;
	Button bExport;
	FExport fexport;
	Vector ColumnsVec;
	Vector DBColumnsVec;
        Vector XFnamesVec;
	List segListBox;
	/**
	 * ext ends up as ".cf", ".bi" or ".mb", depending on which mode parameter init finds. extbi is
	 * the value used whenever IN is present.
	 */
	String ext = ".cf", extbi=".bi";
        Vector VnamesVec;
	String Save = AppletMsgs.saveSettings, SaveURL;
	String Vnames = "";
	String projID;
	VSave vsave;
        VSummaryRecall vrecall;
	String Recall = AppletMsgs.recallSettings, RecallURL;
	String RefreshURL;
	String recallVnames = "";
        Vector recallVnamesVec;

    MsgBox errormsg;

    public void init()
    {
        URL codeBase = getCodeBase();
	ProjectType = getParameter("ProjectType");
        CF = getParameter("CF");
        IN = getParameter("IN");
	MB = getParameter("MB");
	// Later checks win, so the order of precedence is MB, then IN, then CF. For example, with
	// CF="a" and MB="b" both set, mode is "b" and ext is ".mb". With none of the three set, mode
	// stays "XX".
	String mode = "XX";
	if(CF != null) mode = CF;
        if(IN != null) mode = IN;
	if(MB != null) mode = MB;

	// Get appropriate extension Format file for this project type

	if(CF != null) ext = ".cf";
 	if(IN != null) ext = extbi;
	if(MB != null) ext = ".mb";

	// Get all parameters

	RefreshURL = getParameter("RefreshURL");
	ExportURL = getParameter("ExportURL");
        RecallURL = getParameter("RecallURL");

	if(ExportURL != null) ExportURL = "http://" + codeBase.getHost() +
	  ExportURL;

	if(RefreshURL != null)
         RefreshURL = "http://" + codeBase.getHost() + RefreshURL;

        if(RecallURL != null)
         RecallURL = "http://" + codeBase.getHost() + RecallURL;

	ExportData = getParameter("ExportData");

	if(getParameter("Columns") != null)
	  Columns = getParameter("Columns");

        if(getParameter("XFnames") != null)
          XFnames = getParameter("XFnames");

        if(getParameter("DBColumns") != null)
	  DBColumns = getParameter("DBColumns");

	// Parameters that are absent keep their "" default, which initVec turns into an empty Vector
	// rather than null.
	ColumnsVec = initVec(Columns);
        XFnamesVec = initVec(XFnames);
	DBColumnsVec = initVec(DBColumns);

	// The export dialog is built in every mode. Its last argument is the dirpath parameter turned
	// into an absolute URL in the same way as the other URLs.
	fexport = new FExport (mode, Export, ExportURL, ColumnsVec,
			       XFnamesVec,
			       this, RefreshURL, DBColumnsVec,
			       ExportData, ext,
			       "http://" + codeBase.getHost() +
			       getParameter("dirpath"));

	// Saving and recalling settings are offered only in the CF or MB modes, so vsave and vrecall
	// stay null in IN mode, and the show methods and stop then skip them.
	if(CF != null || MB != null) {

          SaveURL = getParameter("SaveURL");
          SaveURL = "http://" + codeBase.getHost() + SaveURL;
          projID = getParameter("projID");

	  if(getParameter("Vnames") != null)
	    Vnames = getParameter("Vnames");

	  VnamesVec = initVec(Vnames);

	  // "&ShowSave=Y" is appended with an ampersand, so RefreshURL must already carry a query
	  // string.
	  vsave = new VSave (Save, SaveURL, VnamesVec,
			     this, RefreshURL + "&ShowSave=Y",
			     projID, getParameter("DefaultView"),
			     getParameter("whocalled"));

          if(getParameter("recallVnames") != null)
	   recallVnames = getParameter("recallVnames");

          // The recall dialog is only created when at least one saved name was passed. Otherwise
          // vrecall stays null and showrecall does nothing.
          if(recallVnames.length() > 0) {
	   recallVnamesVec = initVec(recallVnames);
	   vrecall = new VSummaryRecall (Recall, RecallURL, recallVnamesVec,
			       this, RefreshURL + "&ShowRecall=Y");
	  }
	}


	if(IN != null) {

	  ext = extbi;

	  String segListStr = getParameter("segNames");
          StringTokenizer st = new StringTokenizer(segListStr,"|",false);
          // Four visible rows, with multiple selection allowed, so several segments can be
          // exported together.
          segListBox = new List(4,true);

          while(st.hasMoreTokens()) {
	    segListBox.addItem(st.nextToken());
	  }
	  add(segListBox);

          bExport = new Button(Export);
          add(bExport);
	}

	if(MB != null) {
          // In MB mode the user cannot pick attributes. Every attribute is selected up front
          // instead.
          fexport.disableAllAttributeSelectionButtons();
          fexport.selectAllAttributes();
          bExport = new Button(Export);
          add(bExport);
	}


 	setBackground(Color.white);
	repaint();
    }

    /**
     * Splits on '|' and trims each piece. StringTokenizer skips empty tokens, so "a | b||c" gives
     * [a, b, c] and "" gives an empty Vector.
     */
    Vector  initVec (String str) {
	Vector vec = new Vector();
	StringTokenizer st = new StringTokenizer(str,"|",false);
	int nc = st.countTokens();
	for(int i=0; i<nc; i++) {
	  vec.addElement(st.nextToken().trim());
	}
 	return vec;
    }


    /**
     * In IN mode, the segments selected in the list are passed to the export dialog before it
     * opens. Any button click is consumed by returning true, even one that is not Export.
     */
    public boolean action (Event e, Object arg) {
	if (e.target instanceof Button) {

	 if(arg.equals(Export) && fexport != null) {
          if(IN != null) {
            fexport.setSegNames(segListBox.getSelectedItems(),
                                        segListBox.getSelectedIndexes());
          }
          fexport.show();
          fexport.tfilename.requestFocus();
         }
        return true;
	}
        return false;
    }

    public void paint(Graphics g) {
       update(g);
    }

    /**
     * Clears the whole area and fills it white. paint delegates here, so the applet draws no
     * content of its own.
     */
    public void update(Graphics g) {
        g.setColor(Color.white);
        g.clearRect(0, 0, size().width,size().height);
        g.fillRect(0,0, size().width,size().height);
        g.setColor(Color.black);
    }


    /**
     * Hides every dialog and clears its status line when the applet stops.
     */
    public void stop()
    {
	if(fexport != null) {
	    fexport.realhide();
            fexport.tstatus.setText("");
	}
	if(vsave != null) {
          vsave.hide();
          vsave.status.setText("");
        }
	if(vrecall != null) {
          vrecall.status.setText("");
          vrecall.hide();
        }
        if(errormsg != null) {
         errormsg.hide();
         errormsg.dispose();
        }
    }

    public void showexport() {
	if(fexport != null) {
          fexport.show();
          fexport.tfilename.requestFocus();
        }
    }

    public void showsave() {
	if(vsave != null) {
	  vsave.show();
          vsave.t.requestFocus();
	}
    }

    public void showrecall() {
	if(vrecall != null) {
	  vrecall.show();
          vrecall.li.requestFocus();
	}
    }


    // Returns 0 on "OK", 2 and 3 on the export error replies, 1 on any
    // other reply and -1 when the request fails.
    public int sendit(String URLstr, String data) {

       String line, s="";
       URL url;
       URLConnection conn = null;
       BufferedReader in_bf = null;
       int result = 0;

       if(data != null) System.out.println("data: " + data);
       System.out.println ("URL: " + URLstr);

       try {
        url = new URL (URLstr);
        conn = url.openConnection();
	// Caching is switched off so that each save, recall or export request reaches the server
	// instead of replaying an earlier reply.
	conn.setUseCaches(false);
        conn.setDefaultUseCaches(false);
	// When data is given it is written as the request body (a POST); with null data the request is
	// a plain GET.
	if(data != null) {
	   conn.setDoOutput(true);
    	   PrintWriter out_pw =
	       new PrintWriter(conn.getOutputStream());
          out_pw.println(data);
          out_pw.close();
        }
        in_bf =
              new BufferedReader(new InputStreamReader(conn.getInputStream()));

	// Reply lines are joined without separators, then trimmed. For example, a reply of "OK" plus a
	// newline becomes "OK" and yields 0.
	while ((line = in_bf.readLine()) != null) {
           System.out.println(line);
	   s = s.concat(line) ;
	}

        in_bf.close();
	s = s.trim();

	if(s.equals("OK")) {
	  result = 0;
	} else if(s.equals("EXCELFILEERROR")) {
          result = 2;
        } else if(s.equals("TABLEEXISTSERROR")) {
          result = 3;
        } else {
	  result = 1;
        }

       } catch (Exception e) {
          System.out.println ("Error sending data: " + e);
          return -1;
       } finally {
          // Closing a second time after the close in the try block has no effect. This close
          // matters when reading failed partway.
          try { if (in_bf != null) in_bf.close(); } catch (Exception e) {}
       }

       return result;
   }

   public void showError(String msg, Frame f) {

       // Any previous box is closed first, so at most one error box exists.
       if(errormsg != null) {
        errormsg.hide();
        errormsg.dispose();
        errormsg = null;
       }

       // A null message only clears the current box. Given an owner frame, the box is created with
       // that frame as its parent.
       if(msg != null) {
	if(f == null) {
          errormsg = new MsgBox(AppletMsgs.error,msg,AppletMsgs.OK);
	} else {
          errormsg = new MsgBox(AppletMsgs.error,msg,AppletMsgs.OK,
                                f);
	}
       }
    }

    public void hideError() {
       if(errormsg != null) {
        errormsg.hide();
        errormsg.dispose();
	errormsg = null;
       }
    }

    public boolean validateSettingsName(String str) {
        // Checking the checkbox makes validate skip the existing-name test, so only the format and
        // reserved-name rules apply here. The checkbox stays checked afterwards.
        vsave.cbox.setState(true);
        String msg = vsave.validate(str);
	if(msg.length() > 0) {
	  showError(msg,null);
	  return false;
        } else {
	  return true;
        }
    }

    public boolean uniquenameSettingsName(String str) {
        // Unchecking the checkbox makes an existing name fail too. No message is shown; only the
        // boolean is returned.
        vsave.cbox.setState(false);
        String msg = vsave.validate(str);
	if(msg.length() > 0) {
	  return false;
        } else {
	  return true;
        }
    }

    /* Find the window target to use for opening the URL.
       An .xls file goes to "_blank" when the browser has an enabled
       Excel plugin, everything else goes to "_self".
    */
    public String findTarget(String s) {
      String js = "navigator.mimeTypes[\"application/vnd.ms-excel\"] != null && navigator.mimeTypes[\"application/vnd.ms-excel\"].enabledPlugin != null";
      String target = "_self";

      // Evaluates the JavaScript test in the page through JSObject. The cast assumes the page
      // returns a boolean. The test runs only for names ending in ".xls".
      if(s.endsWith(".xls") && ((Boolean)JSObject.getWindow(this).eval(js)).booleanValue()) {
        target = "_blank";
      }

      return target;
    }

}
