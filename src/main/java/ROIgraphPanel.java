/*
 * Draws a two-curve chart over customer bins at percentile, demidecile or decile granularity, and
 * shows the eight data values of one selected bin beneath their column labels. The constructor
 * parses every pipe-delimited applet parameter for all three granularities up front. It also picks
 * the starting granularity and bin. update renders into two offscreen images: createchart draws
 * the axes and curves, and drawXaxis draws the bin ticks and legend. createlegends then prints the
 * selected bin's values. Mouse handlers move the selected bin. action switches granularity, which
 * forces createchart to rescale, or tiles a snapshot of the panel onto printed pages.
 */
import common.graphics.MLineLabel;
import common.graphics.MsgBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Window;
import java.text.Format;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

//****************************************************************************
//ROIgraphPanel
//****************************************************************************

class ROIgraphPanel extends Panel {
// defaults
	boolean recalculateminmax = true;
	/**
	 * winwidth and winheight are fixed from the applet size at construction. bingranchoice mirrors
	 * the Choice index (0 percentile, 1 demidecile, 2 decile) so action can detect a real change.
	 */
	int winwidth, winheight, bingranchoice;
	/**
	 * binnumber is 1-based and runs from 1 to 100/binwidthadj. Each percent of width is 3 pixels,
	 * so one bin spans binwidthadj*3 pixels: 3, 15 or 30.
	 */
	int binwidthadj = 1, binnumber = 10; // binwidthadj: bin width in percent, binnumber: selected bin
	String attrition = "1", percentstr = "%";
	String GraphView = messages.AppletMsgs.GraphView;
	String BinGranularity = messages.AppletMsgs.BinGranularity;
	String Percentile = messages.AppletMsgs.Percentile;
	String Demidecile = messages.AppletMsgs.Demidecile;
	String Decile = messages.AppletMsgs.Decile;
	String percentofcustomers = messages.AppletMsgs.PercentofCustomersValued;
	String yAxisStr = messages.AppletMsgs.AssumedResponseRate;
	String yAxisRightStr = messages.AppletMsgs.yAxisRightStr;
	String mll1Str = messages.AppletMsgs.redLineStrMRR;
	String mll2Str = messages.AppletMsgs.mll2Str;
	String mll3Str = messages.AppletMsgs.mll3Str;
	String mll4Str = messages.AppletMsgs.mll4Str;
	String mll5Str = messages.AppletMsgs.mll5Str;
	String mll6Str = messages.AppletMsgs.mll6Str;
	String mll7Str = messages.AppletMsgs.mll7Str;
	String mll8Str = messages.AppletMsgs.mll8Str; 
	String redStr = messages.AppletMsgs.redLineStrMRR; 
	String greenStr = messages.AppletMsgs.greenLineStr; 
	MLineLabel yAxisLabel, yAxisLabelRight;
	/**
	 * hoff is the left chart origin and is recomputed on every paint. chartheight is the pixel
	 * span that vertpixelpoint maps values into, below the top margin voff.
	 */
	int hoff, voff = 5, chartheight = 100, chartwidth = 300, gainswinheight = 165, multilinelabelheight = 80;
	/**
	 * multilineystart is the y where the eight column labels begin. numofcustsize is subtracted
	 * from gainswinheight to size the control panel.
	 */
	int multilineystart = 175, numofcustsize = 40;
	
	Font fplain10 = new Font("SansSerif", Font.PLAIN, 10);
	Font fplain11 = new Font("SansSerif", Font.PLAIN, 11);
	Font fplain12 = new Font("SansSerif", Font.PLAIN, 12);
	Font fbold10 = new Font("SansSerif", Font.BOLD, 10);
	Font fbold11 = new Font("SansSerif", Font.BOLD, 11);
	Font fbold12 = new Font("SansSerif", Font.BOLD, 12);
	Font fbold14 = new Font("SansSerif", Font.BOLD, 14);

	/**
	 * g2 draws into tableImage (legend values) and gi into image (chart); update creates both
	 * once.
	 */
	Graphics g2;
	Image tableImage, image; 
	Graphics gi;
	Panel outerControlPanel = new Panel(), innerControlPanel = new Panel();
	Label binGranularityLabel = new Label(BinGranularity);
	Choice BinGranChoice = new Choice();
	Panel dataPanel = new Panel();
	MLineLabel mll1, mll2, mll3, mll4, mll5, mll6, mll7, mll8;
	/**
	 * ScoreVec and DataVec alias the granularity-specific sets chosen in createchart. A score set
	 * holds two string vectors, index 0 for the red left-axis curve and index 1 for the green
	 * right-axis curve. A data set holds eight, one per label column.
	 */
	Vector ScoreVec, Scorepercentile, Scoredemidecile, Scoredecile, DataVec;
	Vector Datapercentile,Datademidecile, Datadecile;
	String projType;
	/**
	 * One cutoff string per bin. Equal neighbours mean the bins share a cutoff; drawXaxis marks
	 * them orange and adjBinNumber skips over them.
	 */
	Vector Cutoffpercentile, Cutoffdemidecile, Cutoffdecile;
	// aux
	double[] minvalue = new double[2], maxvalue = new double[2], range = new double[2];
	/**
	 * Number of intervals on each y axis.
	 */
	int[] ival = new int[2];

