import common.graphics.StackedBarGraph;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

/**
 * This class is used by the Attribute Comparison Applet to display the attribute's
 * comparison bar graph.  When the user clicks the Print button, the applet
 * is handed to a ChartPrinter.  Depending on the 
 * instruction coming from the browser, the InsightCompare
 * applet will load data items from a server for multiple attributes.
 */

public class InsightCompare extends Applet implements ActionListener {

    final boolean TRACE = false;

    boolean dataready = false, appletfailed = false;
    Vector LegendName, Values;
    Vector attr_names = new Vector();
    Vector LegendNameVector, ValuesVector;
    StackedBarGraph SBG = new StackedBarGraph();
    String urlName;

    // Indices of the previously drawn and the currently selected attribute.
    int previousSelectedIndex = -1, currentlySelectedIndex;
    // Off Screen Image
    Image offImage;
    // Off Screen graphics
    Graphics offGraphics;
    //Off Screen Dimension
    Dimension offDimension;
    // Attribute choice box.
    Choice attrChoiceBox;

    boolean skip_1001 = false;

    // Print button.
    String Print = AppletMsgs.PrintButton;
	String PrintTitle = AppletMsgs.PrintTitle;
    Button printButton = new Button(Print);

    // Print chart object.
    ChartPrinter chartPrinter;
	
	/**
     * Initializes the applet by loading the list of attribute names
     * and then the values of the preselected attribute.
     */
   public void init () {


       if (!dataready) {  // Only initialize once.
	    urlName = getParameter("url");
	    URL codeBase = getCodeBase();		     
	    urlName = "http://" + codeBase.getHost() + urlName;


        // Preload attribute values first before anything else.
	    loadData("");


	    setBackground(Color.white);
		Panel p0 = new Panel();
        setLayout(new BorderLayout());

        //add print button

		Panel pr = new Panel();
        pr.setLayout(new BorderLayout());
		pr.add(printButton, BorderLayout.WEST );
        printButton.addActionListener(this);
        p0.add(pr,BorderLayout.NORTH );
        // If the connection failed, then skip the rest.
        if (!appletfailed) {
	        attrChoiceBox = new Choice();
            // We need 2x size, since each column can be either selected or unselected.
	        ValuesVector = new Vector(2*attr_names.size());
	        LegendNameVector = new Vector(2*attr_names.size());
		    Object empty = null; // Initially, no values.
		    // Select the predefined attribute.
		    String a_name = getParameter("attr");
		    int selectedIndex = 0, found = 0;
		    while ( (a_name != null) && (found == 0)&&(selectedIndex<attr_names.size()) ) {
                if (a_name.equals(attr_names.elementAt(selectedIndex))) {
                    found = 1;
                }
    	        else {selectedIndex++;}
 	        }
		    // An attribute missing from the list selects the first one.
		    if (selectedIndex == attr_names.size()) selectedIndex = 0;
		    // Truncate attribute names that do not fit beside the print button.

		    FontMetrics fm = getFontMetrics(getFont());
		    int bW = fm.stringWidth("  " + AppletMsgs.PrintButton + " ");	    
		    int aNW = fm.stringWidth("00000") * 2;	    
		    int aW = size().width - bW - aNW; 
	        for (int a_i=0; a_i<attr_names.size(); a_i++) {
	    	    String T = (String) attr_names.elementAt(a_i);
		        while ( fm.stringWidth(T) > aW ) {
		            T = T.substring(0, T.length() - 1);
		        }

	            attrChoiceBox.addItem(T);
	            ValuesVector.addElement(empty);
	            LegendNameVector.addElement(empty);
	            ValuesVector.addElement(empty);
	            LegendNameVector.addElement(empty);
	        }
        	if (attr_names.size()>0) {
	            attrChoiceBox.select(selectedIndex);
		        p0.add(attrChoiceBox);
	        }
	        add(p0,BorderLayout.NORTH);

	        // Load the first column to compare.
	        currentlySelectedIndex = selectedIndex;
	        if (attr_names.size()>0)
	            loadData((String)attr_names.elementAt(selectedIndex));
	    }

	}

	dataready = true;

    show();
   
   }

