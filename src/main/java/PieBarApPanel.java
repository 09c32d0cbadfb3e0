import common.graphics.GainsChart;
import common.graphics.MLineLabel;
import common.graphics.MsgBox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.PrintJob;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

class PieBarApPanel extends Panel implements Runnable{
	public boolean yesgains=false;
	public int calculaterc; //return code of the calculation, negative means no gains
	public String cutoff="";
	int contbins=6;
	attritList Attributes;
	Button bSelection;

	String Selection =AppletMsgs.selection;
	String Other=AppletMsgs.other;
	String SelectedBinNumber=AppletMsgs.selectBinNumber;
	String CustomersSelected=AppletMsgs.customersSelected;

	String Score="";

	String haltstrNet=AppletMsgs.netError;
	String haltstrAp=AppletMsgs.BDSError;
	String ExpectedAttritersStr;
	String Amountstr;

	String Results;
	String InitURL;
	String initSettingStr="";
	String userdata;
	String InitBinCutoff="NULL";

	Vector GainsValuesVec; //gains values
	Vector GainsCutoffVec; //cutoff values
	Vector GainsRecordsVec; //number of records/bin

	Vector GainsLegends;//legend names for the gains chart

	Vector allAttribDescVec;//vector of all possible attributes
	Vector allAttribDBVec;
	Vector allAttribTypeVec;

	Vector RunningBinScoreVec;

	int UserSelection;
	int lastGoodUserSelection;

	Font fplain=new Font("SansSerif",Font.PLAIN,12);
	Font fbold=new Font("SansSerif",Font.BOLD,12);

	GainsChart gains; //gains chart canvas
	Panel NorthPanel;//contains button panel and graph panel
	Panel NorthPanel2; //contains selection and print buttons
	Panel GraphPanel; //contains GainsChart canvas
	boolean loading=false;
	int binnumber=100; //default bin number to be loaded initially
	PleaseWait pw;

	Hashtable AttributeHash=new Hashtable();
        String PWstr=AppletMsgs.loading;
	int loaddatarc;
	boolean loadinprogress=false;

	boolean cont=true;
	boolean dogains=false;
	Thread repaintthread;
	String Module;
	String ProjectType;
	MsgBox msg;
	MsgBox nohistory;
	MsgBox errormsg;
	boolean warnnohistory=false;
	PieBarAp pba;
	PieBarCanvas piebar;

	String Print=AppletMsgs.PrintButton;
	Button bPrint=new Button(Print);