	// local data
	Vector yvalues;
	ROIgraph ap; // the applet
	/**
	 * Compared against per-granularity thresholds in showWarningIfNeeded.
	 */
	long productiondatacount, testdatacount;

    /**
     * msg is replaced whenever the scale is recomputed; nohistmsg is created at most once, in the
     * constructor.
     */
    public MsgBox msg, nohistmsg;
	String Print = messages.AppletMsgs.PrintButton;
	Button bPrint = new Button(Print);
	boolean firsttimeprint = true; 

	/**
	 * Every parameter read here must be present, since each result is dereferenced or parsed
	 * directly. A missing or non-numeric one makes construction throw.
	 */
	public ROIgraphPanel(ROIgraph applet) {
		int j;
		ap = applet;
		winwidth = ap.size().width;
		winheight = ap.size().height;
		// set Amer Response Rate/Attrtion Rate labels
		if(ap.getParameter("ProjectType").equals("attrition")){
			yAxisStr = messages.AppletMsgs.AssumedAttritionRate;
			redStr = messages.AppletMsgs.redLineStrMAR; 
            mll1Str = messages.AppletMsgs.redLineStrMAR;
		}
		// read data

		Cutoffpercentile = getCutoff(1); // percentile
		Cutoffdemidecile = getCutoff(5); // demidecile
		Cutoffdecile = getCutoff(10);    // decile
		
		BinGranChoice.addItem(Percentile);
		BinGranChoice.addItem(Demidecile);
		BinGranChoice.addItem(Decile);
		BinGranChoice.setFont(fplain10);	

		// Parsed through Long, so a non-integer value throws NumberFormatException.
		productiondatacount = new Long(ap.getParameter("productiondatacount")).longValue();
		testdatacount = new Long(ap.getParameter("testdatacount")).longValue();
		
		// default: decile as initial granularity
		String bg = ap.getParameter("bingranularity");
		Vector tempvec;
		// "1" and "5" select percentile and demidecile; any other value falls to decile. Coarser
		// bins get a slightly narrower chartwidth (300, 293, 285).
		if(bg.equals("1")) {
			tempvec = Cutoffpercentile;
			BinGranChoice.select(0);
			bingranchoice = 0;
			binwidthadj = 1;
			chartwidth = 300;
		} else if (bg.equals("5")) {
			tempvec = Cutoffdemidecile;
			BinGranChoice.select(1);
			bingranchoice = 1;
			binwidthadj = 5;
			chartwidth = 293;
		} else {
			tempvec = Cutoffdecile;
			BinGranChoice.select(2);
			bingranchoice = 2;
			binwidthadj = 10;
			chartwidth = 285;
		}

		// The search runs from the last bin downward, so the highest bin with a matching cutoff
		// wins. For cutoffs "0.9|0.8|0.8|0.5" and ROIcutoff "0.8", j=2 gives binnumber 3. With
		// "NULL" or no match, binnumber keeps its default of 10.
		String tempstr = ap.getParameter("ROIcutoff");

		if(tempstr.equals("NULL") == false) {
			for(j = tempvec.size()-1; j >= 0; j--) {
				if(((String)tempvec.elementAt(j)).equals(tempstr)) {
					binnumber = j+1;
					break;
				}		
			}
		} 
		
		// load vectors
		Scorepercentile = getScore(1);       // percentile
		Scoredemidecile = getScore(5);       // demidecile
		Scoredecile = getScore(10);          // decile

		Datapercentile = getData(1);         // percentile
		Datademidecile = getData(5);         // demidecile
		Datadecile = getData(10);            // decile

		multilinelabelheight = 80;
		yAxisLabel = new MLineLabel(yAxisStr, 0, 0, MLineLabel.CENTER);
		yAxisLabelRight = new MLineLabel(yAxisRightStr, 0, 0, MLineLabel.CENTER);
		mll1 = new MLineLabel(mll1Str);
		mll2 = new MLineLabel(mll2Str);
		mll3 = new MLineLabel(mll3Str);
		mll4 = new MLineLabel(mll4Str);
		mll5 = new MLineLabel(mll5Str);
		mll6 = new MLineLabel(mll6Str);
		mll7 = new MLineLabel(mll7Str);
		mll8 = new MLineLabel(mll8Str); 

		add(yAxisLabel);
		yAxisLabel.setFont(fplain10);
		add(yAxisLabelRight);
		yAxisLabelRight.setFont(fplain10);
		add(mll1);
		add(mll2);
		add(mll3);
		add(mll4);
		add(mll5);
		add(mll6);
		add(mll7);
		add(mll8);
		mll1.setFont(fplain10);
		mll2.setFont(fplain10);
		mll3.setFont(fplain10);
		mll4.setFont(fplain10);
		mll5.setFont(fplain10);
		mll6.setFont(fplain10);
		mll7.setFont(fplain10);
		mll8.setFont(fplain10);
		
		// Three rows: caption, granularity Choice and print button.
		innerControlPanel.setLayout(new GridLayout(3,1));
		outerControlPanel.setLayout(new FlowLayout()); 
		binGranularityLabel.setFont(fplain10);
		innerControlPanel.add(binGranularityLabel);
		innerControlPanel.add(BinGranChoice);
		innerControlPanel.add(bPrint);
		outerControlPanel.add(innerControlPanel, "West");

		// The control panel's bounds are set explicitly in createchart on each paint, beside the
		// right axis label.
		add(outerControlPanel, "East");
		repaint();

		// Only the exact string "true" builds the no-history message box, using the nohistmsg
		// parameter as its text.
		String shownoHistoryMsg = ap.getParameter("warnnohistory");
		if(shownoHistoryMsg.equals("true")) {
			String nm = ap.getParameter("nohistmsg");
			nohistmsg = new MsgBox(messages.AppletMsgs.warning, nm,messages.AppletMsgs.OK);
		}
	}

