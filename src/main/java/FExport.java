/*
 * Presents a dialog that lets the user pick attribute columns, name an output file or database
 * table, and request an export from the server. The left and right lists hold display names, while
 * llefthidden and lrighthidden hold the matching column names at the same indexes, so every move
 * between lists updates both pairs together. Pressing the export button validates the name, builds
 * a query string of type, name, delimiter, comment, column pairs and segments, and passes it to
 * ap.sendit. A successful file export is added in sorted order to the shared file-name vector and
 * the FDownload list, then either opened for download or confirmed with ExportConfirm.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

class FExport extends Frame { 
	String addall = AppletMsgs.addAll;
	String removeall = AppletMsgs.removeAll;
	String wait = AppletMsgs.export;  
	String allowoverwrite = AppletMsgs.allowOverwrite;
	String listerr = AppletMsgs.noSelected;
	String fnameerr = AppletMsgs.fileNameMissing;
	String exporterrornet = AppletMsgs.errorExportFailednet;
	String exporterrorap = AppletMsgs.errorExportFailedap;
	String download = AppletMsgs.downloadExistExportFile;
	String downloadthis = AppletMsgs.downloadThisExportFile;
	String downloaderr = AppletMsgs.errorDownloadFailed;
	String excelfileerror = AppletMsgs.excelfileerror;	
	String tableexistserror = AppletMsgs.errorTableExists;

	/**
	 * action tells buttons apart by comparing their label text with these strings, so ok, cancel,
	 * addall, removeall, left, right and download must all differ.
	 */
	String ok = AppletMsgs.Export;  
	String cancel = AppletMsgs.cancel;  
  
	String left = "<--";
	String right = "-->";
	String comma = AppletMsgs.comma;
	String vertbar = AppletMsgs.vertBar;
	String tab = AppletMsgs.tab;
	String space = AppletMsgs.space;
	String Excel = AppletMsgs.Excel;
	Label laadd = new Label(AppletMsgs.add);
	Label laremove = new Label(AppletMsgs.remove);
	Label lfiletype = new Label(AppletMsgs.saveAs);
	Label lfilename = new Label(AppletMsgs.named);
	Label lcomment = new Label(AppletMsgs.comment);
	Label ldelimit = new Label(AppletMsgs.selectDelimType);
	/**
	 * Query-string prefixes; in action each is followed by a URL-encoded value.
	 */
	String ftype="&ftype=";
	String fname="&fname=";
	String column="&column=";
	String comment="&comment=";
	String descript="&descript=";
	String delimtype="&delimitor=";
	String replace="&replace=";

	/**
	 * When checked, validate skips the existing-file check, and table exports send replace=Y.
	 */
	Checkbox cbox = new Checkbox(allowoverwrite);
	Checkbox ckdownload = new Checkbox(downloadthis);
	/**
	 * The five delimiter boxes share one group, so only one can be current; comma starts selected,
	 * and action maps the chosen label to a code from 1 to 5.
	 */
	CheckboxGroup cbg = new CheckboxGroup();
	Checkbox cbcomma = new Checkbox(comma, cbg, true);
	Checkbox cbvertbar = new Checkbox(vertbar, cbg, false);
	Checkbox cbtab = new Checkbox(tab, cbg, false);
	Checkbox cbspace = new Checkbox(space, cbg, false);
	Checkbox cbExcel = new Checkbox(Excel, cbg, false);
	MList lleft = new MList(10,true);
	/**
	 * Column names parallel to lleft: entry i is the hidden name for lleft item i, and the same
	 * holds for lrighthidden and lright.
	 */
	Vector llefthidden = new Vector(); 
	MList lright = new MList(10,true);
	Vector lrighthidden = new Vector(); 
	TextField tfilename = new TextField(20);
	TextField tcomment = new TextField(60);
	TextField tstatus = new TextField(90);
	Choice cfiletype = new Choice();  
	Button baddall = new Button(addall); 
	Button bright = new Button(right);   
	Button bleft = new Button(left); 
	Button bremoveall = new Button(removeall); 
	Button bok, bcancel;    
	Button bdownload = new Button(download);    
	Panel p = new Panel();
	Panel pleft = new Panel();
	Panel pright = new Panel();
	Panel pmain = new Panel();
	Panel psouth = new Panel();
	Panel psouthtop = new Panel();
	Panel psouthmid = new Panel();
	Panel psouthbot = new Panel();
	Panel pleft2 = new Panel();
	Panel pright2 = new Panel();
	Panel psouth2 = new Panel();
	Panel pcheckboxs = new Panel();
	Panel pdownload = new Panel();
	String URL, refreshURL;
	String title;
	String ExportData;
	Summary ap;
	/**
	 * Holds the segNames parameter built by setSegNames; while it is still empty, no segment
	 * parameter is sent.
	 */
	String segArgList="";
	FDownload fd;
	ExportConfirm ec=new ExportConfirm();
	String ext;
	/**
	 * The same vector is handed to FDownload in the constructor, so it is shared by this frame and
	 * the download list.
	 */
	Vector XFnamesVec;
	String dirpath;

	/**
	 * hiddenvec must have at least namevec.size() entries; entry k is the hidden column name for
	 * display name k. When mode is "MB", the attribute lists are not added to the frame.
	 */
	public FExport(String mode, String title, String url, Vector namevec, Vector XFnames, Summary ap, String refreshURL, Vector hiddenvec, String ExportData, String ext, String dirpath) { 
		super (title);  
		this.title=title;   
		URL=url;   
		this.ap=ap;   
		this.refreshURL=refreshURL;
		this.ExportData=ExportData;
		this.ext=ext;
		XFnamesVec = XFnames;
		this.dirpath=dirpath;
		setLayout (new FlowLayout());
		for (int k=0; k < namevec.size(); k++){
			lleft.addItem((String)namevec.elementAt(k));      
			llefthidden.addElement((String)hiddenvec.elementAt(k)); 
		}  
          
		tstatus.setEditable (false);  
		bok = new Button(ok);   
		bcancel = new Button(cancel);   
		pleft.setLayout (new FlowLayout());   
		pright.setLayout (new FlowLayout());   
		pleft.add(laremove);   
		pright.add(laadd);   
		p.setLayout (new GridLayout (4, 1));   
		p.add(pright);   
		p.add(bright);   
		p.add(bleft);   
		p.add(pleft);   
		pleft2.setLayout (new BorderLayout());   
		pleft2.add ("Center", lleft);   
		pleft2.add ("South", baddall);   
		pright2.setLayout (new BorderLayout());   
		pright2.add ("Center", lright);   
		pright2.add ("South", bremoveall);   
		pmain.setLayout (new FlowLayout());   
		pmain.add(pleft2);   
		pmain.add(p);   
		pmain.add(pright2);   
		setLayout (new BorderLayout());
		// In MB mode the list panel is never added, so the column lists are not shown and lright
		// keeps whatever a caller such as selectAllAttributes puts into it.
		if (!mode.equals("MB"))      
			add("North", pmain);   
		psouth.setLayout (new BorderLayout());   
		psouthtop.setLayout (new FlowLayout());   
		psouthmid.setLayout (new FlowLayout());   
		psouthbot.setLayout (new FlowLayout());   
		psouthtop.add(lfiletype);   
		cfiletype.addItem(AppletMsgs.file);   
		cfiletype.addItem(AppletMsgs.table);   
		cfiletype.select(AppletMsgs.file);   
		psouthtop.add(cfiletype);   
		psouthtop.add(lfilename);   
		psouthtop.add(tfilename);   
		psouthtop.add(cbox);   
		psouthmid.add(lcomment);   
		psouthmid.add(tcomment);   
		psouthbot.add(bok);   
		psouthbot.add(bcancel);
		psouthbot.add(bdownload);   
		psouth.add ("Center", psouthtop);   
		psouth.add ("South", psouthmid);   
		psouth.add ("North", pcheckboxs);   
		pcheckboxs.setLayout (new FlowLayout());   
		pcheckboxs.add(ldelimit);   
		pcheckboxs.add(cbcomma);   
		pcheckboxs.add(cbvertbar);   
		pcheckboxs.add(cbspace);   
		pcheckboxs.add(cbtab);   
		pcheckboxs.add(cbExcel);   
		pdownload.setLayout (new FlowLayout());   
		pdownload.add(ckdownload);   
		psouth2.setLayout (new BorderLayout());   
		psouth2.add ("North", pdownload);   
		psouth2.add ("Center", psouthbot);   
		psouth2.add ("South", tstatus);   
		add ("Center", psouth);   
		add ("South", psouth2);   
		pack();   
		resize (preferredSize());   
		setResizable (false);  
		// The download button starts disabled; show re-enables it whenever the file-name vector is
		// non-empty.
		bdownload.disable();  
		fd = new  
		FDownload(dirpath,XFnames,ap,ext,download); 
	}//FExport

	public void disableAllAttributeSelectionButtons() {   
		baddall.disable();
		bright.disable();
		bleft.disable();
		bremoveall.disable();
	
	}

	/**
	 * Moves every item from lleft to the end of lright, keeping their order; the removal loop runs
	 * from the last index down, so deleting one item never shifts an index that is still to be
	 * removed.
	 */
	public void selectAllAttributes() {
		int countItems = lleft.countItems();
		int i;
		
		if (countItems > 0)   {
			
			for (i=0; i< countItems; i++) {
				lright.addItem(lleft.getItem(i));
				lrighthidden.addElement(llefthidden.elementAt(i));
			}
			for (i=countItems;i>0;i--) {
				lleft.delItem(i-1);
				llefthidden.removeElementAt(i-1);
			}
		}    
	}

	/**
	 * Replaces the first character of ext with a dash: for ext ".csv" it returns "-csv". ext must
	 * have at least one character, or substring throws.
	 */
	public String to_dash(String ext) {
		return new StringBuffer("-").append(ext.substring(1,ext.length())).toString();
	}


	/**
	 * Segments count as chosen only when segCounts is non-null and non-empty and its first entry
	 * is non-zero; otherwise the literal "All Segments" is sent. Chosen names are joined with
	 * bars: {"East","West"} gives "East|West", encoded as "&segNames=East%7CWest".
	 */
	public void setSegNames(String[] segNames, int[] segCounts){
		int i;  
		segArgList="";  
		boolean set = ( (segCounts==null) ? false : ( segCounts.length==0 ? false : (segCounts[0]==0 ? false : true)));  
		
		if (!set)    
			segArgList +=  "All Segments"; 
		else  { 
			for (i=0; i < segNames.length; i++)     {  
				if(i!=0)      
					segArgList += "|";      
				segArgList += segNames[i];     
			}     
			// An empty segNames array with a non-zero first count falls back to the localized
			// all-segments text.
			if(segNames.length==0)      
				segArgList += AppletMsgs.allSegments; 
		}  
		segArgList="&segNames="+URLEncoder.encode(segArgList);
	}

	/**
	 * Closing the window only hides the frame and clears its status and the applet's error, so the
	 * frame and its selections can be shown again.
	 */
	public boolean handleEvent(Event event)   {  
		switch(event.id) {  
			case Event.WINDOW_DESTROY:   
				tstatus.setText("");   
				hide();   
				ap.hideError();   
				return true;      
			default:    
				return super.handleEvent(event); 
		 }
	}

	/**
	 * Returns null when fname is acceptable as a file name, otherwise the message to show.
	 */
	private String validate(String fname) {
		int i;
		String fnameerr = AppletMsgs.fileNameMissing;
		String sizeerr = AppletMsgs.fileNameCannotExceed;
		String alphaerr = AppletMsgs.filenameStart;
		String specialcharerr = AppletMsgs.InvalidfileName; 
		String fileexists = AppletMsgs.fileAlreadyExists;
		String colsforExcel = AppletMsgs.toomanycolsforExcel;
		String filename=fname.toUpperCase();  
		if (fname.length()==0)   
			return fnameerr; 
		// The limit counts only the base name: with a four-character ext, the base may hold up to
		// 19 characters, and that same number is put into the message.
		if (fname.length() > (23-ext.length())) {
			MessageFormat mf = new MessageFormat(sizeerr);
			sizeerr = mf.format(new Object[] {new Integer(23-ext.length())}); 
			return sizeerr;  
		}  
		if (!Character.isLetter(filename.charAt(0))) 
			return alphaerr;  
		// After the leading letter, only letters, digits and connector punctuation such as
		// underscore are allowed; the checks run on the upper-cased copy.
		for (i=1; i < filename.length(); i++){    
			char ch = filename.charAt(i);    
			if ((!Character.isLetter(ch)) && (Character.getType(ch) != Character.CONNECTOR_PUNCTUATION) && (!Character.isDigit(ch))) 
				return specialcharerr;
		}  
		// For Excel the stored name becomes base + dashed ext + ".xls", and more than 256 selected
		// columns is rejected with the column count put into the message.
		if (cbg.getCurrent().getLabel().equals(Excel)) {
			filename =  fname.concat(to_dash(ext)).concat(".xls");  
			if (lright.countItems() > 256) {
				MessageFormat mf = new MessageFormat(colsforExcel);
				colsforExcel = mf.format(new Object[] {new Integer(lright.countItems())});  
				return colsforExcel;  
			}   
		}  
		else filename = fname.concat(ext);

			// Unless overwrite is allowed, the full name must not equal any trimmed entry of
			// XFnamesVec; this comparison is case-sensitive.
			if (!cbox.getState()) {
				for (i=0; i < XFnamesVec.size();i++) {
					if (filename.equals(((String)XFnamesVec.elementAt(i)).trim())) return fileexists;
				}
				return null;
			}
			return null; //will overwrite always
 	}//validate


	/**
	 * Checks one schema or table part of a name: at most 8 characters for a schema and 18 for a
	 * table, a leading letter, then letters, digits or connector punctuation. Returns null when
	 * the part is valid.
	 */
	private String dbObjectNameValidate(String objectname, boolean isschema) {
		int i;
		String missingerr = AppletMsgs.tableNameMissing;  
		String alphaerr = AppletMsgs.tableNameStart;
		String specialcharerr = AppletMsgs.tableNameInvalid;
		int objectnamelen;  
		String name=objectname.toUpperCase(); 
		char startchar = name.charAt(0); 
		char endchar = name.charAt(name.length()-1);
		if (objectname.length()==0)
			return missingerr;

		if (isschema)
			objectnamelen = 8;
		else
			objectnamelen = 18;
	
		String sizeerr = (isschema ? AppletMsgs.schemaNameCannotExceed : AppletMsgs.tableNameCannotExceed);

		if (objectname.length() > objectnamelen) {
			MessageFormat mf = new MessageFormat(sizeerr);
			sizeerr = mf.format(new Object[] {new Integer(objectnamelen)});
			return sizeerr;
		}
		if (!Character.isLetter(name.charAt(0)))
			return alphaerr;

		for (i=1; i < name.length(); i++){
			char ch = name.charAt(i);
			if ((!Character.isLetter(ch)) && (Character.getType(ch) != Character.CONNECTOR_PUNCTUATION) && (!Character.isDigit(ch)))
				return specialcharerr;
		}
	   return null;
		}//dbObjectNameValidate 
		
	/**
	 * Dispatches AWT actions: the file-type choice toggles the delimiter controls, and buttons are
	 * told apart by their label text.
	 */
	public boolean action(Event event, Object arg) {
		int sendit;  
		int i,j,k,length;  
		String ftypestr="",fnamestr="";
		String filename="";
		int found=0;  
		if (event.target instanceof Choice)   {    
			// Delimiter and download options apply only to file exports, so they are disabled
			// while the table type is selected.
			if (AppletMsgs.file.equals(cfiletype.getSelectedItem())) {     
				cbcomma.enable();     
				cbvertbar.enable();     
				cbtab.enable();     
				cbspace.enable();     
				cbExcel.enable();     
				ckdownload.enable();	
				ldelimit.enable();
			}    
			else {     
				cbcomma.disable();     
				cbvertbar.disable();     
				cbtab.disable();     
				cbspace.disable();     
				cbExcel.disable();	 
				ckdownload.disable();	
				ldelimit.disable();
			}    
			return true;   
		}   
		else if (event.target instanceof Button) {    
			tstatus.setText("");    
			repaint();    
			if (arg.equals(ok)) {     
				String err=null;     
				String fname = tfilename.getText().trim();     
				String type=cfiletype.getSelectedItem();     
				if (type.equals(AppletMsgs.file))       
					err = validate(fname);     
				else       
				{        
					// Table names may be given as schema.table or as table alone. StringTokenizer
					// skips empty pieces, so "A..B" counts as two tokens, and three or more pieces
					// give badTableName.
					StringTokenizer st = new StringTokenizer(fname,".");        
					if (st.countTokens()==2) {         
						err = dbObjectNameValidate(st.nextToken(),true);         
						if (err==null)          
							err = dbObjectNameValidate(st.nextToken(),false);        
					} else if (st.countTokens()==1) {         
						err = dbObjectNameValidate(st.nextToken(),false);        
					} else if (st.countTokens()==0)         
						err = AppletMsgs.tableNameMissing;        
					else         
						err = AppletMsgs.badTableName;         
					}        
					if (err==null) {       
						if (type.equals(AppletMsgs.file)) 
						{         
							// The local ftype shadows the field of the same name, so the parameter
							// prefix is reached through this.ftype.
							String ftype="file";         
							ftypestr=ftypestr.concat(this.ftype.concat(URLEncoder.encode(ftype)));          
							String delimtype = cbg.getCurrent().getLabel();         
							// Delimiter codes sent to the server are comma 1, vertical bar 2, tab
							// 3, space 4 and Excel 5; 1 is also the default.
							String d="1";         
							if (delimtype.equals(comma))          
								d="1";         
							else if (delimtype.equals(vertbar))          
								d="2";         
							else if (delimtype.equals(tab))          
								d="3";         
							else if (delimtype.equals(space))          
								d="4";         
							else if (delimtype.equals(Excel))          
								d="5";         
							// Excel output gets the .xls form of the name; filename is kept for
							// the duplicate check and the download that follow.
							if (!d.equals("5")) {          
								ftypestr = ftypestr.concat(this.fname.concat(URLEncoder.encode(fname.concat(ext))));          
								filename= fname.concat(ext);         
							} else {          
								ftypestr = ftypestr.concat(this.fname.concat(URLEncoder.encode(fname.concat(to_dash(ext)).concat(".xls"))));          
								filename= fname.concat(to_dash(ext)).concat(".xls");         
							}         
							fnamestr = ftypestr.concat(this.delimtype.concat(URLEncoder.encode(d)));        
						} else {          
						String ftype="table";
						ftypestr=ftypestr.concat(this.ftype.concat(URLEncoder.encode(ftype)));          
						// Table names are sent upper-cased, with replace=Y when overwrite is
						// checked and N otherwise.
						fnamestr = ftypestr.concat(this.fname.concat(URLEncoder.encode(fname.toUpperCase())));           
						fnamestr = fnamestr.concat(replace.concat(URLEncoder.encode( (cbox.getState()) ? "Y" : "N") ));          
				}         
				String comment = tcomment.getText().trim();         
				if (comment.length() > 0)    	   
					fnamestr = fnamestr.concat(this.comment.concat(URLEncoder.encode(comment)));          
				length = lright.countItems();         
				// An export needs at least one selected column; otherwise listerr is shown.
				if (length > 0) {          
					// Every control is disabled while the request runs, so the lists and the name
					// cannot change mid-send; they are re-enabled below whatever the outcome.
					bdownload.disable();          
					baddall.disable();          
					bright.disable();          
					bleft.disable();          
					bremoveall.disable();          
					bok.disable();          
					bcancel.disable();          
					tstatus.setText(wait);          
					setCursor(Frame.WAIT_CURSOR);          
					repaint();          
					// Each selected column adds a column and descript pair, taking the hidden name
					// and the display name from the same index.
					for (k=0; k < length; k++) {           
						fnamestr = fnamestr.concat(column.concat(URLEncoder.encode((String)lrighthidden.elementAt(k)) ));           
						fnamestr = fnamestr.concat(descript.concat(URLEncoder.encode(lright.getItem(k)) ));         
					}
					// The request is URL?ExportData followed by the built parameters and
					// segArgList. A result of 0 means success; -1, 2 and 3 map to the network,
					// Excel file and table-exists errors, and any other value to the generic
					// error.
					if ((sendit=ap.sendit( String.valueOf(URL).concat("?").concat(ExportData).concat(fnamestr).concat(segArgList), null))==0)     
					{           
						// Only a file name not already in XFnamesVec is added, so repeated exports
						// to the same file do not duplicate it.
						if( type.equals( AppletMsgs.file ) )           
						{             
							for( j=0;j<XFnamesVec.size();j++ )              
							{               
								if( filename.equals( ((String)XFnamesVec.elementAt(j)).trim() ) )               
								{                 
									found = 1;               
								}             
							}             
							if( found==0 )              
							{               
								String s; 
								String upper = filename.toUpperCase();
								// find the sorted insert position in the download list
								for (j = 0; j < fd.countItems() ; j++) 
								{                  
									s = fd.getItem(j).toUpperCase();                  
									// The comparison ignores case, and the loop stops at the first
									// item that is not smaller than the new name: inserting "beta"
									// among "ALPHA", "GAMMA" gives j = 1. If no item is larger, j
									// is the list length and the name goes last.
									if (upper.compareTo(s) <= 0) 
									{                    
										break;                  
									}                
								}                              
								// The same index is used for XFnamesVec and fd, which keeps them
								// in step only while both hold the names in the same order.
								XFnamesVec.insertElementAt( filename, j );                             
								fd.addItem( filename, j );             
							}           
						}           
						tstatus.setText("");           
						setCursor(Frame.DEFAULT_CURSOR);           
						// With the download box checked, a file export is opened at dirpath plus
						// the encoded file name, in the target frame given by ap.findTarget; on
						// failure downloaderr is shown and the frame stays open.
						if( ckdownload.getState() && type.equals( AppletMsgs.file ) )           
						{            
							try 
							{              
							 String s = ap.findTarget(filename);
							 ap.getAppletContext().showDocument(new URL(new 
							 StringBuffer(String.valueOf(dirpath)).append(URLEncoder.encode(filename)).toString()),s);
							 hide();              
							 ap.hideError();           
							}           
							catch (Exception fe)            
							{              
							 fe.printStackTrace();              
							 tstatus.setText("");              
							 ap.showError( downloaderr, this);              
							 repaint();            
							}          
						}          
						else          
						{           
							// Without a download, the frame hides and ExportConfirm is shown
							// instead.
							hide();           
							ap.hideError();           
							ec.show();          
						}         
					} //sendit == 0
					else         
					{          
						if (sendit==-1) {  
							tstatus.setText("");           
							ap.showError(exporterrornet, this);          
						} 
						else if( sendit==2 ) 
						{           
						tstatus.setText("");           
						ap.showError(excelfileerror, this );          
						}
						else if( sendit==3 ) 
						{           
						tstatus.setText("");           
						ap.showError(tableexistserror, this );          
						}
						else         
						{           
							tstatus.setText("");           
							ap.showError(exporterrorap, this);
						}         
						setCursor(Frame.DEFAULT_CURSOR);         
						repaint();        
					}        
					baddall.enable();        
					bright.enable();        
					bleft.enable();        
					bremoveall.enable();        
					bok.enable();        
					bcancel.enable();   
					// Download is offered only once at least one export file is known.
					if(XFnamesVec.size() > 0)   
						bdownload.enable();     
					repaint();    
					return true;     }        
					else        
					{         
						tstatus.setText("");         
						ap.showError(listerr, this);         
						repaint();        
					}       }      
					else      
					{       
						tstatus.setText("");       
						// Validation errors keep the frame open and return focus to the name field
						// for correction.
						ap.showError(err, this);       
						tfilename.requestFocus();      
						repaint();     
					}   
				}//ok   
				else if (arg.equals(addall)) { 
						selectAllAttributes(); 
				}
				else if (arg.equals(removeall)) { 
					// Returns every right-list item to lleft at its case-insensitive sorted
					// position, putting its hidden name at the same index, then empties lright
					// from the end.
					k = lright.countItems();     
					if (k > 0) {      
						for (i=0; i< k; i++) 
						{       
							String s = lright.getItem(i).toUpperCase();       
							for (j = 0; j < lleft.countItems() ; j++) 
							{        
								String s2 = lleft.getItem(j).toUpperCase();        
								if (s.compareTo(s2) <= 0) 
								{         
									break;        }       }      
									lleft.addItem(lright.getItem(i), j);      
									llefthidden.insertElementAt(lrighthidden.elementAt(i),j);     
								}     
								for (i=k; i>0; i--) {      
									lright.delItem(i-1); 
									lrighthidden.removeElementAt( i-1 );    
								}     
								return true;    
							}   
						}//removeall   
						else if (arg.equals(right)) {    
							// Appends the selected left items to lright in index order, then
							// deletes them from the last selected index back to the first, which
							// keeps the earlier indexes valid when getSelectedIndexes lists them
							// in ascending order.
							int[] list = lleft.getSelectedIndexes();     
							k=list.length;     
							if (k > 0) {      
								for (i=0; i < list.length; i++) {       
									lright.addItem(lleft.getItem(list[i]));       
									lrighthidden.addElement(llefthidden.elementAt(list[i]));      
								}     
								for (i=k; i>0; i--) {      
									lleft.delItem(list[i-1]); 
									llefthidden.removeElementAt(list[i-1]); 
								}      
								return true;     
							}	
						}//right   
						else if (arg.equals(left)) {    
							// Moves the selected right items back into lleft at sorted positions;
							// as with removeall, each hidden name is inserted at the same index so
							// the pair stays aligned.
							int[] list = lright.getSelectedIndexes();     
							k = list.length;     
							if (k > 0)      
							{      
								for (i=0; i< k; i++) 
								{       
									String s = lright.getItem(list[i]).toUpperCase();       
									for (j = 0; j < lleft.countItems() ; j++) 
									{        
										String s2 = lleft.getItem(j).toUpperCase();        
										if (s.compareTo(s2) <= 0) 
										{         
											break;        
										}       
									}      
									lleft.addItem(lright.getItem(list[i]), j);     
									llefthidden.insertElementAt(lrighthidden.elementAt(list[i]),j);    
								}      
								for (i=k; i>0; i--) 
								{      
									lright.delItem(list[i-1]); 
									lrighthidden.removeElementAt(list[i-1]); 
								}      
								return true;     
							}    
						} 
						else if (arg.equals(cancel)) { 
							// Cancel hides only this frame and the error; realhide is what also
							// closes the download and confirmation windows.
							hide(); 
							ap.hideError();   
						} 
						else if (arg.equals(download)) {    
							fd.show(); 
						}    
						return true;   
					}  
     else      
       return false; 
	}//action 

	/**
	 * Sets the download button's state each time the frame opens, so it follows the current size
	 * of XFnamesVec.
	 */
	public void show() { 
		if(XFnamesVec.size() > 0) 
			bdownload.enable();  
		else  
			bdownload.disable();    
		super.show(); 
	}//show 

	/**
	 * Closes the frame together with the download list, the confirmation window and the applet
	 * error, unlike the window-close and cancel paths, which hide only this frame and the error.
	 */
	public void realhide() { 
		fd.hide(); 
		ec.hide();    
		ap.hideError();  
		super.hide(); 
	} 


}  // class FExport
