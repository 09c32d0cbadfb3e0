/*
 * A modal-style AWT window for saving a model view: the user picks one or more model types from a
 * multi-select list, types a view name and presses the save button. The action handler runs
 * validate on the name and selection, then sendit issues an HTTP request built from the base URL.
 * On success each new "name | type" pair is added to the window's own copy of the overlay names,
 * the chart canvas is marked as saved, and a SaveModelConfirm window is shown. Every error message
 * is shown through mgcc.showError rather than in this window's status field.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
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
import java.util.Vector;

import messages.AppletMsgs;

class SaveModel extends Frame {
	/**
	 * Upper bound on the view name length used by validate; the same number is substituted into
	 * the too-long message.
	 */
	int maxviewnamelength = 30;
	ModelGainsChartCanvas mgcc;

	// messages
	String topprompt = AppletMsgs.mbgctopprompt, fnameerr = AppletMsgs.mbgcfnameerr;
	String allowoverwrite = AppletMsgs.mbgcallowoverwrite;
	String prompt = AppletMsgs.mbgcprompt;
	String saveerrornet = AppletMsgs.mbgcsaveerrornet;
	String saveerrorap = AppletMsgs.mbgcsaveerrorap;
	String selectone = AppletMsgs.mbgcselectone;
	String ok = AppletMsgs.Save;
	String cancel = AppletMsgs.cancel;
	String wait = AppletMsgs.save;


	/**
	 * action appends "&ModelType=..." for each selected type and then "&ModelName=..." to this
	 * string, so it is sent as is with only '&' separators added.
	 */
	String URL; // base URL of the save request

	Checkbox cbox = new Checkbox(allowoverwrite);
	Label ltopprompt = new Label(topprompt);
	Label l;
	/**
	 * List rows are filled in ScoreVec order, so a selected index also points at the matching
	 * ScoreVec entry.
	 */
	List li = new List(5, true /* mult select */ );
	Button bok, bcancel;
	TextField t = new TextField(30);
	TextField status = new TextField(90);
	Panel p = new Panel(); // buttons
	Panel pmain = new Panel();
	Panel p2 = new Panel(); // for cbox & label
	Panel p3 = new Panel(); // prompt & fname
	Panel p4 = new Panel(); // overwrite checkbox
	Vector ScoreVec;
	Applet ap;
	/**
	 * Holds entries of the form "name | type", used to detect overwrites in validate and extended
	 * after each successful save.
	 */
	Vector OverLayNames;
	/**
	 * One confirmation window is created per SaveModel and reused on every successful save.
	 */
	SaveModelConfirm smc = new SaveModelConfirm();

	public SaveModel(String title, String URL, Vector scoreVec, Applet a,
			ModelGainsChartCanvas mgcc, Vector ON) {
		super(title);
                // Vector.clone gives this window its own vector, so names added after a save do
                // not change the caller's vector.
                OverLayNames = (Vector) ON.clone();
		this.URL = URL;
		ap = a;
		ScoreVec = scoreVec;
		this.mgcc = mgcc;
		for (int i = 0; i < scoreVec.size(); i++) {
			li.addItem(mgcc.ModelNameType((String) scoreVec.elementAt(i)));
		}
		bok = new Button(ok);
		bcancel = new Button(cancel);

		status.setEditable(false);

		// arrange stuff:
		setLayout(new BorderLayout());
            
		l = new Label(prompt);
		t.setEditable(true);
		p.add(bok);
		p.add(bcancel);
		p2.setLayout(new BorderLayout());
		p3.add(l);
		p3.add(t);
		p4.setLayout(new FlowLayout());
		p4.add(cbox);
		p2.add("North", p3);
		p2.add("Center", p4);
		pmain.setLayout(new BorderLayout());
		pmain.add("North", p2);
		pmain.add("Center", p);
		pmain.add("South", status);

		// all together
		add("North", ltopprompt);
		add("Center", li);
		add("South", pmain);

		pack();
		setResizable(false);
		resize(preferredSize());
	}

	/**
	 * Closing the window behaves like Cancel: it clears the status text, hides the window and
	 * hides any error shown by the canvas.
	 */
	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.WINDOW_DESTROY:
			status.setText("");
			hide();
			mgcc.hideError();
			return true;
		default:
			return super.handleEvent(evt);
		}
	}

	/**
	 * Returns an empty string when the trimmed name n and selected indexes s are acceptable,
	 * otherwise the first failing message, checked in this order: empty, too long, first
	 * character, last character, other characters, existing overlay, reserved default name. For
	 * example "Q1_A" passes the character checks, "1A" fails the start check and "A_" fails the
	 * end check.
	 */
	private String validate(String n, int s[]) {
		String mbgcmissing = AppletMsgs.mbgcmissing, mbgcgt = AppletMsgs.mbgcgt, mbgcstartwith = AppletMsgs.mbgcstartwith;
		String mbgcvalidchar = AppletMsgs.mbgcvalidchar;
		String mbgcexist = AppletMsgs.mbgcexist;
		String mbgcdefaultview = AppletMsgs.mbgcdefaultview;
		String mbgcendswith = AppletMsgs.mbgcendswith;
		String upper = n.toUpperCase();
		if (n.length() == 0) {
			return mbgcmissing;
		}
		if (n.length() > maxviewnamelength) {
			MessageFormat mf = new MessageFormat(mbgcgt);
			return mf.format(new Object[] { new Integer(maxviewnamelength) });
		}
		if (!Character.isLetter(upper.charAt(0)))
			return mbgcstartwith;
		if (!Character.isLetter(upper.charAt(upper.length() - 1)))
			return mbgcendswith;
		// Starts at 1 because the first character was already required to be a letter; underscore
		// passes as connector punctuation, and digits are allowed.
		for (int i = 1; i < upper.length(); i++) {
			char c = upper.charAt(i);
			if (!Character.isLetter(c) && Character.getType(c)!=Character.CONNECTOR_PUNCTUATION 
			    && !Character.isDigit(c)) {
				return mbgcvalidchar;
			}
		}
		// The overwrite check runs only when at least one type is selected and the overwrite
		// checkbox is unchecked; with it checked, existing names are accepted.
		if (s.length > 0 && cbox.getState() == false) {
			for (int i = 0; i < s.length; i++) {
				String mt = li.getItem(s[i]).trim();
				// Names in OverLayNames use CLF where the list shows TREE, so the label is mapped
				// before building "name | type" for comparison.
				if (mt.equals("TREE")) {
					mt = "CLF";
				}
				String nm = n.trim() + " | " + mt.trim();
				for (int j = 0; j < OverLayNames.size(); j++) {
					String on = ((String)OverLayNames.elementAt(j)).trim();
					if (nm.equals(on)) {
						return mbgcexist;
					}
				}
			}
		}
		// Compared in upper case, so any capitalisation of the reserved default name is rejected.
		if(upper.equals(AppletMsgs.DEFAULTstr))
			return mbgcdefaultview;
		return "";
	}

	/**
	 * Buttons are told apart by their label text in arg, matched against the ok and cancel
	 * strings.
	 */
	public boolean action(Event evt, Object arg) {
		String urlExt = "";
		if (evt.target instanceof Button) {
			status.setText("");
			repaint();
			if (arg.equals(ok)) {
				String n = t.getText().trim();
				int[] s = li.getSelectedIndexes();
				String err = validate(n, s);
				if (err.length() == 0) {
					if (s.length > 0) {
						for (int i = 0; i < s.length; i++) {
							String mt = li.getItem(s[i]);
							// The raw list text is sent here, untrimmed and without the TREE to
							// CLF mapping used for overlay names.
							urlExt += "&ModelType=" + URLEncoder.encode(mt);
						}
						// sendit blocks this thread, so the buttons are disabled and a wait cursor
						// and message are shown until it returns.
						bok.disable();
						bcancel.disable();
						setCursor(Frame.WAIT_CURSOR);
						status.setText(wait);
						repaint();
						int rc = sendit(URL + urlExt + "&ModelName="
								+ URLEncoder.encode(n), null);
						setCursor(Frame.DEFAULT_CURSOR);
						bok.enable();
						bcancel.enable();
						// 0 means the server replied starting with OK, -1 means the request itself
						// failed with an exception, and any other code means the server replied
						// without OK.
						if (rc == 0) {
							for (int i = 0; i < s.length; i++) {
								String mt = li.getItem(s[i])
										.trim();
								if (mt.equals("TREE"))
									mt = "CLF";
								String nm = n + " | " + mt.trim();
								boolean isthere = false;
								// A pair is added only if no existing entry matches it, so saving
								// the same name again does not create duplicates.
								for (int j = 0; j < OverLayNames.size(); j++) {
									String on = ((String)OverLayNames.elementAt(j)).trim();
									if (nm.equals(on)) {
										isthere = true;
									}
								}
								if (isthere == false) {
									OverLayNames.addElement(nm);
								}
							}
							status.setText("");
							hide();
							mgcc.hideError();
							mgcc.ModelSaved = true;
							smc.show();
						} else if (rc == -1) {
							status.setText("");
							mgcc.showError(saveerrornet, this);
						} else {
							status.setText("");
							mgcc.showError(saveerrorap, this);
						}
					} else {
						status.setText("");
						mgcc.showError(selectone, this);
						repaint();
					}
				} else {
					status.setText("");
					mgcc.showError(err, this);
					t.requestFocus();
					repaint();
				}
				repaint();
			}
			if (arg.equals(cancel)) {
				hide();
				mgcc.hideError();
			}
			return true;
		}
		return false;
	}

	// Send the request to the web server, POSTing data if given.
	public int sendit(String urlstring, String data) {
		// Writes data, when given, as the request body, reads the whole reply into one string with
		// line breaks dropped, and decides the result from it; any exception during connect, write
		// or read yields -1.
		if (data != null)
			System.out.println("data: " + data);
		System.out.println("URL: " + urlstring);
		URL url;
		URLConnection urlConn;
		String line = "";
		BufferedReader dis = null;
		try {
			url = new URL(urlstring);
			urlConn = url.openConnection();
			// Defeat the browser caching mechanism by the following 2 lines:
			urlConn.setUseCaches(false);
			urlConn.setDefaultUseCaches(false);
			if (data != null) {
				urlConn.setDoOutput(true); // to permit writing to the server.
				PrintWriter outStream = new PrintWriter(urlConn
						.getOutputStream());
				outStream.println(data);
				outStream.close();
			} // if data != null
			dis = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String s = "";
			while ((s = dis.readLine()) != null) {
				System.out.println(s);
				line = line.concat(s);
			}
			dis.close();
			// The trimmed reply must begin with OK: "  OK saved" gives indexOf 0 and returns 0,
			// while "ERROR OK" gives 6 and a reply without OK gives -1, both returning -2.
			if (line.trim().indexOf("OK") != 0) {
				return -2;
			} else {
				return 0;
			}
		} catch (Exception e) {
			System.out.println("Error sending data: " + e);
			return -1;
		} finally {
			// Closes the reader again on every path, including after an exception, ignoring any
			// error from the close.
			try { if (dis != null) dis.close(); } catch (Exception e) {}
		}
	}
}