	/**
	 * 1-based index of the selected bin within the current granularity.
	 */
	public int getBinNumber() {
		return(binnumber);
	}

	/**
	 * Returns the number of bins for the current granularity: 100, 20 or 10, with 100 for any
	 * other binwidthadj.
	 */
	public int getBinWidth() {
		switch(binwidthadj) {
		case 1: return(100); 
		case 5: return(20); 
		case 10: return(10); 

		}
		return(100);
	}

	/**
	 * Index 0 gives red for the left curve; any other index gives green.
	 */
	public Color getColor(int mod) {
		if(mod == 0) return(Color.red);
		else return(Color.green);
	}

	/**
	 * Delegates to update, so every paint redraws both offscreen images in full.
	 */
	public void paint(Graphics g) {
		update(g); 
	}
	
	/**
	 * The images are created on the first call only and are not resized later. createchart must
	 * run before createlegends because DataVec stays null until createchart's first rescale.
	 */
	public void update(Graphics g) {	
		if(image == null) {
			image = createImage(size().width, gainswinheight);
			gi = image.getGraphics();
		}
		if(tableImage == null) {
			// Height is whatever remains below the chart and the label row: winwidth by
			// winheight-gainswinheight-multilinelabelheight.
			tableImage = createImage(winwidth, (winheight-gainswinheight-multilinelabelheight));
			g2 = tableImage.getGraphics();
		}
//creates chart image
		createchart(gi); 
		g.drawImage(image, 0, 0, this);
	
// place multi-line components
		yAxisLabel.reshape(0, 0, winwidth/8-4, chartheight);
		mll1.reshape(0*winwidth/8, multilineystart, winwidth/8, multilinelabelheight);
		mll2.reshape(winwidth/8, multilineystart, winwidth/8, multilinelabelheight);
		mll3.reshape((winwidth/8)*2, multilineystart, winwidth/8, multilinelabelheight);
		mll4.reshape((winwidth/8)*3, multilineystart, winwidth/8, multilinelabelheight);
		mll5.reshape((winwidth/8)*4, multilineystart, winwidth/8, multilinelabelheight);
		mll6.reshape((winwidth/8)*5, multilineystart, winwidth/8, multilinelabelheight);
		mll7.reshape((winwidth/8)*6, multilineystart, winwidth/8, multilinelabelheight);
		mll8.reshape((winwidth/8)*7, multilineystart, winwidth/8, multilinelabelheight);

// creates legend image
		createlegends(g2); // creates legend image
		// Drawn directly below the labels, at multilineystart+multilinelabelheight, which is 255
		// with the defaults.
		g.drawImage(tableImage, 0, multilineystart+multilinelabelheight, this);
	}

//*********************************************************************
//getting bin-values
//*********************************************************************

	public Vector parseVec(String info, String delimiter) {
		// Returns trimmed tokens. StringTokenizer drops empty fields, so "1| |2" gives "1", "",
		// "2", while "1||2" gives only two elements.
		Vector vec = new Vector();  
		StringTokenizer stoken = new StringTokenizer(info, delimiter, false);
		int nftok = stoken.countTokens();
		int i;
		for (i = 0; i < nftok; i++) {
			vec.addElement(stoken.nextToken().trim());
		}
		return(vec);
	}

	/**
	 * Returns null for any bw other than 1, 5 or 10.
	 */
	Vector getCutoff(int bw) {
		Vector tempvec=null;
		switch(bw) {
			case 1:  tempvec = parseVec(ap.getParameter("C1percentile"), "|"); break;
			case 5:  tempvec = parseVec(ap.getParameter("C1demidecile"), "|"); break;
			case 10: tempvec = parseVec(ap.getParameter("C1decile"), "|"); 
		}
		return(tempvec);
	}

