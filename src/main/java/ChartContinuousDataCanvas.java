/*
 * A canvas that draws a histogram of binned numeric data beside a legend of value ranges, with all
 * input taken from applet parameters in the constructor. The constructor splits min_value to
 * max_value into five equal buckets and labels each bin with its rounded range. It also stores
 * each value from bin_values in XYValues for Histogram. paint double-buffers like the categorical
 * chart, drawing the title, a "%" mark, the histogram in the left half and the range legend in the
 * right half. With a url parameter, a click opens that page in the Main frame and switches update
 * to a loading message.
 */
import common.graphics.Histogram;
import common.graphics.PieChart;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

class ChartContinuousDataCanvas extends Canvas{
        
	Image offImage;
	Graphics offGraphics;
	Dimension offDimension;
	ChartContinuousData ccd;
	
	URL url;
	String attr_name = " ";
        String range_hdr = "";
	String active_set = "0";
	Vector Legend;
	PieChart p = new PieChart();
	boolean repaint = false;
	String MissingStr = "";
	/**
	 * There is one row per bin_values token. Column 1 holds the bin index, column 2 holds the bin
	 * value, and column 0 stays 0.
	 */
	double[][] XYValues;
		
	public ChartContinuousDataCanvas(ChartContinuousData cc)
        {
		
		double maxval, minval, bucketsize, nextval, prevval, diff;
                //prevval is the lower value of the bucket
                //minval is the original lower value
		ccd = cc;
		
		try{
			setBackground (Color.white);
			MissingStr  = ccd.getParameter("MissingStr");
			attr_name = ccd.getParameter("attr_name");
                        range_hdr = ccd.getParameter("range");
			active_set = ccd.getParameter("active_set");
			minval =  (new Double(ccd.getParameter("min_value"))).doubleValue();
			maxval = (new Double(ccd.getParameter("max_value"))).doubleValue();
			// The span is always cut into five buckets, whatever the number of tokens. For
			// example, min 0 and max 50 give a size of 10 and labels "0.0 - 10.0", "> 10.0 - 20.0"
			// and so on up to "> 40.0 - 50.0".
			bucketsize = (maxval - minval)/5;
			nextval = minval;
			prevval = nextval;
			nextval += bucketsize;
			StringTokenizer st2 = new StringTokenizer (ccd.getParameter("bin_values"));
			XYValues = new double[st2.countTokens()][3];
			Legend = new Vector();
			String str1;
			String str2;
			String str;
			int i = 0, leni = 0, lenf = 0, posi, posf;
			boolean firstone = true;
			
			while (st2.hasMoreTokens())
			{
				// Both ends are rounded to two decimals on each pass, and the next lower bound is
				// the rounded upper bound. Labels therefore meet exactly, e.g. with a bucket of
				// 1/3: 0.0, 0.33, 0.66.
				prevval = Math.round(prevval * 100)/100.0;
				nextval = Math.round(nextval * 100)/100.0;
				str1 = (new Double(prevval)).toString();
				str2 = (new Double(nextval)).toString();
				leni = str1.indexOf('.');
				lenf = str2.indexOf('.');
				System.out.println("minlen: " + str1.length() 
					+ "mindot: " + leni
					+ "maxlen: " + str2.length() 
					+ " maxdot: " + lenf);
				posi = str1.indexOf('E');
				// If more than two characters follow the dot, the text is cut to one decimal and
				// any exponent is kept. For example, 1.23456789E7 becomes "1.2E7", while "12.35"
				// is left as it is.
				if (leni != -1 && str1.length() > leni + 3)
				{
					if (posi != -1)
						str1 = str1.substring(0, leni + 2) + str1.substring(posi);
					else
						str1 = str1.substring(0, leni + 2);
				}
				posf = str2.indexOf('E');
				if (lenf != -1 && str2.length() > lenf + 3)
				{
					if (posf != -1)
						str2 = str2.substring(0, lenf + 2) + str2.substring(posf);
					else
						str2 = str2.substring(0, lenf + 2);
				}
				
				// The first label gets two leading spaces so it lines up with the "> " prefix of
				// the others. Bins from index 5 on, past the five buckets, take the MissingStr
				// label instead of a range.
				if (firstone)  // check only the first time
					str = "  " + str1 + " - " + str2;   // put spaces betw > and the numbers
				else if (i < 5)
					str = "> " + str1 + " - " + str2;  // put spaces betw > and the numbers
				else
					str = MissingStr;	
				System.out.println("range: " + str);
				Legend.addElement(str);
				// A non-numeric token throws here and ends the loop. Rows not yet filled keep
				// zeros, and url is never set.
				XYValues[i][2] = (new Double (st2.nextToken())).doubleValue();
				XYValues[i][1] = i;

				prevval = nextval;
				nextval += bucketsize;
				i++;

				firstone = false;
			}
                        // Any exception in this constructor is printed, leaving XYValues, Legend
                        // or url possibly null.
                        String s = ccd.getParameter("url");
			  // As in the categorical canvas, a blank parameter leaves url null and a missing one
			  // throws into the catch. active_set is appended to the query that goes to the
			  // applet's own host.
			  if (!s.trim().equals(""))
			  {
				s += "&active_set=" + active_set; //pass the active set along
				url = new URL("http://" + ccd.getCodeBase().getHost() + s);
			  }
			    
		}
		catch ( Exception e )
		{
			e.printStackTrace(System.out);
		}
	}
	
