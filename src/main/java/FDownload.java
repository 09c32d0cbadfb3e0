/*
 * Shows a window for picking one export file to download. Each file gets a display label in the
 * visible list, and its full name goes to the same index in a hidden list. Download maps the
 * selected index back to the full name, builds a URL under dirpath, and opens it through the
 * Summary applet's context in the frame its findTarget returns. Errors and cleanup go through
 * Summary's showError and hideError.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import messages.AppletMsgs;

	class FDownload extends Frame {

		String selectone = AppletMsgs.selectFile;
		String exceptionerr = AppletMsgs.downloadFailed;
		String selectfile = AppletMsgs.selectExportFile;
		String ok = AppletMsgs.download;
		String cancel = AppletMsgs.cancel;
		String ExcelFormat = AppletMsgs.ExcelFormat;
		
		TextField tstatus = new TextField(90);
		/**
		 * The two lists must stay index-aligned, so every addItem path adds to both.
		 */
		MList downloadlist = new MList(10,false);
		MList hiddendownloadlist = new MList(10,false);
		String dirpath;
		Vector XFnamesVec;

		Panel p = new Panel();
		Panel p2 = new Panel();
		Button bok = new Button(ok);
		Button bcancel = new Button(cancel);
		Summary ap;
		Label l = new Label(selectfile);
		String ext;

		public FDownload(String dirpath,Vector XFnamesVec,Summary ap,String ext,String s) {
			super(s);
			this.dirpath = dirpath;
			this.XFnamesVec = XFnamesVec;
			this.ap = ap;
			this.ext = ext;
			setLayout(new BorderLayout());
			p2.setLayout(new BorderLayout());
			p.setLayout(new FlowLayout());
			add("North",l);
			add("Center",downloadlist);
			p.add(bok);
			p.add(bcancel);
			p2.add("Center",p);
			p2.add("South",tstatus);
			add("South",p2);
			tstatus.setEditable(false);
			pack();
			resize(preferredSize());
			setResizable(false);
			for (int i=0;i<XFnamesVec.size();i++) {
				addItem((String)XFnamesVec.elementAt(i));
			}
		}



		public void addItem(String item) {
		String name;
		if (item.indexOf(".xls") == -1) {
			// For a name without ".xls" the label is the text before the first '.', so
			// "report.csv" shows as "report"; a name with no '.' makes substring throw.
			name = item.substring(0,item.indexOf('.'));
			downloadlist.addItem(name);
		}
		else {
			// For ".xls" names the label is the text before the first '-', plus the Excel tag;
			// "sales-q1.xls" shows as "sales" followed by that tag.
			name = item.substring(0,item.indexOf('-'));
			downloadlist.addItem(name+" "+ExcelFormat);
		}				
		hiddendownloadlist.addItem(item);
		}    

		
		public void addItem(String item,int index) {
		String name;
		if (item.indexOf(".xls") == -1) {
			name = item.substring(0,item.indexOf('.'));
			downloadlist.addItem(name,index);
		}
		else {
			name = item.substring(0,item.indexOf('-'));
			downloadlist.addItem(name+" "+ExcelFormat,index);
		}				
		hiddendownloadlist.addItem(item,index);
		}    

		
		public int countItems() {
			return downloadlist.countItems();
		}

		/**
		 * Returns the display label, not the real file name kept in the hidden list.
		 */
		public String getItem(int index) {
			return downloadlist.getItem(index);		
		}

		/**
		 * Closing the window clears the status line and any error before hiding, matching the
		 * cancel button.
		 */
		public boolean handleEvent(Event evt) {
			switch (evt.id) {
			case Event.WINDOW_DESTROY:
			tstatus.setText("");
			hide();
			ap.hideError();
			return true;
			default:
			return super.handleEvent(evt);
			}
		}

	
		public boolean action(Event evt, Object what) {
			if (evt.target instanceof Button) {
				if (what.equals(ok)) {
					tstatus.setText("");
					try {
					
						if (downloadlist.getSelectedItem() != null) {
							// The visible index selects the real file name from the hidden list.
							String vfilename = hiddendownloadlist.getItem(downloadlist.getSelectedIndex()); 
							String target = ap.findTarget(vfilename);
							// The file name is URL-encoded, a space as %20 since it is a path, and
							// appended directly, so dirpath must end with a separator.
							ap.getAppletContext().showDocument(new URL(dirpath+URLEncoder.encode(vfilename).replace("+", "%20")),target);
							hide();
							ap.hideError();
						}
						else {
							tstatus.setText("");
							// With nothing selected the window stays open and the error is shown
							// against it.
							ap.showError(selectone,this);
							repaint();
						}
					}
					catch (Exception e) {
						// A malformed URL or a failed showDocument leaves the window open with the
						// download-failed message.
						e.printStackTrace();
						tstatus.setText("");
						ap.showError(exceptionerr,this);
						repaint();
					}
				}
				else if (what.equals(cancel)) {
					tstatus.setText("");
					hide();
					ap.hideError();
				}
			}
			else {
				return false;
			}
			return true;
		}
	}