	/**
	 * Returns a two-element vector of string vectors, red series first, or an empty vector for any
	 * other bw.
	 */
	Vector getScore(int bw) {

		Vector tempvec = new Vector();
		switch(bw) {
			case 1:  tempvec.addElement(parseVec(ap.getParameter("S1percentile"), "|")); 
				tempvec.addElement(parseVec(ap.getParameter("S2percentile"), "|"));break; 
			case 5:  tempvec.addElement(parseVec(ap.getParameter("S1demidecile"), "|"));
				tempvec.addElement(parseVec(ap.getParameter("S2demidecile"), "|"));break; 
			case 10: tempvec.addElement(parseVec(ap.getParameter("S1decile"), "|"));
				tempvec.addElement(parseVec(ap.getParameter("S2decile"), "|")); 
		}
		return(tempvec);
	}

	/**
	 * Returns eight string vectors in label-column order (D1 to D8), or an empty vector for any
	 * other bw.
	 */
	Vector getData(int bw) {
		Vector tempvec = new Vector();
		switch(bw) {
			case 1:  
			tempvec.addElement(parseVec(ap.getParameter("D1percentile"), "|")); 
			tempvec.addElement(parseVec(ap.getParameter("D2percentile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D3percentile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D4percentile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D5percentile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D6percentile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D7percentile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D8percentile"), "|"));
			break;
			case 5:
			tempvec.addElement(parseVec(ap.getParameter("D1demidecile"), "|")); 
			tempvec.addElement(parseVec(ap.getParameter("D2demidecile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D3demidecile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D4demidecile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D5demidecile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D6demidecile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D7demidecile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D8demidecile"), "|"));
	
			break;
			case 10: 
			tempvec.addElement(parseVec(ap.getParameter("D1decile"), "|")); 
			tempvec.addElement(parseVec(ap.getParameter("D2decile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D3decile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D4decile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D5decile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D6decile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D7decile"), "|"));
			tempvec.addElement(parseVec(ap.getParameter("D8decile"), "|"));
		}
		return(tempvec);
	}

//*********************************************************************
//LEGENDS:
//draws the data values of the selected bin
//*********************************************************************

	void createlegends(Graphics lg) {
		lg.setColor(Color.white);
		lg.fillRect(0, 0, size().width, size().height);
		lg.setFont(fplain10);
		lg.setColor(Color.black);
		int v2 = 10;
		int i = binnumber-1;
		Vector tempvec;
		String mystring;
		tempvec = (Vector)DataVec.elementAt(0);
		mystring = " " + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*0, v2);
		tempvec = (Vector)DataVec.elementAt(1);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*1, v2);
		tempvec = (Vector)DataVec.elementAt(2);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*2, v2);
 		tempvec = (Vector)DataVec.elementAt(3);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*3, v2);
 		tempvec = (Vector)DataVec.elementAt(4);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*4, v2);
 		tempvec = (Vector)DataVec.elementAt(5);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*5, v2);
 		tempvec = (Vector)DataVec.elementAt(6);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*6, v2);
 		tempvec = (Vector)DataVec.elementAt(7);
		mystring = "" + (String)tempvec.elementAt(i);
		lg.drawString(mystring, winwidth/8*7, v2);
	}