	private void printChart() {
		chartPrinter = new ChartPrinter();
        chartPrinter.printIt(this);	
	}

    /**
     * Called when the user hits the Print button.
     */
    public void actionPerformed(ActionEvent event) {		
		printChart();
    }


    /**
     * Read the data from the url.
     *
     * @param attrName is the attribute name to compare and display against;
     *                 an empty name loads the list of attribute names.
     */
     public void loadData (String attrName) {

		BufferedReader in = null;
		try {
			URL x = null;
			URLConnection conn = null;
			String InputURLString = "";
			String tmp = null;

			if (!attrName.equals(""))
		   		x = new URL(urlName + "&attrName=" + URLEncoder.encode(attrName));
			else
				x = new URL(urlName);

			conn = x.openConnection();
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false); // Do not cache pages

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			for (String s; (s = in.readLine())!= null; ) {
				InputURLString=InputURLString.concat(s+"\n");
			}
			in.close();
			if (InputURLString.length() > 0)
				tmp = InputURLString;
			if ((tmp != null)&&(tmp.length()>0)) {
				parseContent(tmp.trim(), attrName);
			}
			else {
				tmp=null;
				repaint();
			}

		}
		catch (Exception e) {
			e.printStackTrace(System.out);
			System.out.println("Error readin in updated data: "+e);
			appletfailed = true;
		}
		finally {
			try { if (in != null) in.close(); } catch (Exception e) {}
		}

    }



	/**
	 * Parses contents based on the delimiter \n, stopping at the first
	 * line containing an HTML comment.
	 *
	 * Each row starts with the attribute name, followed by \u0001-separated
	 * "legend,value" pairs; a pair without a legend gets "N/A".
	 *
	 * When loading a specific attribute, the first row is stored at
	 * index 2*currentlySelectedIndex and the following rows at
	 * 2*currentlySelectedIndex+1.
     *
     * @param Content   the given input
     * @param attrName  represents the attribute's name to compare against.
	 *
	 */
	 void parseContent (String Content, String attrName) {

		StringTokenizer rowToken = new StringTokenizer(Content, "\n", false);
		String rowString;
		boolean firstRow = true; // This is used to detect if the returned page is erroneous.

		while (rowToken.hasMoreTokens()) {
			rowString = rowToken.nextToken();
			if (rowString.indexOf("<!--")>= 0) {
				// Stop at the first HTML comment.
				break;
			}
			if (firstRow) {
				// If the first line looks like an HTML page or a header,
				// the server returned an error.
				if  (rowString.indexOf("<html>")>= 0) {
					appletfailed=true;}
				if  (rowString.indexOf("Content-type")>= 0) {
					appletfailed=true;}
		
			
			
			}

			StringTokenizer attRowToken = new StringTokenizer(rowString, "" + ((char)1), false);
			// First token is the attr name.
			String attr_name = attRowToken.nextToken();
			// add it to the vector to be used for selection by the attributes.
			if (attrName.equals("")) {
				attr_names.addElement(attr_name);
			}

			LegendName = new Vector();
			Values = new Vector();
			while (attRowToken.hasMoreTokens()) {
				String keyValuePair = attRowToken.nextToken();
				StringTokenizer legend = new StringTokenizer(keyValuePair, ",", false);
				String a_legend;
				// The second attribute may not exist for all the entries.
				if (legend.countTokens()==2)
					a_legend=legend.nextToken();
				else a_legend = "N/A";
				LegendName.addElement(a_legend);
				String a_value = legend.nextToken();
				Values.addElement(a_value);
			}
			if (!attrName.equals("")) {
		        if (firstRow) {
  		           LegendNameVector.setElementAt(LegendName, 2*currentlySelectedIndex);
			       ValuesVector.setElementAt(Values, 2*currentlySelectedIndex);
		        }
		        else {
 		           LegendNameVector.setElementAt(LegendName, 2*currentlySelectedIndex+1);
			       ValuesVector.setElementAt(Values, 2*currentlySelectedIndex+1);
		        }
			}
			firstRow = false;
	    }
	}

	 public void start(){}

	/**
	 * Sends the currently selected attribute to the save url.
	 */
	 public void stop(){

		try {
			URL x = null;
			URLConnection conn = null;

		   	String urlName = getParameter("urlSave");
		        URL codeBase = getCodeBase();		     
		        urlName = "http://" + codeBase.getHost() + urlName;
			urlName = urlName + "&attrVal=" + URLEncoder.encode((String)attr_names.elementAt(currentlySelectedIndex));

			x = new URL(urlName);
			conn = x.openConnection();
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false); // Do not cache pages
			InputStream stream = conn.getInputStream();
			while (stream.read()!= -1) {} // reading the response completes the request.
			stream.close();

		}
		catch (Exception e) {
			System.out.println("applet failed in stop");
			e.printStackTrace(System.out);
		}
	}

    public boolean handleEvent( java.awt.Event evt) {
		if ( evt.target == attrChoiceBox ) { 
		    switch(evt.id){
			    // Key events on the choice box set skip_1001, so that the
			    // following action event (id 1001) does not redraw; an action
			    // event without a preceding key event disables the box and repaints.
			    case  Event.KEY_PRESS : 
			    case  Event.KEY_ACTION : 
			    case  Event.KEY_ACTION_RELEASE : skip_1001 = true; return false;
			    case  Event.KEY_RELEASE : skip_1001 = true; 
				if ( evt.key == Event.ENTER ) {
				    // Enter key is released, so it is exactly like the Clicking the 
				    // mouse.
		    		    attrChoiceBox.disable();
		    		    repaint(); 
				}
				return false;
			    case Event.ACTION_EVENT : if (!skip_1001) { 
		    				    attrChoiceBox.disable();
		    				    repaint(); 
					        }
				        return true;
			    default : skip_1001 = false; break;
			    // false is returned, then the other default objects will handle the 
			    // events.
		    }
		}
		return false;
    }

    public void paint(Graphics g) {
    
        update(g);
        repaint(); // Explicitly force one more repaint.
    }

    /**
     * Updates the applet.
     */
    public void update (Graphics g) {
    
		// New window size
		Dimension d = size();
		
		// Value of the space taken up by bkgnd color.
		final Dimension border = new Dimension(10,10);
		// Margins from the borders
		Dimension margin = new Dimension(size().width - border.width, size().height - border.height);

		// Offscreen code. Make it around the images.
		if( offGraphics == null || d.width != offDimension.width || d.height != offDimension.height) {
			offDimension = d;
			offImage = createImage(d.width,d.height);
				offGraphics = offImage.getGraphics();
			previousSelectedIndex = -1; // the new image is blank, so it must be drawn again
	    }

		 // Adjust the size to the latest one only if things are properly initialized so far
		 if (!appletfailed)
		     currentlySelectedIndex = attrChoiceBox.getSelectedIndex();

		 // If the selected index is changed,  then it must call offGraphics.
		 // otherwise it is no need to draw the same thing over again.
		 if ((currentlySelectedIndex != previousSelectedIndex)&&(!appletfailed)&&(dataready)){
		     offGraphics.setColor(Color.white);
		     offGraphics.fillRect(0,0,d.width,d.height);
		     offGraphics.setColor(Color.black);

		     previousSelectedIndex = currentlySelectedIndex;
		     Values = (Vector) ValuesVector.elementAt(2*currentlySelectedIndex+1);
		     // If values need to be read for the not-yet-loaded attribute, then
		     // load in the values for that attribute.
		     if (Values == null) {
	    	        loadData((String)attr_names.elementAt(currentlySelectedIndex));
		            Values = (Vector) ValuesVector.elementAt(2*currentlySelectedIndex+1);
		     }
		    // Show the name at the top.
		    int font_size = 18;
		    Font f = new Font("SansSerif", Font.PLAIN, font_size);
		    offGraphics.setFont(f);
		    FontMetrics fm = offGraphics.getFontMetrics(f);
		    int LabelX = (size().width - fm.stringWidth((String)attr_names.elementAt(currentlySelectedIndex)))/2;
		    while (LabelX < 0) { // reduce the size until the name fits.
		        font_size = font_size - 2;
	    	   	Font f_new = new Font("SansSerif", Font.PLAIN, font_size);
			    offGraphics.setFont(f_new);
			    fm = offGraphics.getFontMetrics(f_new);
		        LabelX = (size().width - fm.stringWidth((String)attr_names.elementAt(currentlySelectedIndex)))/2;
		    }
		    offGraphics.drawString((String)attr_names.elementAt(currentlySelectedIndex), LabelX, 56);

			 // Finally, start drawing the graphs.

			 int leftmargin = 15;
			 Dimension graphorigin  = new Dimension(leftmargin, 50);
			 Dimension graphsize  = new Dimension((int)((size().width-10)/3.2) , size().height -10);
			 SBG.showBarGraph( offGraphics, Values, graphorigin, graphsize);

			 // Draw "Selected" legend
			 Font f2 = new Font("SansSerif", Font.PLAIN, 12);
	    		 offGraphics.setFont(f2);
			 FontMetrics fm2 = offGraphics.getFontMetrics(f2);
		 	 int modLabelX_s = 
			     (graphsize.width+leftmargin - fm2.stringWidth((AppletMsgs.selected)))/2;
			 offGraphics.setColor(Color.black);
			 offGraphics.drawString((AppletMsgs.selected),modLabelX_s,graphsize.height);

			 graphorigin.width = graphsize.width; // That's the beginnig of new graph 
			 graphsize.width = (graphsize.width - leftmargin) +((int)((size().width-10)/3.2));
			 Values = (Vector) ValuesVector.elementAt(2*currentlySelectedIndex);
		 	 SBG.showBarGraph( offGraphics, Values, graphorigin, graphsize);

			 offGraphics.setFont(f2);
			 FontMetrics fm3 = offGraphics.getFontMetrics(f2);
			 int modLabelX_g = 
			     (graphsize.width-graphorigin.width - fm3.stringWidth((AppletMsgs.general)))/2;
			 offGraphics.setColor(Color.black);
			 offGraphics.drawString((AppletMsgs.general),graphorigin.width+modLabelX_g,graphsize.height);

			 graphorigin.width = graphsize.width; // That's the beginnig of new graph 
			 graphsize.width = size().width;
			 LegendName = (Vector) LegendNameVector.elementAt(2*currentlySelectedIndex);
			 SBG.drawLabels(offGraphics, LegendName, graphorigin, graphsize);

			  }
		
		if (appletfailed) {
			// Paint background white
			offGraphics.setColor(Color.white);
			offGraphics.fillRect(0,0,d.width,d.height);
			offGraphics.setColor(Color.black);
			// Use a bold 18 point font
			Font boldFont = new Font("SansSerif", Font.BOLD, 18);
			offGraphics.setFont(boldFont);
	        String s = " "+AppletMsgs.appletFailed + "  " +AppletMsgs.contactAdmin; // reason
			FontMetrics fmb = offGraphics.getFontMetrics(boldFont);
			int height = fmb.getHeight();
			int y = 0;
			while (fmb.stringWidth(s)>size().width) {
				 y = y + height;
		    	     String s2 = s.substring(0,1);
				 int index = 1;
				 while (fmb.stringWidth(s2)<size().width){
				     index = index + 1;
				     s2 = s.substring(0,index);
				 }
				 index = index -1; // back off to previous string length.
				 int space_index = s.substring(0,index).lastIndexOf(" ");
				 if (space_index>2) {
			    	 	    offGraphics.drawString(s.substring(0,s.substring(0,index).lastIndexOf(" ")),0, y);
				            s = s.substring(s.substring(0,index).lastIndexOf(" "));
				 }
				 else {
    				     offGraphics.drawString(s.substring(0,index) ,0, y);
				     s = s.substring(index);
				 }
			}
			offGraphics.drawString(s,0, y+height);
		}
		
		g.drawImage(offImage,0,0,this);
		if (attrChoiceBox != null)
			attrChoiceBox.enable();

    }

   
}