	public boolean mouseDown (Event e, int x, int y)
	{
		if (url != null)
		{
		  ccd.getAppletContext().showDocument(url,"Main");
		  repaint = true;
		  repaint();
 		}
		return true;
	}
	
	public void start(){}
	public void stop(){}
	
	/**
	 * Before a click this just calls paint. After a click it draws only the title and the loading
	 * message through the off-screen buffer.
	 */
	public void update( Graphics g )
	{
		if (repaint)
		{
			clear(g);
			Font f=new Font("SansSerif",Font.PLAIN,18);
			offGraphics.setFont(f);
			FontMetrics fm=offGraphics.getFontMetrics(f);
			offGraphics.drawString(attr_name,10,45);
			f=new Font("SansSerif",Font.ITALIC,16);
			offGraphics.setFont(f);
			offGraphics.drawString(AppletMsgs.load,20,100);

			g.drawImage(offImage, 0, 0, this);
		}
		else
		{
			paint(g);
		}
	}
	
	public void clear(Graphics g)
	{
	    Dimension d = size();
		
	    // The buffer is rebuilt only when it is missing or the canvas has been resized.
	    if(offGraphics == null || d.width != offDimension.width || d.height != offDimension.height)
	    {
	      offDimension = d;
	      offImage = createImage(d.width, d.height);
	      offGraphics = offImage.getGraphics();
	    }
	    offGraphics.setColor(Color.white);
	    offGraphics.fillRect(0, 0, d.width, d.height);
            offGraphics.setColor(Color.black);
	}
	
	public void paint (Graphics g) {
		
		Dimension d = size();
		
		if(offGraphics == null || d.width != offDimension.width || d.height != offDimension.height)
		{
		  offDimension = d;
		  offImage = createImage(d.width, d.height);
		  offGraphics = offImage.getGraphics();
		}
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0, 0, d.width, d.height);
		offGraphics.setColor(Color.black);
		
		int wid;
		Font f=new Font("SansSerif",Font.PLAIN,18);
		offGraphics.setFont(f);
		
		wid = size().width;
		offGraphics.drawString(attr_name,10,45);
		
	        offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 18));
	        offGraphics.drawString("%", 0, 70);
				
		// A new Histogram is built on every paint from XYValues. It gets half the width, starting
		// at y=60 just under the "%" mark.
		Dimension Origin = new Dimension (0, 60);
        Dimension Bounds = new Dimension (size().width/2,size().height-10);
		Histogram HG = new Histogram (XYValues, Origin, Bounds, 1.0);
		HG.showHistogramWithColors (offGraphics, XYValues, Origin, Bounds);
		
		// The legend starts 10 pixels right of the histogram's width. range_hdr is drawn at y=75
		// as the legend's heading, with the full canvas width as the right bound.
		Origin.width = Bounds.width + 10;
        Bounds.width =  size().width;
        offGraphics.setColor(Color.black);
        offGraphics.drawString(range_hdr,Origin.width, 75);
        p.drawLabels (offGraphics, Legend, Origin, Bounds);
        
		g.drawImage(offImage, 0, 0, this);
	}
} //end of class
