/*
 * Builds a histogram chart from the owning ChartDate's parameters and draws it with its legend.
 * The constructor reads the attribute name, the range header, the active set, a
 * whitespace-separated list of bin values and one label per bin ("range0", "range1", ...), and may
 * build a link URL on the applet's host. paint and update draw into a shared offscreen image that
 * is copied to the screen in one step. A click opens the link and sets a flag so that the next
 * update shows a loading message instead of the chart.
 */
import common.graphics.Histogram;
import common.graphics.PieChart;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

class ChartDateCanvas extends Canvas {

	Image offImage;
	Graphics offGraphics;
	Dimension offDimension;
	URL url;

	String ranges = "";
	String attr_name = " ";
	String range_hdr = "";
	String active_set = "0";

	Vector Legend;
	PieChart p = new PieChart();
	boolean repaint=false;
	/**
	 * One row per bin: column 1 holds the bar width, column 2 the bar height; column 0 is not set
	 * here and keeps Java's default 0.0.
	 */
	double XYValues[][];
	ChartDate cd;

	public ChartDateCanvas(ChartDate cd) {

		this.cd = cd;
		try {	
			setBackground(Color.white);
                       
			attr_name = cd.getParameter("attr_name");
			range_hdr = cd.getParameter("range");
			active_set = cd.getParameter("active_set");
			
		   	String bin_vals=cd.getParameter("bin_values");
		   	StringTokenizer st = new StringTokenizer(bin_vals);
		   	// The token count fixes the row count, so "12 30 5" gives three bins and needs
		   	// parameters range0 to range2.
		   	int n=st.countTokens();
		   	XYValues = new double[n][3];
		   
		   	int i=0;
	
		   	Legend  =	new Vector();
		   
			while(st.hasMoreTokens()) {
				String range = cd.getParameter("range"+i);		
				// Spaces become '+' for the query string, so "0 to 10" at i = 0 appends
				// "&range0=0+to+10".
				ranges=ranges+"&"+"range"+i+"="+range.replace(' ','+');
				System.out.println("range: "+range);
				Legend.addElement(range);
				// A non-numeric token throws NumberFormatException, which the catch below reports,
				// ending construction at that point.
				XYValues[i][2]=new Double(st.nextToken()).doubleValue();
				XYValues[i][1]=1.0; //Initial width will be 1 unit
  				i++;
			}	
			System.out.println("ranges: "+ranges);
			for (int j=i;j<n;j++) {
				XYValues[j][2]=0.0;
				XYValues[j][1]=1.0; //Initial width will be 1 unit
			}	

			String acturl = cd.getParameter("url");

			// A missing "url" parameter gives null from getParameter, and the exception from trim
			// is caught below, leaving url null.
			if (!acturl.trim().equals("")) {
				acturl = acturl+"&active_set="+active_set+ranges;	
				url = new URL("http://"+cd.getCodeBase().getHost()+acturl);
			}
				
		} 

		catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Always consumes the click; with no URL it does nothing else.
	 */
	public boolean mouseDown(Event evt,int x,int y) {	

       
          if (url != null) {
	    // jump to the URL specified
	    cd.getAppletContext().showDocument(url, "Main");
	    repaint = true;
	    repaint();
          }
	

        return true;
	}
	
	public void start() {

	}

	public void stop() {
	}
	
	/**
	 * Overriding update skips AWT's default clear before paint; once the flag is set it draws the
	 * title and loading text instead of the chart.
	 */
	public void update(Graphics g) {
		if (repaint) {
		clear(g);
		
		Font f = new Font("SansSerif",Font.PLAIN,18);
		offGraphics.setFont(f);
		offGraphics.drawString(attr_name,10,45);
		f = new Font("SansSerif",Font.ITALIC,16);
		offGraphics.setFont(f);
		offGraphics.drawString(messages.AppletMsgs.load,20,100);
		g.drawImage(offImage,0,0,this);
		
		} else {
		paint(g);
		}
	}

	/**
	 * Recreates the offscreen buffer on first use or after a resize, then blanks it to white and
	 * leaves the pen black; update relies on this before touching offGraphics.
	 */
	public void clear(Graphics g) {

		Dimension d = size();

		// create the offscreen buffer and associated Graphics
		if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
			offDimension =  d;
			offImage = createImage(d.width, d.height);
			offGraphics = offImage.getGraphics();
		}
      
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0,0,d.width, d.height);
		offGraphics.setColor(Color.black);

	}



	public void paint(Graphics g) {
		
		Dimension d = size();

		// create the offscreen buffer and associated Graphics
		if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
			offDimension =  d;
			offImage = createImage(d.width, d.height);
			offGraphics = offImage.getGraphics();
		}
      
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0,0,d.width, d.height);
		offGraphics.setColor(Color.black);

		Font f = new Font("SansSerif",Font.PLAIN,18);
		offGraphics.setFont(f);

		offGraphics.drawString(attr_name,10,45);
		f = new Font("SansSerif",Font.PLAIN,18);
		offGraphics.setFont(f);
		offGraphics.drawString("%",0,70);

		// The histogram takes the left half, from y = 60 down to 10 pixels above the bottom edge.
		Dimension origin = new Dimension(0,60);
		Dimension bounds = new Dimension(size().width/2,size().height-10);
	 	Histogram hist = new Histogram(XYValues, origin, bounds, 1.0);
	 	hist.showHistogramWithColors(offGraphics,XYValues, origin, bounds);
	 	// After the histogram the legend starts 10 pixels right of it and runs to the full width;
	 	// at width 400 the histogram spans 0 to 200 and the legend 210 to 400.
	 	origin.width=bounds.width+10;
	 	bounds.width = size().width;	

		offGraphics.setColor(Color.black);

		offGraphics.drawString(range_hdr,origin.width,75);	
	 	p.drawLabels(offGraphics,Legend, origin, bounds);

		g.drawImage(offImage,0,0,this);
	}
}