//*********************************************************************
//createchart() 
//*********************************************************************

	void createchart(Graphics cg) {

		// Runs in order: rescale if needed, left axis labels and ticks, right axis, placement of
		// the right caption and control panel, x axis, selected-bin marker, then the curves.
		int i, j, k; 
		String str;

		cg.setColor(Color.white);
		cg.fillRect(0, 0, size().width, size().height);
		cg.setFont(fplain10);
		cg.setColor(Color.black);
		
		// The flag starts true and is set again only on a granularity change, so the scan and
		// warning run once per granularity rather than on every click.
		if(recalculateminmax == true) {
			showWarningIfNeeded(); 
			switch(binwidthadj) {
				case 1: ScoreVec = Scorepercentile; DataVec = Datapercentile;break;
				case 5: ScoreVec = Scoredemidecile; DataVec = Datademidecile;break;
				case 10: ScoreVec = Scoredecile; DataVec = Datadecile;break;
			}

			recalculateminmax = false;
			for(k = 0; k < ScoreVec.size(); k++) {
				maxvalue[k] = -java.lang.Double.MAX_VALUE;
				minvalue[k] = java.lang.Double.MAX_VALUE;
				Vector v1 = ((Vector)ScoreVec.elementAt(k));
				this.dvalueAt(v1, v1.size()-1);
				for(j = 0; j < v1.size(); j++) {
					double tdub = dvalueAt(v1, j);
					if(tdub < minvalue[k]) minvalue[k] = tdub;
					if(tdub > maxvalue[k]) maxvalue[k] = tdub;
				}
				// fforce a miniumum range
				if(minvalue[k] == maxvalue[k]) {
					if(maxvalue[k] >= 5.00) {
						maxvalue[k]+=5.0;
						minvalue[k]-=5.0;
					} else if(maxvalue[k] > 0.0) {
						maxvalue[k] = 10.0;
						minvalue[k] = 0.0;
					} else {
						maxvalue[k]+=5.0;
						minvalue[k]-=5.0;
					}
				}
				range[k] = maxvalue[k] - minvalue[k];
				
				// A span under 2 is widened by raising the maximum; for example, min 1.2 and max
				// 2.0 become min 1.2 and max 3.2.
				if(range[k] < 2) {
					maxvalue[k] = minvalue[k] + 2.0;
					range[k] = maxvalue[k] - minvalue[k];
				}				
				// determine number of tickmarks on Y axis
				if(range[k] >= 50.00) {ival[k] = 10;} 
				else if (range[k] >= 10.00) {ival[k] = 5;}
				else {ival[k] = (int)range[k];}
			}
		}

		int y, y1diff;

		// hoff starts at the second column and grows so that it clears the widest left label plus
		// 3 pixels.
		hoff = winwidth/8;
		FontMetrics fm = cg.getFontMetrics();
//
// DRAW LEFT SIDE Y-AXIS AND LABELS
		yvalues = new Vector();
		cg.setColor(getColor(0));
		// Each label shows the tick value truncated to an integer and is placed at that integer's
		// height, not the exact tick. With max 12 and range 10 over 5 intervals it shows 12, 10,
		// 8, 6, 4, 2. The integers are kept in yvalues for the tick marks.
		for(k = 0; k <= ival[0]; k++) {
			Double maxc = new Double(maxvalue[0]-(k*(range[0]/ival[0]))); 
			Integer intValue = new Integer(maxc.intValue());
			str = intValue.toString()+"%"; 

			y = vertpixelpoint(intValue.intValue(), range[0], minvalue[0]);
			cg.drawString(str, winwidth/8+0, y+5);
			int w = fm.stringWidth(str);
			if(winwidth/8+w+3 > hoff) hoff = winwidth/8+w+3;
			yvalues.addElement(intValue); 
		}

// tick marks of the left y-axis
		for(i = 0; i < ival[0]+1; i++) {
			Integer drv = (Integer)yvalues.elementAt(i);
			int intVal = drv.intValue();
			y = vertpixelpoint(intVal, range[0], minvalue[0]);
			cg.drawLine(hoff, y, hoff+4, y);
		}

		cg.setColor(getColor(1));
		int maxW = 0;
		// Right labels print as whole numbers while within ±1e15, and in double form beyond that.
		// They sit at the exact value's height; x shifts left by binwidthadj to follow the
		// narrower chartwidth.
		for(k = 0; k <= ival[1]; k++) {
			Double maxc = new Double(maxvalue[1]-(k*(range[1]/ival[1]))); 
			double maxc1 = maxvalue[1]-(k*(range[1]/ival[1]));
			if((maxc1 < 1e15) && (maxc1 >= (-1e15))) {
				Long longValue = new Long(maxc.longValue());
				str = longValue.toString();
			} else {
				str = ""+maxc.doubleValue(); 
			}
			y = vertpixelpoint(maxc.doubleValue(), range[1], minvalue[1]);
			cg.drawString(str, hoff+chartwidth+16-binwidthadj, y+5);
			int w = fm.stringWidth(str);
			if(maxW < w) maxW = w;
			cg.drawLine(hoff+chartwidth+8-binwidthadj, y, hoff+chartwidth+12-binwidthadj, y);

		}
// place the right y-axis label and the control panel
		maxW = maxW + 23;
		cg.setColor(Color.black);
		yAxisLabelRight.reshape(chartwidth+hoff+maxW, 0, winwidth/8-4, chartheight);
		maxW += winwidth/8;

		outerControlPanel.setBounds(50+chartwidth+hoff+maxW, 0, 96, gainswinheight-numofcustsize);
//
// PLOT THE CHART Y-AXIS BUT FIRST DRAW X-AXIS
		cg.setColor(Color.black);
		cg.setFont(fplain10);
		// The x axis, marker and curves use an origin 7 pixels right of the left tick marks.
		hoff = hoff+7;
		// drawXaxis paints on gi itself, so this relies on createchart receiving gi, as update
		// passes it.
		drawXaxis(fm);

		cg.setColor(Color.black);
		// The marker sits at (binnumber-1)*binwidthadj*3 from the origin; decile bin 4 gives 3*30
		// = 90 pixels.
		cg.drawLine((binnumber-1)*(binwidthadj*3)+hoff, voff, (binnumber-1)*(binwidthadj*3)+hoff, voff+chartheight);
	
		// Point j of a curve lands at x = j*binwidthadj*3 + hoff. At decile with j=2, i2=20, the
		// segment runs from (19-9)*3 = 30 to 57+3 = 60, one bin wide. Each segment joins the
		// previous point's y to the current one.
		for(k = 0; k < ScoreVec.size(); k++) {
			cg.setColor(getColor(k));
			Vector v1 = ((Vector)ScoreVec.elementAt(k));
			y1diff = vertpixelpoint(0, range[k], minvalue[k]);
			dvalueAt(v1, v1.size()-1);
			boolean firstpoint = true;
			for(j = 0; j < v1.size(); j++) {
				str  = (String)v1.elementAt(j);
				y = y1diff;
				y1diff = vertpixelpoint(new Double(str).doubleValue(), range[k], minvalue[k]);
				
				int i2 = j * binwidthadj;
				// the first point only starts the line
				if(firstpoint == false)  {
					cg.drawLine((i2-1-(binwidthadj-1))*3+hoff, y, (i2-1)*3+hoff+3, y1diff);
				}
				firstpoint = false;
			}
		}
	}

 	/**
 	 * Parses through Double and truncates. A negative position yields 0; non-numeric text throws
 	 * NumberFormatException.
 	 */
 	long lvalueAt(Vector valuesvector, int pos) {
		if(pos >= 0) {
			String stringobj = (String)valuesvector.elementAt(pos);
			return(new Double(stringobj).longValue());
		} else return(0);
	}


  	double dvalueAt(Vector valuesvector, int pos) {
		if(pos >= 0) {
			String stringobj = (String)valuesvector.elementAt(pos);
			return(new Double(stringobj).doubleValue());
		} else return(0);
	}


 	float fvalueAt(Vector valuesvector, int pos) {
		if(pos >= 0) {
			String stringobj = (String)valuesvector.elementAt(pos);
			return(new Double(stringobj).floatValue());
		} else return(0);
	}

