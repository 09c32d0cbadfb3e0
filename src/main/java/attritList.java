/*
 * Shows a single-choice list of attributes in its own window and, when one is confirmed, makes it
 * the current selection of the owning PieBarApPanel. If that panel's AttributeHash has no entry
 * for the chosen attribute yet, action first fetches it with sendit, which leaves the reply in
 * attritdata for parseContent; otherwise only the selection indexes are set. The list index is
 * also used as an index into the panel's allAttrib vectors, so items must be added in the same
 * order as those vectors.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import messages.AppletMsgs;

class attritList extends Frame  {
	String wait = AppletMsgs.load;
	String prompt = AppletMsgs.selectprompt;
	String recallerrornet = AppletMsgs.recallerrornet;
	String recallerrorap = AppletMsgs.recallerrorap;
	String ok = AppletMsgs.select;
	String cancel = AppletMsgs.cancel;
	
	String URLstr;
	/**
	 * Holds the last reply that sendit accepted; action reads it right after a zero result, and it
	 * keeps its old value when a request fails.
	 */
	String attritdata;

	TextField status = new TextField(90);
	Label l;
	Button bok;
	Button bcancel;
        List li = new List(10, false);
	Panel p = new Panel();
	Panel p2 = new Panel();

	PieBarApPanel ap;
	/**
	 * Set after the first show so that the resize sequence there runs once per frame.
	 */
	boolean wiggled = false;
	  
	public attritList(String t, String url, PieBarApPanel parent) {
		super(t);
		ap = parent;
		URLstr = url;

		status.setEditable(false);
    		setLayout(new BorderLayout());
		l = new Label(prompt);
		bok = new Button(ok);
		bcancel = new Button(cancel);
		
		p.add(bok);
		p.add(bcancel);
		p2.setLayout(new BorderLayout());
		p2.add("North", p);
		p2.add("South", status);
		add("North", l);
		add("Center", li);	
		add("South", p2);
		pack();
		setResizable(false);
		resize(preferredSize());
	}
	
	public void show(){
		super.show();
		// Only on the first show, the frame grows by one pixel in each direction and is then set
		// back to its preferred size, with a repaint after each resize.
		if(!wiggled) {
			Dimension d = preferredSize();
			d.width += 1;
			d.height += 1;
		
			resize(d);
			repaint();
			resize(preferredSize());
			repaint();
			wiggled = true;
		}
	}

        public int countItems() {
	  return li.countItems();
	}

        public void addItem(String s) {
	  li.addItem(s);
	}

	/**
	 * Selects the first item equal to s and leaves the selection unchanged if none matches; s must
	 * not be null because s.equals is called on it.
	 */
	public void select(String s) {
	  //find index of matching item
	  for(int i = 0; i < li.countItems(); i++) {
	    if(s.equals(li.getItem(i))) {
	      li.select(i);
	      break;
	    }
	  }
	}

	public void select(int which) {
	  li.select(which);
	}

	public boolean handleEvent(Event evt) {
 	  switch (evt.id) {
		// Closing the window hides it instead of disposing it, so the same frame can be shown
		// again with its list intact.
		case Event.WINDOW_DESTROY:
		  status.setText("");
		  hide();
		  return true;
	  }
	  return super.handleEvent(evt);
	}  

	public boolean action(Event evt, Object how){
	  if (evt.target instanceof Button) {
	    status.setText("");
	    repaint();
	    if (how.equals(ok)){
	      int i = li.getSelectedIndex();
	      // With no attribute picked there is nothing to load; the dialog stays open.
	      if (i < 0) return true;
	      //if the attribute data is not loaded yet, request it from the server

              if( ap.AttributeHash.get((String)ap.allAttribDBVec.elementAt(i)) == null) {
		// Parameters are appended straight onto URLstr, each starting with &, and count is the
		// last element of GainsRecordsVec; for example type t, desc d, DB c and a last count of 50
		// give &coltype=t&coldesc=d&colDB=c&count=50.
		String data = new StringBuffer()
		      	.append("&coltype=")
		      	.append(URLEncoder.encode((String)ap.allAttribTypeVec.elementAt(i)))
		      	.append("&coldesc=")
		      	.append(URLEncoder.encode((String)ap.allAttribDescVec.elementAt(i)))
		      	.append("&colDB=")
		      	.append(URLEncoder.encode((String)ap.allAttribDBVec.elementAt(i)))
		      	.append("&count=")
		      	.append(URLEncoder.encode((String)ap.GainsRecordsVec.elementAt(ap.GainsRecordsVec.size()-1)))
		      	.toString();
		  status.setText(wait);
		  setCursor(java.awt.Frame.WAIT_CURSOR);
		  bok.disable();
		  bcancel.disable();
		  // The call blocks until the whole reply is read, and both buttons stay disabled
		  // meanwhile, so no second request can start from this dialog. Passing null as the body
		  // makes sendit read without writing any output.
		  int send_result = sendit(new StringBuffer().append(URLstr).append(data).toString(),null);
		  bok.enable();
		  bcancel.enable();
		  setCursor(java.awt.Frame.DEFAULT_CURSOR);
		  // A result of -1 means the connection or read threw, and it gives the network message;
		  // any other non-zero result means the server answered without the expected prefix. The
		  // dialog stays open in both cases.
		  if(!(send_result == 0)) {
		    if(send_result == -1) {
		      status.setText("");
		      ap.showError(recallerrornet);
		    } else {
		      status.setText("");
		      ap.showError(recallerrorap);
		    }
		    return true;
		  }
		  // Both selection fields are set only after parseContent has run on the new reply.
		  ap.parseContent(attritdata, false);
		  ap.UserSelection = i;
		  ap.lastGoodUserSelection = i;
		  ap.repaint();
		  status.setText("");
		  hide();
	      } else {
		//set userselection
		ap.UserSelection = i;
		ap.lastGoodUserSelection = i;
		ap.repaint();
		hide();
	      }	
	    }

	    if (how.equals(cancel)){
	      hide();
	    }

	    return true;
	  } else return false;
	}	
	
	/**
	 * Fetches urlstr, optionally posting data, and joins all reply lines with no separator before
	 * trimming. Only a reply starting with Results is kept in attritdata and gives 0; any other
	 * reply gives 1, and any exception gives -1.
	 */
	public int sendit(String urlstr, String data) {
	  if(data != null) System.out.println("data: " + data);
	  System.out.println("URL: " + urlstr);
	  String reply="";
          BufferedReader in = null;
	  try {
	    URL url = null;
	    PrintWriter out = null;
	    String sreply="";

	    url = new URL(urlstr);

	    URLConnection urlc = url.openConnection();
	    urlc.setUseCaches(false);
	    urlc.setDefaultUseCaches(false);
	    if(data != null) {
	      urlc.setDoOutput(true);
	      out = new PrintWriter(urlc.getOutputStream());
	      out.println(data);
	      out.close();
	    }

	    in = new BufferedReader( new InputStreamReader(urlc.getInputStream()));

	    while ( (sreply = in.readLine()) != null) {
	      reply = reply.concat(sreply);
	    }
	    in.close();
	    reply = reply.trim();
	    if(reply.indexOf("Results") == 0) {
	      attritdata = reply;
	      return 0;
	    } else {
	      return 1;
	    }
	  } catch(Exception e) {
	    System.out.println("Error sending data: " + e);
	    return -1;
	  } finally {
	    // Closes the reader again on the exception path; a second close after the normal close has
	    // no further effect.
	    try { if (in != null) in.close(); } catch (Exception e) {}
	  }
	}
  
}