	public PieBarApPanel(PieBarAp pba){
		this.pba=pba;
		NorthPanel=new Panel();
		NorthPanel2=new Panel();
		GraphPanel=new Panel();

		GainsLegends=new Vector();
		Module=pba.getParameter("Module");
		ProjectType=pba.getParameter("ProjectType");

		//display pleasewait icon
		pw=new PleaseWait(PWstr);
		pw.start();

		//dialog with list of attributes to use in Calculate
		URL ahost=pba.getCodeBase();
		// Builds the request URL from the applet's own host plus the InitURL parameter. loadData
		// appends the action string to it.
		StringBuffer hostsb=new StringBuffer("http://");
		hostsb.append(ahost.getHost());
		hostsb.append(pba.getParameter("InitURL"));
		InitURL=hostsb.toString();
		Attributes=new attritList(Selection,InitURL,this);
		bSelection=new Button(Selection);

		setBackground(Color.white);
		NorthPanel.setBackground(Color.white);
		NorthPanel2.setBackground(Color.white);
		NorthPanel.setLayout(new BorderLayout());
		//load the new data
		int loadrc=loadData("");

		// loadData returns 1 when both fetch attempts failed, and 2 when the response lacked the
		// "Results" marker.
		if(loadrc==0){
			//data load ok so init frame contents
			initappletframedata();
			repaintthread=new Thread(this);
			repaintthread.start();
			//show warning if no customers for prod or clddata
			switch(calculaterc){
				// Positive codes still have gains data but warn about too few customers in the
				// training data, the production data or both.
				case 1:
				    msg=new MsgBox(AppletMsgs.warning,AppletMsgs.warningToFewCustomersTrain,AppletMsgs.OK);
				    break;
				case 2:
				    msg=new MsgBox(AppletMsgs.warning,AppletMsgs.warningToFewCustomersProduction,AppletMsgs.OK);
				    break;
				case 3:
				    msg=new MsgBox(AppletMsgs.warning,AppletMsgs.warningToFewCustomersBoth,AppletMsgs.OK);
				    default:
			}
                        if(warnnohistory){
                                //Add warning, no historical data
                                String message="";
                                String nohistoryAttritters;
				if(Module.equals("AttritCutoff"))
				    nohistoryAttritters=AppletMsgs.nohistoryAttritters;
				else
				    nohistoryAttritters=AppletMsgs.nohistoryResponders;
                                nohistory=new MsgBox(AppletMsgs.warning,nohistoryAttritters,AppletMsgs.OK);
			}
		}else{
			//error initializing data, can't do anything useful
			MLineLabel errortxt;
			if(loadrc==1){
	           errortxt=new MLineLabel(haltstrNet);
			}else{
	           errortxt=new MLineLabel(haltstrAp);
			}
			errortxt.setBackground(Color.white);
			errortxt.setForeground(Color.black);
			add(errortxt);
			errortxt.resize(600,250);

		}
	}
	public void initappletframedata(){

		if(yesgains){
			GainsLegends.addElement(Score);

			//initialize the gains chart canvas
			if(ProjectType.equals("acquisition")){
				gains=new GainsChart(GainsValuesVec,GainsLegends,GainsRecordsVec,
				CustomersSelected,SelectedBinNumber,Module,ExpectedAttritersStr,
				RunningBinScoreVec,AppletMsgs.responder,Amountstr,AppletMsgs.percentof,AppletMsgs.percentofresponders,InitBinCutoff,GainsCutoffVec,AppletMsgs.total);
			}else if(ProjectType.equals("winback")){
				// Winback charts get no responder/attriter label.
				gains=new GainsChart(GainsValuesVec,GainsLegends,GainsRecordsVec,
				CustomersSelected,SelectedBinNumber,Module,ExpectedAttritersStr,
				RunningBinScoreVec,null,Amountstr,AppletMsgs.percentof,AppletMsgs.percentofformercustomers,InitBinCutoff,GainsCutoffVec,AppletMsgs.total);
			}else if(ProjectType.equals("cross_sell")){
				gains=new GainsChart(GainsValuesVec,GainsLegends,GainsRecordsVec,
				CustomersSelected,SelectedBinNumber,Module,ExpectedAttritersStr,
				RunningBinScoreVec,AppletMsgs.responder,Amountstr,AppletMsgs.percentof,AppletMsgs.percentofresponders,InitBinCutoff,GainsCutoffVec,AppletMsgs.total);
			}else{
				gains=new GainsChart(GainsValuesVec,GainsLegends,GainsRecordsVec,
				CustomersSelected,SelectedBinNumber,Module,ExpectedAttritersStr,
				RunningBinScoreVec,AppletMsgs.attriter,Amountstr,AppletMsgs.percentof,AppletMsgs.percentofattriters,InitBinCutoff,GainsCutoffVec,AppletMsgs.total);
			}

			// Bin numbers start at 1, so bin 1 maps to cutoff index 0.
			binnumber=gains.getBinNumber();
			//set cutoff
			cutoff=(String)GainsCutoffVec.elementAt(binnumber-1);
			pba.cutoff=cutoff;

			// The reselect button is offered only when the server sent at least one attribute.
			if(Attributes.countItems() > 0){
				NorthPanel2.add(bSelection);//allow re-attrib selection
			}
			NorthPanel2.add(bPrint);//allow printing
			NorthPanel.add("North",NorthPanel2);
			NorthPanel.add("Center",GraphPanel);
			// Two equal rows: the gains chart on top and the pie/bar canvas below, each sized to
			// half the panel height.
			GraphPanel.setLayout(new GridLayout(2,1));
			GraphPanel.add(gains);
			piebar=new PieBarCanvas(this);
			piebar.resize(size().width,size().height/2);

			GraphPanel.add(piebar);
			gains.resize(size().width,size().height/2);

			add(NorthPanel);
		}else{
			//there aren't enough customers to calc new data
			//if it failed because of production data show message on screen
			String errtxt=AppletMsgs.BDSError;
			switch(calculaterc){
				case -5:
					if(Module.equals("AttritCutoff")){
						errtxt=AppletMsgs.noCustMsg;	
					}else{
						errtxt=AppletMsgs.NotScored;	
					}

					break;
				case -4:
					errtxt=AppletMsgs.less1CustPerBinProductionData;
					break;
				case -3:
					errtxt=AppletMsgs.BDSError;
					break;
				case -2:
					errtxt=AppletMsgs.noCustMsgTrain;
					break;
				case -1:
					errtxt=AppletMsgs.less1CustPerBinTrainData;
					break;
				default:
			}
			MLineLabel errortxt=new MLineLabel(errtxt);
			errortxt.setBackground(Color.white);
			errortxt.setForeground(Color.black);
			add(errortxt);
			errortxt.resize(600,250);
		}
		repaint();
	}
	public String getCutoff(){
		return(cutoff);
	}
	/**
	 * Splits on "|" into sections and then on tabs into fields. For example, "a\tb|c" gives
	 * [[a,b],[c]]. Empty tokens are skipped and fields are trimmed.
	 */
	public Vector initVectors(String line){
		Vector sections=new Vector();
		StringTokenizer st=new StringTokenizer(line,"|",false);
		int sectioncount=st.countTokens();
		for(int x=0;x<sectioncount;x++){
			String section=st.nextToken();
			section=section.trim();
			StringTokenizer datass=new StringTokenizer(section,"\t",false);
			Vector data=new Vector();
			int datacount=datass.countTokens();
			for(int y=0;y<datacount;y++){
			String adata=datass.nextToken();
			adata=adata.trim();
			data.addElement(adata);
			}
			sections.addElement(data);
		}
		return(sections);
	}
	public void start(){
	}