// X-AXIS DRAW Method
	public void drawXaxis(FontMetrics fm) {
		int i=0,j;
		double percent;
			percent = 100;
		switch(binwidthadj) {
		case(1): // percentile bins
			// Percentile: 100 ticks, 3 pixels apart, with every tenth one drawn longer.
			gi.drawString("1%", hoff-6, 120);
			for(i = 1; i < 10; i++)  {
				if((i*10) <= percent) {
					gi.drawString((new Integer(i*10).toString())+"%", hoff+30*i-10, 120);
				}
			}
			if(percent == 100) {
				gi.drawString("100%", hoff+300-13, 120);
			}
			for(j = 1; j <= percent; j++) {
				if(j == percent) gi.setColor(Color.black);	
				else if(((String)Cutoffpercentile.elementAt(j-1)).equals((String)Cutoffpercentile.elementAt(j))) 
						gi.setColor(Color.orange);
				else gi.setColor(Color.black);
				if((j % 10) != 0) {
					gi.drawLine((j-1)*3+hoff,107,(j-1)*3+hoff, 108);
				} else {
					gi.drawLine(j*3+hoff-3,107,j*3+hoff-3, 111);	
				}
			}
			break;	
		// Demidecile: 20 ticks, 15 pixels apart, with odd-indexed ones drawn longer.
		case(5): // demidecile bins
			for(i = 0; i < 20; i++){
				if(i == 19)  gi.setColor(Color.black);
				else if(((String)Cutoffdemidecile.elementAt(i)).equals
					((String)Cutoffdemidecile.elementAt(i+1))==true) gi.setColor(Color.orange);
				else gi.setColor(Color.black);
				if((i%2) == 1)  
				gi.drawLine(i*15+hoff,107,i*15+hoff,111);
				else gi.drawLine(i*15+hoff,107,i*15+hoff,109);	
			}
			for(i = 1; i < 10; i++){
				if((i*10) <= percent) {
					gi.drawString((new Integer(i*10).toString())+"%", hoff+30*i-23, 120);
				}

			}
			if(percent == 100) {
				gi.drawString("100%", hoff+270+5, 120);
			}
			break;
		// Decile: 10 ticks, 30 pixels apart. Labels 10% to 90% are drawn at hoff+30*(i-1)-7.
		case(10): // decile bins
			percent = 100;
			for(i = 0; i < 10; i++) {
				if(i==9) gi.setColor(Color.black);	
				else if(((String)Cutoffdecile.elementAt(i))
					.equals((String)Cutoffdecile.elementAt(i+1)) == true)gi.setColor(Color.orange);
				else gi.setColor(Color.black);
				gi.drawLine(i*30+hoff,107,i*30+hoff,111);
			}
			for(i = 1; i < 10; i++) {
				gi.drawString((new Integer(i*10).toString())+"%", hoff+30*(i-1)-7, 120);
			}
			if(percent == 100){
				gi.drawString("100%", hoff+270-10, 120);
			}	
		}

// get length for Response Rate label
		int rate = fm.stringWidth(percentofcustomers);
		rate = rate/2;

// draws the response rates and green/red bars in grid area
		gi.setColor(getColor(0));
		gi.fillRect(winwidth/8, 138, 8, 8);
		gi.setColor(getColor(1));
		gi.fillRect(winwidth/8, 151, 8, 8);

		gi.setColor(Color.black); 
		gi.drawString(percentofcustomers, hoff+(chartwidth/2-rate), 133);
		gi.drawString(redStr, winwidth/8+15, 146);
		gi.drawString(greenStr, winwidth/8+15, 159);

	}

