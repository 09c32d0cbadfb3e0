/*
 * An applet that, on its first init, loads a population from a URL made from the page host and the
 * "pop" parameter. It then reads a companion ".entropy" file giving per-segment attribute order
 * into SortedAttrs, and hands both to a segCanvas placed under a Print button. Any action event
 * prints the applet and canvas through a new ChartPrinter.
 */
import common.util.population;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import messages.AppletMsgs;

public class SegChart extends Applet
{
  /**
   * Set after the first init so that later calls do not reload the data or add the components
   * again.
   */
  boolean dataready = false;
  URL theURL;
  population p;
  float [][] entropyValues;
  segCanvas   segC;
  ChartPrinter    chartPrinter;
  int [][] SortedAttrs;
  boolean appletFailed = false;
  String Print=AppletMsgs.PrintButton;
  String PrintTitle=AppletMsgs.PrintTitle;
  Button bPrint=new Button(Print);

  public void init()
  {

    if (!dataready)
    {
      String strURLd = "http://" + getCodeBase().getHost() + getParameter("pop");
      String strURL = "http://" + getCodeBase().getHost() + getParameter("pop");

      try {
        	theURL = new URL(strURL);
              	p = new population(theURL);
		// One row per segment and one column per attribute, filled by getAttributeOrder; cells it
		// does not reach keep Java's default of zero.
		SortedAttrs = new int[p.numSegs][p.numAttrs];
		getAttributeOrder(strURLd);
      } catch (MalformedURLException MURLe) {
             System.out.println("Bad URL: "+ theURL);
      }

      // Set background to white
      setBackground(Color.white);
      setLayout(new BorderLayout());

	Container sub = new Panel();
	sub.setLayout(new BorderLayout());
	sub.add(bPrint,"West");
	add(sub,"North");

	// Create the canvas
	segC = new segCanvas(p,SortedAttrs,getCodeBase(),
		"../images/model_build_t.gif",this);
	// Leaves 25 pixels of height for the Print button row placed in the North area.
	segC.resize(size().width, size().height-25);

	add(segC, "Center");
    }

    dataready = true;
  }

   // print event
   public boolean action(Event evt, Object arg)
   {
      // A new printer is made for every action, and the event is not checked, so any action event
      // in the applet prints.
      chartPrinter = new ChartPrinter();
      chartPrinter.printIt(this,segC);
      return true;
   }

  // simply run the show() method for this Layout Manager frame
  public void start() { this.show(); }

  public void stop()
  { }

    /**
     * Reads characters until a newline, which is not included in the result; any IOException,
     * including reaching the end of the stream, makes it return an empty string.
     */
    String readTextLine(DataInputStream dis)
    {
	String retString = "";
	try
	  {
		char aChar;
		retString = "";
		aChar = dis.readChar();
		while (aChar != '\n')
		{
			retString = retString + String.valueOf(aChar);
			aChar = dis.readChar();
		}
	  }
        catch (IOException ex)
        {
	  System.out.println("IO Error: " + ex.getMessage());
          retString="";
        }
	return retString;
    }

   /**
    * Reads strURL plus ".entropy" one line per segment, each line holding space-separated
    * attribute indexes.
    */
   void getAttributeOrder(String strURL) {
	InputStream URLStream = null;
	try
	  {
		StringTokenizer st;
		String value;
		int k;
		int x;
		String strLine = "";
		strURL = strURL + ".entropy";
		theURL = new URL(strURL);

        	//open the connection to read the .entropy file.
        	URLStream = theURL.openStream();
        	if (URLStream == null)
                	System.out.println("URL not found");

        	DataInputStream dis = new DataInputStream(new BufferedInputStream
                                                                (URLStream));
        	// Rows 1 to numSegs-1 are filled, so row 0 keeps its zeros; a line "3 0 2" for row x
        	// sets SortedAttrs[x][0..2] to 3, 0 and 2.
        	for (x=1; x < p.numSegs; x++)
		{
			 strLine = readTextLine(dis);
			 st = new StringTokenizer(strLine," " ,false);
			 k = 0;
			 while (st.hasMoreTokens())
			 {
				value = st.nextToken();
				SortedAttrs[x][k] = Integer.valueOf(value).intValue();
				System.out.println(SortedAttrs[x][k] + " ");
				k++;
			}
		}
	  }
        catch (IOException ex)
        {
	  System.out.println("IO Error: " + ex.getMessage());
	  System.out.println("Failed reading the clname file" + strURL);
	}
	finally
	{
	  try { if (URLStream != null) URLStream.close(); } catch (IOException ex) {}
	}
  }

  public void paint(Graphics g)
  {
	segC.paint(g);
	repaint();
  }

  /**
   * Drawing goes straight to the canvas without first clearing the background.
   */
  public void update(Graphics g)
  {
	segC.paint(g);
  }

} // class SegChart extends Applet
