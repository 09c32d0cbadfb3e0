/*
 * Lets the user pick saved models to overlay on a ModelGainsChartCanvas by adding their score data
 * to the shared ScoreVec that the canvas reads. The first initScoreVecSize entries of ScoreVec are
 * never removed here; each confirm truncates back to them and then appends the chosen models, with
 * those cached in ScoreHash first and the rest fetched one by one through sendit. List positions
 * map directly onto OverlayNames because the constructor fills the list from it in order.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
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
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import messages.AppletMsgs;

class overLay extends Frame  {
	String prompt = AppletMsgs.overlayprompt;
	String limitprompt = AppletMsgs.limitprompt;
	String recallerrornet = AppletMsgs.mbgcrecallerrornet;
	String recallerrorap = AppletMsgs.mbgcrecallerrorap;
	String toomany = AppletMsgs.toomany;
	String wait = AppletMsgs.load;
	String ok = AppletMsgs.Overlay;
	String cancel = AppletMsgs.cancel;

	String URLstr;
	String modeldata;

	TextField status = new TextField(90);
	Label l;
	Button bok;
	Button bcancel;
    List li = new List(10, true);
	Panel p = new Panel();
	Panel p2 = new Panel();

	Applet ap;
	Vector ScoreVec;
	int initScoreVecSize;
	Hashtable ScoreHash = new Hashtable();	
	ModelGainsChartCanvas mgcc;
	/**
	 * Total number of graphs allowed, counting the initial ScoreVec entries.
	 */
	int maxgraph = 8;
	Vector OverlayNames;
	
	public overLay(String t, String url, Vector On, Applet parent, Vector SV, int iSVsize, ModelGainsChartCanvas x) {
		super(t);
		OverlayNames = On;
		mgcc = x;
		ScoreVec = SV;
		initScoreVecSize = iSVsize;
		ap = parent;
		URLstr = url;
		status.setEditable(false);
    		setLayout(new BorderLayout());
		// The plain prompt is used when every offered model would fit; otherwise the limit prompt
		// says how many may be picked. For example, 3 initial entries and 10 names give 13, which
		// is more than 8, so the label offers 5.
		l =  new Label((On.size() + iSVsize) <= maxgraph ? prompt : limitpromptstr(maxgraph - iSVsize));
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
		String str;
		for(int i = 0; i < On.size(); i++) {
			str = (String)On.elementAt(i);
			li.addItem(x.strippipe(str));
		}
		pack();
		setResizable(false);
		resize(preferredSize());
	}
	
	/**
	 * Fills the placeholder in limitprompt with am through MessageFormat.
	 */
	public String limitpromptstr(int am) {
		MessageFormat mf = new MessageFormat(limitprompt);
    		Object args[] = { new Integer(am) }; 
		return mf.format(args);
	}

	public boolean handleEvent(Event evt) {
 	  switch (evt.id) {
		case Event.WINDOW_DESTROY:
		  status.setText("");
		  hide();
		  mgcc.hideError();
		  return true;
	  }
	  return super.handleEvent(evt);
	}  

        /**
         * Drops appended models from the end until only the initial entries remain; synchronized
         * on this dialog, like addScoreVec.
         */
        public synchronized void removeScoreVec() {
		while(ScoreVec.size() > initScoreVecSize) {
			ScoreVec.removeElementAt(ScoreVec.size()-1);
		}
	}

        public synchronized void addScoreVec(String md) {
		ScoreVec.addElement(md);
	}

	public boolean action(Event evt, Object how){
	  if (evt.target instanceof Button) {
	    status.setText("");
	    repaint();
	    if (how.equals(ok)){
		    boolean recallerr = false;
		    	//models not cached yet are requested from the server
		      int[] j = li.getSelectedIndexes();
		      // Checked before anything is removed, so a rejected selection leaves ScoreVec and
		      // the dialog as they were and shows the toomany message instead.
		      if(j.length <= maxgraph - initScoreVecSize) {
			removeScoreVec();
		        int send_result;
			System.out.println("j.length: " + j.length);
			if(j.length > 0) {

                          bok.disable();
                          bcancel.disable();
                          status.setText(wait);
                          setCursor(java.awt.Frame.WAIT_CURSOR);
		          repaint();
			  // Cached models are appended before any request is made, so cached ones come first
			  // and fetched ones after; selecting A cached, B uncached and C cached gives A, C, B
			  // after the initial entries.
			  for(int i = 0; i < j.length; i++) {
		            String selected = (String)OverlayNames.elementAt(j[i]);
		            modeldata = (String)ScoreHash.get(selected);
			    if(modeldata != null) { // already in hash, just add to ScoreVec
				addScoreVec(modeldata);
			    }
			  }
			  for(int i = 0; i < j.length; i++) {
		            String selected = (String)OverlayNames.elementAt(j[i]);
		            modeldata = (String)ScoreHash.get(selected);
			    if(modeldata != null) continue;
		            String data = new StringBuffer()
			      	.append(URLstr)
			      	.append("&SavedModel=")
			      	.append(URLEncoder.encode(selected))
			      	.toString();
    		            // modeldata is reset by sendit and holds the reply only when sendit
    		            // returns 0, which is what gets cached and appended below.
    		            send_result = sendit(data, null);
			    if(!(send_result == 0)) {
			      if(send_result == -1) {
		                status.setText("");
		                mgcc.showError(recallerrornet, this);
			      } else {
		                status.setText("");
		                mgcc.showError(recallerrorap, this);
			      }
			      // The loop stops at the first failed request and keeps the dialog open; models
			      // appended before the failure stay in ScoreVec.
			      recallerr = true;
			      break;
			    } else { //no recall error
			      ScoreHash.put(selected, modeldata);
			      addScoreVec(modeldata);
		            }
			  }
			  if(!recallerr) {
			    status.setText("");
			    hide();
			    mgcc.hideError();
			  }
                          bok.enable();
                          bcancel.enable();
			  setCursor(java.awt.Frame.DEFAULT_CURSOR);
			  repaint();
			} else {
		          // Selecting nothing still clears every overlay, because removeScoreVec has
		          // already run.
		          hide();
			  mgcc.hideError();
			}
			// The rotate-focus button is enabled only with at least two score sets, and
			// recalculateminmax is raised for every accepted selection, whether or not a request
			// failed.
			if(ScoreVec.size() < 2) mgcc.bRotateFocus.disable();
			else mgcc.bRotateFocus.enable();
		     mgcc.recalculateminmax = true;
		     mgcc.repaint(); 
		    } else {
		        status.setText("");
		        mgcc.showError(toomany, this);
		        repaint();
	 	    }
	    }
	
		
	    if (how.equals(cancel)){
	      hide();
	      mgcc.hideError();
	    }

	    return true;
	  } else return false;
	}	
	
	/**
	 * Sends a plain read when idata is null, echoes every reply line and joins them without
	 * separators before trimming. A reply starting with the Result` prefix is stored in modeldata
	 * and gives 0, any other reply gives -2, and any exception gives -1 with modeldata left empty.
	 */
	public int sendit(String data, String idata) {
	  modeldata = "";
  
	  if(idata != null) System.out.println("data: " + idata);
	  System.out.println("URL: " + data);
	  String reply="";
          BufferedReader in = null;
	  try {
	    URL url = null;
	    PrintWriter out = null;
	    String sreply="";

	    url = new URL(data);

	    URLConnection urlc = url.openConnection();
	    urlc.setUseCaches(false);
	    urlc.setDefaultUseCaches(false);
	    if(idata != null) {
	      urlc.setDoOutput(true);
	      out = new PrintWriter(urlc.getOutputStream());
	      out.println(idata);
	      out.close();
	    }

	    in = new BufferedReader( new InputStreamReader(urlc.getInputStream()));

	    while ( (sreply = in.readLine()) != null) {
		System.out.println(sreply);
	      reply = reply.concat(sreply);
	    }
	    in.close();
	    reply = reply.trim();
	    if(reply.indexOf("Result`") == 0) {
	      modeldata = reply;
	      return 0;
	    } else {
	      return -2;
	    }
	  } catch(Exception e) {
	    System.out.println("Error sending data: " + e);
	    return -1;
	  } finally {
	    try { if (in != null) in.close(); } catch (Exception e) {}
	  }
	}
  
}