//**********************************************************************
// UTILITY SUBROUTINES
//**********************************************************************

	int vertpixelpoint(double value, double range, double minvalue) {
		double d = (value-minvalue)/(range/chartheight);
		d = Math.round(d);
		return(voff+(chartheight-(int)d));
	}

	/**
	 * Rounds to two decimals; 3.14159 becomes 314.159, rounds to 314, and yields 3.14.
	 */
	public double roundIt(double in) {
		double out;
		out = Math.round(in*100);
		out = out/100.0;
		return(out);
	}
	
	public Dimension preferredSize() {
		return getPreferredSize();
	}

	/**
	 * Preferred and minimum sizes both equal the applet size read at construction.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(winwidth,winheight);
	}

	public Dimension minimumSize() { 
		return getMinimumSize();
	}

	public Dimension getMinimumSize() { 
		return new Dimension(winwidth,winheight);
	}

	/**
	 * Inside the chart band (±20 pixels, above gainswinheight), x becomes a percent column of 3
	 * pixels, rounding up on remainder 2. That column is then turned into a bin by a rounded
	 * divide. For decile with x-hoff = 95: 31 rem 2 gives 32, 3.2 rounds to 3, and interior bins
	 * add 1, giving bin 4, whose marker is at 90. Returning false lets the event propagate.
	 */
	public boolean mouse(Event e, int x, int y) {
		if((x >= hoff-20) && (x <=  hoff+chartwidth+20) && (y<=gainswinheight)) {	
			int obin = (x-hoff)/3;
			if(((x-hoff)%3) == 2) obin++ ;

			obin = (int)(Math.round(obin/(double)binwidthadj));

			if(obin > 100/binwidthadj) obin = 100/binwidthadj;
			if((obin > 0) && (obin < 100/binwidthadj)) obin++;
			if(obin <= 0) obin = 1;
			obin = adjBinNumber(obin);
			if(obin != binnumber) {
				binnumber = obin;
				repaint();
			}
		}
		return(false);
	}

/**
 * The Print button prints a snapshot of the panel, and the Choice changes granularity. Any button
 * event returns true.
 */
