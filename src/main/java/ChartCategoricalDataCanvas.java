/*
 * A canvas that draws a pie chart of category counts next to a legend, with every input read once
 * from the owning applet's parameters in the constructor. The attr_counts and attr_values
 * parameters are split on whitespace into the Values and LegendName vectors, which paint hands to
 * PieChart. Drawing is double-buffered: paint and clear create an off-screen image matching the
 * canvas size, or rebuild it when the size changes, draw into it, then copy it to the screen. When
 * a url parameter was given, a click opens that page in the frame named Main and makes update show
 * a loading message instead of the chart.
 */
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

class ChartCategoricalDataCanvas extends Canvas{
    

    /**
     * Values holds the count tokens as strings, in the same order as the legend names. Nothing
     * checks that the two vectors have the same length.
     */
    Vector LegendName = new Vector();
    Vector Values = new Vector();
    /**
     * Set by mouseDown; nothing in this class resets it, so after a click every update draws the
     * loading text.
     */
    boolean repaint = false;
    String attr_name = "";
    String active_set = "0";
    URL url;
    ChartCategoricalData ccd;
    
    PieChart p = new PieChart();
    
    Image offImage;
    Graphics offGraphics;
    Dimension offDimension;
    
    public ChartCategoricalDataCanvas(ChartCategoricalData cc) {
		
        ccd = cc;
        try{
            setBackground (Color.white);

            attr_name = ccd.getParameter("attr_name");
            active_set = ccd.getParameter("active_set");
            StringTokenizer st1 = new StringTokenizer(ccd.getParameter("attr_values")); //attr_values are the legend names
            StringTokenizer st2 = new StringTokenizer(ccd.getParameter("attr_counts")); //attr_Count are the number per bucket

            while(st2.hasMoreTokens()) {
                Values.addElement(st2.nextToken());
            }
            while(st1.hasMoreTokens())  {
                String strName = st1.nextToken();
                // Tokens cannot contain whitespace, so names arrive with '+' in place of spaces
                // and '*' in place of double quotes. For example, "New+York" becomes "New York".
                strName = strName.replace('+', ' ');
                strName = strName.replace('*', '\"'); // quote
                LegendName.addElement(strName);
            }
			
            String s = ccd.getParameter("url");
            // A blank url parameter leaves url null, so clicks do nothing. A missing parameter
            // makes getParameter return null, the trim throws, and the catch skips show().
            if (!s.trim().equals("")) {
            	s += "&active_set=" + active_set; //pass the active set along
            	url = new URL("http://" + ccd.getCodeBase().getHost() + s);
            }
            show();
        }catch (Exception ne)
        {
            System.out.println("url:" + url);
        }
    }
    
    public boolean mouseDown(Event evt, int x, int y)
    {
        if (url != null)
        {
            repaint = true;
            ccd.getAppletContext().showDocument(url,"Main");
            repaint();
        }
        return true;
    }
    
    public void start(){}
    
    public void stop(){}
    
    public boolean mouseUp(Event evt, int x, int y)
    {
        return true;
    }
    
    /**
     * Overrides Component.update, whose default clears the background before painting. Before a
     * click this goes straight to paint; after a click it draws only the title and the loading
     * message through the buffer.
     */
    public void update(Graphics g)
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
    }//END OF UPDATE
    
    public void clear(Graphics g)
    {
        Dimension d = size();
        
        // The buffer is rebuilt only when it does not exist yet or the canvas size has changed
        // since it was made.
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
	
        Dimension Origin = new Dimension (0, 70);
        // The pie gets half the canvas width, starting below the title at y=70. The legend then
        // starts at that half-width and is given the full width as its bound.
        Dimension Bounds = new Dimension (size().width/2,size().height-10);
        p.showPieChart (offGraphics, Values, Origin, Bounds);
	
        Origin.width = Bounds.width;
        Bounds.width =  size().width;
        p.drawLabels (offGraphics, LegendName, Origin, Bounds);

        g.drawImage(offImage, 0, 0, this);
    }//END OF PAINT
    
} //END OF ChartCategoricalDataCanvas class