	public void stop(){
		try{
			System.out.println("Stop called");
			System.out.println("cutoff: "+cutoff);
			if(pw!=null){
				pw.hide();
			}
			destory();
		}catch(Exception e){
			//just eating any exceptions, should be ok
			System.out.println("Exception in stop routine: "+e);
		}
	}
	public void destory(){
		// Clearing cont lets the repaint loop exit after its current sleep.
		cont=false;
		if(repaintthread!=null){
			repaintthread.stop();
		}
		if(Attributes!=null){
			Attributes.hide();
			Attributes.dispose();
		}
		if(msg!=null){
			msg.hide();
			msg.dispose();
		}
		if(errormsg!=null){
			errormsg.hide();
			errormsg.dispose();
		}
		if(nohistory!=null){
			nohistory.hide();
			nohistory.dispose();
		}
		if(pw!=null){
			pw.frame.dispose();
			pw.stop();
		}

	}
	protected void finalize(){
		stop();
		try{
		super.finalize();
		}catch(Throwable e){
			System.out.println(e);
		}
	}
	public void paint(Graphics g){
		update(g);
	}

/**
 * key is the index of a string in container, which is then split as in initVectors.
 */
public Vector getVector(Vector container,int key){
	return(initVectors((String)container.elementAt(key)));
}
/* overrides default update method, only the pie/bar canvas is repainted
*/
public void update(Graphics g){
	if(yesgains){
		piebar.repaint();
	}
}
public boolean action(Event e, Object arg) {
	boolean ret=false;
	if(e.target instanceof Button){
				if(arg.equals(Selection)){//user wants to select attribs & recalculate
					Attributes.show();
				}
				else if(arg.equals(Print)){
					//A temporary Frame is used as the parent of the print dialog.
					Frame mainframe = new Frame();
					PrintJob mypj = null;
					try{
						PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
	
						//Get the print job.  This brings up a dialog box for the user.
						mypj = getToolkit().getPrintJob(mainframe,
							AppletMsgs.PrintTitle, null);
	
						if (mypj != null){
							//Set the size that the image will be when it is printed.
							Dimension pagesize = mypj.getPageDimension();
			
							//create a buffered image to draw into
							Image bufferedimage = createImage(size().width,size().height);
							Graphics bufferedgraphics = bufferedimage.getGraphics();
							//this draws the already rendered gains chart into the image
							bufferedgraphics.drawImage(gains.chartimage,0,0,this);
							//this draws the already rendered pie/bar chart into the image
							//add to heigth so no overlap on middle!
							bufferedgraphics.drawImage(piebar.image2,0,size().height/2+1,this);
							bufferedgraphics.dispose();
	
							//now get Graphics for the print job, and draw image onto it
							Graphics pg = null;
							// Now all of the image is printed.  Each time the inner loop
							// is executed, another page is printed
							int y=0;
							// Pages tile the image. The first column puts the image 20px in from
							// the left and then advances by page width minus 40. Later columns
							// show image column x at page x 40 and advance by page width minus 80.
							// With a 600px page, x takes the values 0, 560, 1080.
							int row=0; //first row of pages uses the top margin
							while (y<size().height) {
								int x=0;
								int col=0; //first column of pages uses the left margin
								while (x <size().width) {
									pg = mypj.getGraphics();
									if (pg == null){
										// A null page Graphics ends only the current row of pages.
										break;
									}
									// Rows follow the same pattern vertically. The first row puts
									// the image top at page y 40 and advances by page height minus
									// 80. Later rows show image row y at page y 80 and advance by
									// page height minus 160.
									if(row==0){ //use top of image
										if(col==0){
								            	pg.drawImage(bufferedimage,20,40,this);
								            	x+=pagesize.width-40;
										}else{
								            	pg.drawImage(bufferedimage,-(x-40),40,this);
								            	x+=pagesize.width-80;
								            }
									}else{ //use lower part of image
										if(col==0){
								            	pg.drawImage(bufferedimage,20,-(y-80),this);
								            	x+=pagesize.width-40;
										}else{
								            	pg.drawImage(bufferedimage,-(x-40),-(y-80),this);
								            	x+=pagesize.width-80;
								            	}
									}
				
								// Now dispose of the Graphics object and move onto
								// the next page
								col++;
								pg.dispose();
						}
						//after each pass through y shift image down
						if(row==0){
							y+=pagesize.height-80;
						}else{
							y+=pagesize.height-160;
						}
						row++;
					}
	
				}


			} catch (ForbiddenTargetException ftex ) {
								// Permission to print was denied.
				showError(AppletMsgs.PrintDeniedError);
								//catch the generic exception
			} catch (Exception ex ) {
				showError(new MessageFormat(AppletMsgs.PrintGenError).format(
							new Object[]{ex.toString()}));
				ex.printStackTrace(System.out);
			} finally {
				// Ending the job prints it; the frame and the privilege are released in any case.
				if (mypj != null) mypj.end();
				mainframe.dispose();
				PrivilegeManager.revertPrivilege("UniversalPrintJobAccess");
			}
		}

		ret=true;
	}
	return(ret);
}
public int loadData(String action){
//load attribute data, score records, calc resultappletframedata
	int rc=0;
	int x=0;
	//make the please wait visible
	pw.show();
	// At most two attempts. Success sets x to 10 to leave the loop. Any exception, including a
	// parse error from parseContent, counts as a failed attempt.
	while(x<2){
		rc=0;
		BufferedReader in = null;
	    try{
		 	URL cgi;
		 	System.out.println(InitURL+action);
			String inputline="";
			String dataline="";
			String content="";
		 	cgi = new URL(InitURL+action);
			URLConnection urlconn=cgi.openConnection();
			// Caching is disabled so every request reaches the server and returns current data.
			urlconn.setUseCaches(false);
			urlconn.setDefaultUseCaches(false);
			in = new BufferedReader(new InputStreamReader(urlconn.getInputStream()));

			while((inputline = in.readLine()) !=null){
				// Lines are joined with no separator, so line breaks in the response are dropped
				// before parsing.
				dataline=dataline.concat(inputline);
			}
			in.close();
			if(dataline.length()>0){
				content=dataline;
			}
			if(content!=null && content.length()>0){
				content=content.trim();
				// An empty action means the initial load, which parses every field. Otherwise only
				// the attribute section is parsed.
				if(action.length()==0){
					rc=parseContent(content,true);
				}else{
					rc=parseContent(content,false);
				}
			}else{
				// An empty response leaves rc at 0, so the caller treats it as a successful load.
				repaint();
			}
			x=10;
    	} catch (Exception e) {
		System.out.println("Error readin in updated data: "+e);
		rc=1;
		x+=1;
    	} finally {
		try { if (in != null) in.close(); } catch (Exception e) {}
    	}
	}
	pw.hide();
	return(rc);
	}
	int parseContent(String data,boolean init){
		System.out.println("parsing content");
		//get all the Calculate data from the servlet creating this applet
		//use tokenizer
		int datareturnstate=0;

		// Delimiters are returned as tokens, so even states hold data fields and odd states hold
		// the "`" between them. An empty field ("``") yields no token and shifts every later field
		// by one state.
		StringTokenizer st=new StringTokenizer(data,"`",true);
		int tokencount=st.countTokens();
		int currenttoken=0;

		int attributetype=0;
		String attributedb="";
		String attributevalue="";
		String attributemask="";
		String attributemin="";
		String attributemax="";
		while(currenttoken< tokencount) {//all initial applet data items
			String a=st.nextToken();
			a=a.trim();
			switch(datareturnstate){
				case 0://file marker
				    Results=a;
				    if(!init){
					// On a reload, the state becomes 27 after the increment below, so the next
					// data field is read as the attribute type at state 28.
					datareturnstate=26;//only need attrib reload
				    }
				    if(!Results.equals("Results")){
					// The constructor shows haltstrAp for any non-zero code other than 1, so a
					// missing "Results" marker is reported as a server error, not a network error.
					return(2);//some sort of error can't get valid data returned
				    }
				    break;
				case 2:
					 {
					calculaterc=new Integer(a.trim()).intValue();
					if(calculaterc<0){
						yesgains=false;//not enough customers so no gains
						pba.yesgains=false;
						// Returns 0 so the caller still calls initappletframedata, which shows the
						// message for this negative code. Any remaining tokens are not parsed.
						return(0);
					}
					yesgains=true;
					pba.yesgains=true;
					break;
					}
				case 4:
				    if(a.trim().equals("historyOK")){
					warnnohistory=false;//have history
				    }else{
					warnnohistory=true;
				    }
					break;
				case 6:
					GainsValuesVec=initVectors(a);
					break;
				case 8:
					GainsCutoffVec=initVectors(a);
					// The cutoff, record and attribute fields are single sections, so only the
					// first tab-separated list is kept.
					GainsCutoffVec=(Vector)GainsCutoffVec.elementAt(0);
					break;
				case 10:
					GainsRecordsVec=initVectors(a);
					GainsRecordsVec=(Vector)GainsRecordsVec.elementAt(0);
					break;
				case 12:
					ExpectedAttritersStr=a;
					break;
				case 14:
					RunningBinScoreVec=initVectors(a);
					RunningBinScoreVec=(Vector)RunningBinScoreVec.elementAt(0);
					break;
				case 16:
					InitBinCutoff=a;
					break;
				case 18:
					Score=a;
					break;
				case 20:
					Amountstr=a;
					break;
				case 22://all attrib desc
					allAttribDescVec=initVectors(a);
					allAttribDescVec=(Vector)allAttribDescVec.elementAt(0);
					//fill up attrib panel with possible attributes to model
					for(int x=0;x<allAttribDescVec.size();x++){
						Attributes.addItem((String)allAttribDescVec.elementAt(x));
					}
					break;
				case 24:
					allAttribDBVec=initVectors(a);
					allAttribDBVec=(Vector)allAttribDBVec.elementAt(0);
					break;
				case 26:
					allAttribTypeVec=initVectors(a);
					allAttribTypeVec=(Vector)allAttribTypeVec.elementAt(0);
					break;
				case 28:
					attributetype=new Integer(a).intValue();
					break;
				case 30:
					attributedb=a;
					//select this attribute and it's data, attrib may not be present
					for(int x=0;x<allAttribDBVec.size();x++){
						if(attributedb.equals(allAttribDBVec.elementAt(x))){
							Attributes.select(x);
							UserSelection=x;
							lastGoodUserSelection=x;
							break;
						}
					}
					break;
				case 32:
					attributevalue=a;
					break;
				case 34:
					attributemin=a;
					break;
				case 36:
					attributemax=a;
					//type 1 attribute: store min`max keyed by attribute db name
					if(attributetype==1){
						// Stored as "min`max", keyed by the attribute's db name.
						String item=attributemin+"`"+attributemax;
						AttributeHash.put(attributedb,item);
					}
					break;
				case 38:
					attributemask=a;
					//type 2 attribute: store min`max`mask keyed by attribute db name
					if(attributetype==2){
						// Type 2 is stored only here, after the mask arrives, as "min`max`mask".
						String item=attributemin+"`"+attributemax+"`"+attributemask;
						AttributeHash.put(attributedb,item);
					}
					break;
				default:
			}
			currenttoken+=1;
			datareturnstate+=1;
		}
	System.out.println("done parsing content");
	return(0);
}
	/**
	 * Only events on the gains chart change the selected bin. The new cutoff is copied to the
	 * applet.
	 */
	public boolean mouse(Event e, int x, int y){
		//get the bin number where mouse has happened
		if((e.target==gains)){
			binnumber=gains.getBinNumber();
			//set cutoff in line
			cutoff=(String)GainsCutoffVec.elementAt(binnumber-1);
			pba.cutoff=cutoff;
			repaint();
			return(true);
	}
	return(false);
	}
	public boolean mouseDown(Event e,int x, int y){

		return(mouse(e,x,y));
	}
	public boolean mouseDrag(Event e,int x, int y){
		return(mouse(e,x,y));
	}
	public boolean mouseUp(Event e,int x, int y){
		return(mouse(e,x,y));
	}
	//thread alternating repaints of the gains chart and this panel
	public void run(){
		try{
			while(cont){
				Thread.sleep(3000);
				if(dogains){
					dogains=!dogains;
					if(gains!=null){
						gains.repaint();
					}
				}else{
					dogains=!dogains;
					repaint();
				}
			}
		}catch(Exception e){
			//just eating any exceptions, should be ok
			System.out.println("got wait exception in repaint thread: "+e);
		}
	}
	public void showError(String errtxt){
		// Only one error dialog exists at a time. Passing null just closes the current one.
		if(errormsg!=null){
			errormsg.hide();
			errormsg.dispose();
			errormsg=null;
		}
		if(errtxt!=null){
			errormsg=new MsgBox(AppletMsgs.error,errtxt,AppletMsgs.OK);
		}
	}
}