public boolean action(Event e, Object args) {
		if(e.target instanceof Button) {
			if(args.equals(Print)) {
				// The Frame only parents the print dialog and is disposed in finally.
				Frame fr = new Frame();
				PrintJob printjob = null;
				try {

			// The Netscape privilege is enabled before getPrintJob and reverted in finally. A
			// refusal shows PrintDeniedError.
			netscape.security.PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
					printjob = getToolkit().getPrintJob(fr, messages.AppletMsgs.PrintTitle, null);
					if(printjob != null) {
						Graphics pg = null;
						Dimension pd = printjob.getPageDimension();
						int pwidth = pd.width, pheight = pd.height, startx, starty;
						// printAll renders the whole panel into one image, which is then tiled
						// across pages.
						Image printImage = createImage(size().width, size().height);
						pg = printImage.getGraphics();
						printAll(pg);
						pg.dispose();

						// Each page shows a slice of the panel. The first column is drawn at x 20
						// and advances pwidth-40; later columns are offset by -(startx-40) and
						// advance pwidth-80. Rows work the same way, with y 40 and pheight-80 for
						// the first and offsets -(starty-80) and pheight-160 after. A null page
						// graphics ends the current row only.
						int count = 0;
						for(starty = 0; starty < size().height; ) {
							int count2 = 0;
							for(startx = 0; startx < size().width; ) {
								pg = printjob.getGraphics();
								if(pg!=null) {
									if(count == 0) {
										if(count2 == 0) {
											pg.drawImage(printImage, 20, 40, this);
											startx += pwidth-40;
										} else {
											pg.drawImage(printImage, -(startx-40), 40, this);
											startx += pwidth-80;
										}			
									} else {
										if(count2 == 0) {
											pg.drawImage(printImage, 20, -(starty-80), this);
											startx += pwidth-40;
										} else {
											pg.drawImage(printImage, -(startx-40), -(starty-80), this);
											startx += pwidth-80;
										}	}
									count2++;
									pg.dispose();
								} else {
									break;
								}
							}
							if(count == 0) starty += pheight-80;
							else starty += pheight-160;
						count++;
						}
					}
				} catch (netscape.security.ForbiddenTargetException ef) {
					(ap).showErrorBox(messages.AppletMsgs.PrintDeniedError);
				} catch (Exception ex) {
					// The exception text fills the first argument of the PrintGenError pattern.
					String[] printgenerr = { ex.toString() };
					Format formatter = new java.text.MessageFormat(messages.AppletMsgs.PrintGenError);
					(ap).showErrorBox(formatter.format(printgenerr));
					ex.printStackTrace(System.out);
				} finally {
					if(printjob != null) printjob.end();
					fr.dispose();
			netscape.security.PrivilegeManager.revertPrivilege("UniversalPrintJobAccess");
				}
			}
			return(true);
		}
		if(e.target instanceof Choice) {
			// The selected bin is mapped to the same position in the new granularity. Decile 4
			// becomes percentile 40 or demidecile 8; percentile 37 becomes demidecile 7 or decile
			// 4; demidecile 7 becomes decile 4 (3.5 rounded). The result is clamped to the bin
			// range. Reselecting the same item changes nothing.
			int o = BinGranChoice.getSelectedIndex();
			if(o != bingranchoice){
				recalculateminmax = true;
				bingranchoice = o;
			switch(bingranchoice) {
				case(0): // percentile bins
					binnumber = binnumber*binwidthadj;
					if(binnumber <= 0) binnumber = 1;
					if(binnumber > 100) binnumber = 100;
					binwidthadj = 1;
					chartwidth = 300;
					break;
				case(1): // demidecile bins
					if(binwidthadj ==1) binnumber = (int)(Math.round(binnumber/5.0)); 
					if(binwidthadj ==10) binnumber = binnumber*2;
					if(binnumber <= 0) binnumber = 1;
					if(binnumber > 20) binnumber = 20;
					binwidthadj = 5;
					chartwidth = 293;
					break;
				case(2): // decile bins
						if(binwidthadj ==1) binnumber = (int)(Math.round(binnumber/10.0));
						if(binwidthadj ==5) binnumber = (int)(Math.round(binnumber/2.0));
						if(binnumber <= 0) binnumber = 1;
						if(binnumber > 10) binnumber = 10; 
						binwidthadj = 10;
						chartwidth = 285;
				}
			}
			if(recalculateminmax == true)
			{
				// Called only after binwidthadj is updated, so adjBinNumber reads the new
				// granularity's cutoffs. The repaint then rescales.
				binnumber = this.adjBinNumber(binnumber);
				repaint();
			}
			return(true);
		}
		return(false);
	}

	/**
	 * Moves forward past bins whose cutoff equals the next bin's. With cutoffs "9|7|7|7|3" and
	 * obin 2, it steps to 3, then 4, and stops where 7 differs from 3. obin must be at least 1;
	 * values at or past the last bin are returned unchanged.
	 */
	public int adjBinNumber(int obin) {
		Vector vtmp = null;
		switch(binwidthadj) {
			case(1): vtmp = Cutoffpercentile; break;
			case(5): vtmp = Cutoffdemidecile; break;
			case(10): vtmp = Cutoffdecile; break;	
		}

		// skip bins sharing the same cutoff value
		if(obin < vtmp.size()) {
			String str = (String)vtmp.elementAt(obin-1);
			String str2 = (String)vtmp.elementAt(obin);

			while((obin < vtmp.size()) && ((str).equals(str2))) {
				obin++;
				if(obin  < vtmp.size()) {
					str = (String)vtmp.elementAt(obin-1);
					str2 = (String)vtmp.elementAt(obin);
				}		
			}
		}
		return(obin);
	}
	/**
	 * Down, drag and up all use the same handler, so dragging tracks the bin continuously.
	 */
	public boolean mouseDown(Event e, int x, int y) { 
		return(mouse(e, x, y)); 
	}
	
	public boolean mouseDrag(Event e, int x, int y) { 
		return(mouse(e, x, y));
	}
	
	public boolean mouseUp(Event e, int x, int y) { 
		return(mouse(e, x, y));
	}
	
/**
 * The thresholds equal 25 customers per bin: 2500/100, 500/20 and 250/10. A low testdatacount
 * alone selects warningToFewCustomersTrain, a low productiondatacount alone selects
 * warningToFewCustomersProduction, and both low selects Both.
 */
public void showWarningIfNeeded(){
		
		int granform = 0;
		
		String txt = null;
	
		switch(binwidthadj) {
		case(1): // percentile bins
			granform = 2500;
			break;
		case(5): // demidecile bins
			granform = 500;
			break;
		case(10): // decile bins
			granform = 250;
		}
		
		
		if((productiondatacount < granform) || (testdatacount < granform)) {
			if((productiondatacount >= granform) && (testdatacount < granform))
				txt = messages.AppletMsgs.warningToFewCustomersTrain;
			else if((productiondatacount < granform) && (testdatacount >= granform))
				txt = messages.AppletMsgs.warningToFewCustomersProduction;
			else txt = messages.AppletMsgs.warningToFewCustomersBoth;
			
		}
		
		// Any previous box is hidden and disposed first, so at most one warning exists at a time.
		if(msg != null) {
			msg.hide();
			msg.dispose();
			msg = null;
		}
		if(txt != null) {
			msg = new MsgBox(messages.AppletMsgs.warning, txt,messages.AppletMsgs.OK);
		}

	}

}
