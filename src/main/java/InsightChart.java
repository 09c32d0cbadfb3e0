/*
 * Charts two chosen attributes of a segmented population, one mark per segment, and marks with
 * attrList type 0 and type 1 differently: ovals when both attributes are type 1, a pie per segment
 * at its type-1 position when one is type 0, and two rows of pies when both are type 0. init
 * fetches the population and two companion files of per-segment text and integers over HTTP and
 * fills two choice boxes with the attribute names sorted alphabetically. update is reached through
 * paint and repaint and draws into an off-screen image. It maps the selections back to attribute
 * indices and reruns setXYVals and ValidatePlot only when that pair changes. The BarGraphOb value,
 * set and cleared by the mouse handlers, holds the highlighted segment (-1 for none) and adds a
 * characteristics box. Drawing and CheckWithin's hit test share one radius formula and
 * SegmentOrder, which lists segments largest first.
 */
import common.graphics.BarGraphOb;
import common.graphics.MsgBox;
import common.graphics.PieChart;
import common.graphics.XYAxis;
import common.util.population;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class InsightChart extends Applet implements Observer
{
  final boolean TRACE = false;
  /**
   * Set true after the first init pass, so a second init call skips loading and layout but still
   * builds a fresh BarGraphOb.
   */
  boolean dataready = false;
  URL theURL;
  population popData;
  /**
   * Attribute indices of the last charted pair; -1 until the first update, which therefore always
   * computes XYValues. CheckWithin and Plot index attrList with them, so they rely on an update
   * having run.
   */
  int XpreviousSelectedIndex = -1;
  int YpreviousSelectedIndex = -1;

  float entropyValues[][];
  Image offImage;
  Graphics offGraphics;
  Dimension offDimension;

  Choice XattrChoiceBox, YattrChoiceBox;
  BarGraphOb barGraph;
  /**
   * Segment row read from barGraph on each update; -1 means nothing is highlighted and no
   * characteristics box is drawn.
   */
  int cutoff;
  showSeg segChart;
  /**
   * One row per segment, row s describing population row s+1; setXYVals fills columns 1, 2 and 3
   * with the x value, the y value and the size share, and never writes column 0.
   */
  double XYValues[][];
  /**
   * Pairs of segment row and size, largest size first; there are numSegs rows but only numSegs-1
   * are filled, so the last stays {0,0} and every loop over it stops before that row.
   */
  int SegmentOrder[][];
  /**
   * Divisors turning data into pixels: a value v lands at Xcenter + v/Xincrement or Ycenter -
   * v/Yincrement, and radii are derived from maxPercent divided by RadiusIncrement or
   * PieRadiusIncrement, so raising any of them shrinks the drawing.
   */
  float Xincrement, Yincrement, RadiusIncrement, PieRadiusIncrement;
  int Xcenter, Ycenter;
  double minX, minY, maxX, maxY;
  int linethickness = 1;
  /**
   * Half the largest size share, which equals the largest halved size, so the biggest segment gets
   * q = 1 in the radius formula and the largest radius.
   */
  double maxPercent;
  Vector characteristics;
  /**
   * One Vector of text lines per segment, element s for XYValues row s, filled by
   * getCharacteristics.
   */
  Vector CharVector = new Vector();
  XYAxis axis, axis1, axis2;
  /**
   * Row i holds the integers from line i of the .entropy file, for i from 1 to numSegs-1; row 0
   * stays zero.
   */
  int SortedAttrs[][];
  /**
   * Set by init on any exception; update then draws a wrapped failure message instead of the
   * chart.
   */
  boolean appletFailed = false;


  GridBagLayout gridbag = new GridBagLayout();
  GridBagConstraints constraints1 = new GridBagConstraints();
  GridBagConstraints constraints2 = new GridBagConstraints();
  GridBagConstraints constraints3 = new GridBagConstraints();
  GridBagConstraints constraints4 = new GridBagConstraints();
  GridBagConstraints constraints5 = new GridBagConstraints();
  GridBagConstraints constraints6 = new GridBagConstraints();
  GridBagConstraints buttonPanelConstraints = new GridBagConstraints();


  String printMsg = AppletMsgs.PrintButton;
  Button printButton = new Button(printMsg);
  Panel buttonPanel;
  MsgBox errormsg;
  Label 
    AxisName1 = new Label(" " + AppletMsgs.Xaxis + " ", Label.RIGHT), 
    AxisName2 = new Label(AppletMsgs.Yaxis + " ", Label.RIGHT);
  Canvas tempCanvas = new Canvas();
  Vector attrs;
  Panel mainPanel = new Panel();


  /**
   * Writes the cell position, span and weights into gbc and returns the same object, so callers
   * can reassign it without effect.
   */
  public GridBagConstraints buildConstraints(GridBagConstraints gbc, int gridx, 
					     int gridy, int gridwidth, int gridheight, int weightx, int weighty)
  {
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.weightx = weightx;
    gbc.weighty = weighty;   
    
    return gbc;
  }

  /**
   * Any exception raised while loading or laying out is caught at the end and turns the applet
   * into failure-message mode.
   */
  public void init()
  {
    constraints1.fill = GridBagConstraints.NONE;
    constraints2.fill = GridBagConstraints.NONE;
    constraints3.fill = GridBagConstraints.NONE;
    constraints4.fill = GridBagConstraints.NONE;
    constraints5.fill = GridBagConstraints.NONE;
    buttonPanelConstraints.fill = GridBagConstraints.NONE;

    try {
      if(!dataready) {
	int i=0, j=0;
	setLayout(new FlowLayout(FlowLayout.LEFT));
	buttonPanel = new Panel();
	buttonPanel.setLayout(new BorderLayout());
	buttonPanel.add(printButton, "West");
  
	URL codeBase = getCodeBase();
	String dataFile = getParameter("pop");
	// The pop parameter is appended right after the host name, and the same string is the base for
	// the .clname and .entropy addresses.
	String urlName = "http://" + codeBase.getHost() + dataFile;
	
	theURL = new URL(urlName);
	popData = new population(theURL);
	// Both readers size their loops from popData.numSegs, so they must follow the population load,
	// and SortedAttrs has to exist before getAttributeOrder fills it.
	getCharacteristics(urlName);
	SortedAttrs = new int[popData.numSegs][popData.numAttrs];
	getAttributeOrder(urlName);
	// alphabetize attribute names and fill a Vector with
	// the ordered list.
	attrs = alphabetise_attrs(popData);
	
	setBackground(Color.white);
	String xAttr, yAttr;
	int fitWidth, availWidth;
	
	FontMetrics fontmetrics = getFontMetrics(getFont());
	
	XattrChoiceBox = new Choice();
	YattrChoiceBox = new Choice();
	
	// Twice the label width and twice the width of seven digits are reserved; with a 40-pixel
	// label, 50-pixel digits and a 600-pixel applet, availWidth is 420 and each name is cut until
	// twice its width is at most 420.
	i = fontmetrics.stringWidth("  " + AppletMsgs.Xaxis + " ") * 2;
	j = fontmetrics.stringWidth(("0000000")) * 2;
	
	availWidth = size().width - i - j;	
	
	for (int k=0; k < popData.numAttrs; k++) {
	  fitWidth = availWidth;
	  yAttr = (String) attrs.elementAt(k);
	  
	  // shorten the attribute name until it fits the available width
	  while(fontmetrics.stringWidth(yAttr) * 2 > fitWidth)
	    yAttr = yAttr.substring(0, yAttr.length() -1);
	  
	  availWidth = fitWidth;
	  
	  XattrChoiceBox.addItem(yAttr);
	  YattrChoiceBox.addItem(yAttr);
	}

	xAttr = getParameter("Xattr");	
	yAttr = getParameter("Yattr");	
	
	// p and q stop at the first item matching Xattr and Yattr; a name that matches none selects
	// the last item. With no Xattr the loop is skipped and both boxes select item 0, as the Y box
	// does with no Yattr.
	int p = 0, q = 0;
	boolean PPerfect = false, QPerfect = (yAttr == null);
	
	// search to see if the XattrChoiceBox includes 
	// an item which matches a least one of the values
	while(xAttr != null && ((!PPerfect || !QPerfect) && p < attrs.size() - 1 && q < attrs.size() - 1)) {	  
	  if(xAttr.equals (XattrChoiceBox.getItem(p)))
	    PPerfect = true;
	  else p++;
	
	  // Once the Y name has matched, continue keeps the loop going only until the X name matches
	  // as well.
	  if(QPerfect || yAttr.equals(XattrChoiceBox.getItem(q))) {
	    QPerfect = true;
	    continue;
	  }
	  else
	    q++;
	}

	XattrChoiceBox.select(p);
	YattrChoiceBox.select(q);
	
	// Row 0 holds the print button, row 1 the two label and choice pairs, and row 2 the empty
	// canvas, whose weights of 100 and 98 give it nearly all spare space.
	buttonPanelConstraints = 
	  buildConstraints (buttonPanelConstraints, 0, 0, 1, 1, 1, 1);
	gridbag.setConstraints(buttonPanel, buttonPanelConstraints);
	
	constraints1 = buildConstraints (constraints1, 0, 1, 1, 1, 1, 1);
	gridbag.setConstraints(AxisName1, constraints1);
	
	constraints2 = buildConstraints (constraints2, 1, 1, 1, 1, 2, 1);
	constraints2.insets = new Insets (0, 0, 5, 0);
	gridbag.setConstraints(XattrChoiceBox, constraints2);
	
	constraints3 = buildConstraints (constraints3, 2, 1, 1, 1, 1, 1);
	gridbag.setConstraints(AxisName2, constraints3);
	
	constraints4 = buildConstraints (constraints4, 3, 1, 1, 1, 2, 1);
	constraints4.insets = new Insets (0, 0, 5, 0);
	gridbag.setConstraints(YattrChoiceBox, constraints4);
	
	constraints5 = buildConstraints (constraints5, 0, 2, 1, 1, 100, 98);
	gridbag.setConstraints(tempCanvas, constraints5);
	
	mainPanel.setLayout(gridbag);

	mainPanel.add(buttonPanel);
	mainPanel.add(AxisName1);
	mainPanel.add(XattrChoiceBox);
	mainPanel.add(AxisName2);
	mainPanel.add(YattrChoiceBox);
	mainPanel.add(tempCanvas);

	// The applet uses FlowLayout, which ignores the "Center" constraint, so mainPanel is simply
	// added to the flow.
	add(mainPanel, "Center");
      }
      dataready = true;
      
      // Created on every init call, even after a failure, so update and the mouse handlers always
      // have a bar graph to query.
      barGraph = new BarGraphOb(-1);
      barGraph.addObserver(this);
    } catch (Exception e) {
      e.printStackTrace(System.out);
      appletFailed = true;
    }
  }
  
  public void start()
  {
    show();
    // Other applets find this one under "Chart" through CommManager; stop removes the entry.
    CommManager.regApplet("Chart", this);
  }
  
  public void stop()
  {
    CommManager.unregApplet("Chart");

    InputStream in = null;    // input stream used to retrieve URL
    try {
      URLConnection connection = null;
      String url = null;
      String urlSave = getParameter("urlSave");
      URL codeBase = getCodeBase();
      String XattrVal = XattrChoiceBox.getSelectedItem();
      String YattrVal = YattrChoiceBox.getSelectedItem();
      // The two choices are joined with '&', so they extend whatever query urlSave already carries
      // after the host name.
      url = "http://" + codeBase.getHost() + urlSave + "&XattrVal=" + URLEncoder.encode(XattrVal) + "&YattrVal=" + URLEncoder.encode(YattrVal);
      URL theURL = new URL(url);
      connection = theURL.openConnection();
      // Caching is switched off so each stop reaches the server.
      connection.setUseCaches(false);
      connection.setDefaultUseCaches(false);
      in = connection.getInputStream();
      // Draining the reply keeps the connection open until the server has answered, before finally
      // closes it.
      int c = -1;
      // read the whole response, including the EOF.
      while ((c = in.read()) != -1)
	;
    } catch (Exception e) {
      System.out.println("applet failed in stop");
      e.printStackTrace(System.out);
    } finally {
      try { if (in != null) in.close(); } catch (IOException e) {}
    }
  }
  
  /**
   * Rotates the filled entries of SegmentOrder left by one, moving the first to the last filled
   * slot; with numSegs 4, rows A, B, C become B, C, A and row 3 is untouched.
   */
  public void changeOrder()
  {
    int tmpseg = SegmentOrder[0][0], tmpval = SegmentOrder[0][1];
    
    for( int i = 0; i < popData.numSegs - 2; i++) {
      SegmentOrder[i][0] = SegmentOrder[i + 1][0];
      SegmentOrder[i][1] = SegmentOrder[i + 1][1];
    }
    SegmentOrder[popData.numSegs - 2][0] = tmpseg;
    SegmentOrder[popData.numSegs - 2][1] = tmpval;
    repaint();
  }

  public void update(Observable o, Object arg)
  {
    // Only the bar graph notifies this observer; a changed selected segment is picked up as cutoff
    // on the next update.
    if ( o == barGraph ) {
      repaint();
    }
  }
  
  public boolean mouseUp(Event e, int x, int y) {
    // Releasing any button clears the selection set by a meta-click in mouseDown, so the highlight
    // shows only while the button is held.
    barGraph.setValue(-1);
    repaint();
    // Returning false marks the event unhandled, so AWT passes it on to the parent container.
    return false;
  }

  public boolean action( Event e, Object arg ) {
    if (e.id == Event.WINDOW_DESTROY) {
      // hide the applet when a window-destroy event arrives
      hide();
    }
    if( e.target == XattrChoiceBox) repaint();
    if( e.target == YattrChoiceBox) repaint();
    // Choice changes only repaint; update notices the new pair by comparing with the previous
    // indices.
    if( e.target == printButton) printChart();
    return false;
  }

  public void printChart() 
  {
    // create dummy frame for a PrintJob
    Frame fr = new Frame();
    PrintJob pjob = null;
    try {

      // The print job is opened under this Netscape privilege; a refusal arrives as
      // ForbiddenTargetException, and finally reverts the privilege on every path.
      PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");

      pjob = getToolkit().getPrintJob(fr, AppletMsgs.PrintTitle, null);
      // position of the base point of the graph
      int z = 20, h=46;
      if(pjob != null) {
	Image offscr = createImage(size().width, size().height);
	Graphics offg = offscr.getGraphics();
	// paint runs update, which renders the current chart into offscreen before the title is added
	// on top.
	paint(offg);
	
	// title the graph
	int Xind = XattrChoiceBox.getSelectedIndex();
	int Yind = YattrChoiceBox.getSelectedIndex();
	
	String Xname = (String) attrs.elementAt(Xind);
	String Yname = (String) attrs.elementAt(Yind);
	
	String title = AppletMsgs.Xaxis + "  " + Xname + "    " + AppletMsgs.Yaxis + "  " + Yname;
	FontMetrics fm = getFontMetrics(offg.getFont());
	int width = fm.stringWidth(title);
	// A title wider than the applet is drawn from the left edge instead of at a negative x.
	int center = (size().width - width)/2;
	if (center < 0) {
	  center = 0;
	}
	offg.drawString(title, center, h); 
	offg.dispose();
	  
	Graphics pg = pjob.getGraphics();
	if (pg != null) {
	  pg.drawImage(offscr, z, 0, this);
	  pg.dispose();      // dispose of page graphics.
	}
      }

    } catch ( ForbiddenTargetException e ) {
      showError( AppletMsgs.PrintDeniedError);
    } catch (Exception e) {
      showError(new MessageFormat(AppletMsgs.PrintGenError).format(new Object[]{e.toString()}));
      e.printStackTrace(System.out);
    } finally {
      // The job ends before the dummy frame is disposed; pjob is null when the dialog was
      // cancelled or failed to open.
      if (pjob != null) pjob.end();      // end the job
      fr.dispose();      // destroy the frame we created.
      PrivilegeManager.revertPrivilege("UniversalPrintJobAccess");
    }
    return;
  }

  public void showError(String err) {
    // Only one message box exists at a time: a new error replaces the old box, and a null argument
    // just closes it.
    if ( errormsg != null ) {
      // Close previous error message.
      errormsg.hide();
      errormsg.dispose();
      errormsg = null;
    }
    if ( err != null ) {
      // Allocate new error message.
      errormsg = new MsgBox( AppletMsgs.error, err, AppletMsgs.OK );
    }
  }
  
  public boolean mouseDown(Event e, int x, int y) {
    // CheckWithin returns an XYValues row or -1, using the pair and scales from the last update.
    int segNumber = CheckWithin(x, y);
    int j = barGraph.getValue();
    
    // A single meta-click highlights the segment under the pointer, or clears the highlight when
    // it hits none, without opening a window.
    if(e.clickCount == 1 && (e.modifiers & Event.META_MASK) != 0 )   {
      if(segNumber != j)
	barGraph.setValue(segNumber);
    }
    else if(e.clickCount == 1 && e.target != XattrChoiceBox && e.target != YattrChoiceBox && e.target != printButton  && (e.modifiers & Event.META_MASK) == 0)
      {
	if( segNumber == -1) {
	  segChart = new showSeg(popData, SortedAttrs, AppletMsgs.viewAllSegments);
	}
	else {
	  segChart = new showSeg(popData, SortedAttrs, AppletMsgs.viewSegment + " " + segNumber);
	}
	segChart.resize(600, 500);
	segChart.setImage(getCodeBase(), "../images/bus_insights_t.gif", this);
	if(segNumber == -1) segChart.showAllSegments();
	else segChart.showSegment(segNumber);	
	segChart.show();
	if(segNumber == -1) segChart.repaint();
      }	
    return false;
  }
  
  /**
   * Bubble-sorts an index array by upper-cased name, swapping only when strictly greater, so equal
   * names keep their order; "beta", "Alpha", "alpha" become "Alpha", "alpha", "beta".
   */
  Vector alphabetise_attrs(population pop)
  {
    // attrs_order is an array of indices; i.e. mappings from the
    // alphabetical index to the original.
    int attrs_order[] = new int[pop.numAttrs];
    Vector result = new Vector();
    int i,j;
    
    
    for (i = 0; i < pop.numAttrs; i++)
      attrs_order[i] = i;
    
    for (i = pop.numAttrs-1; i > 0; i--) {
      for (j = 0; j < i; j++) {
	if (pop.attrList[attrs_order[j]].name.toUpperCase().
	    compareTo(pop.attrList[attrs_order[j+1]].name.toUpperCase()) > 0) {
	  int tmp = attrs_order[j];
	  attrs_order[j]   = attrs_order[j+1];
	  attrs_order[j+1] = tmp;
	}
      }
    }
    for (i = 0; i < pop.numAttrs; i++)
      result.addElement(pop.attrList[attrs_order[i]].name);
    
    return(result);
  }
  
  /**
   * readChar consumes two bytes per character; the line ends at '\n', which is not returned, and
   * any IOException, end of stream included, makes the whole line "".
   */
  String readTextLine( DataInputStream theFile ) {
    String r = "";	// Temp string
    char ch;
    
    try {
      ch = theFile.readChar();
      // Read in characters until 'end'
      while ( ch != '\n' ) {
	r += ch;
	ch = theFile.readChar();
      }
    } catch (IOException e) {
      System.out.println("IO Error: " + e.getMessage());
      r = "";
    }
    return(r);	
  }
  
  /**
   * Fills CharVector with numSegs-1 blocks of lines, each ended by an empty line, a single space
   * or the end of the stream, so blocks missing from the file become empty Vectors. theURL ends up
   * pointing to the .clname address.
   */
  void getCharacteristics(String loc)
  {
    int i;
    String line;
    InputStream in = null; 
    
    try {
      loc += ".clname";
      theURL = new URL(loc);
      URLConnection connection = null;
      connection = theURL.openConnection();
      connection.setUseCaches(false);
      connection.setDefaultUseCaches(false);
      in = connection.getInputStream();
      if (in == null)
	System.out.println("URL not found");
      
      BufferedReader myreader = new BufferedReader(new InputStreamReader(in));      
      
      for (i = 1; i < popData.numSegs; i++) {
	characteristics = new Vector();
	line = myreader.readLine();
	while(line!=null && !line.equals(" ") && !line.equals(""))
	  {
	    characteristics.addElement(line);
	    line = myreader.readLine();
	  }
	CharVector.addElement(characteristics);
      }
    } catch(IOException e) {
      System.out.println("IO Error: " + e.getMessage());
      System.out.println("Failed reading the clname file" +   loc);
      e.printStackTrace(System.out);
    } finally {
      try { if (in != null) in.close(); } catch (IOException e) {}
    }
  }
  /**
   * A token that is not an integer, or more tokens than numAttrs, throws an unchecked exception
   * that reaches init's handler and sets appletFailed; an empty line leaves its row at zero.
   */
  void getAttributeOrder(String loc)
  {
    DataInputStream theFile; 
    String line;
    InputStream in = null; 
    
    try {
      loc += ".entropy";
      theURL = new URL(loc);
      URLConnection connection = null;
      connection = theURL.openConnection();
      connection.setUseCaches(false);
      connection.setDefaultUseCaches(false);
      in = connection.getInputStream();
      if (in == null)
	System.out.println("URL not found");
      
      theFile = new DataInputStream(new BufferedInputStream(in));
      
      for (int i=1; i < popData.numSegs; i++) {
	line = readTextLine(theFile);	
	StringTokenizer st = new StringTokenizer(line, " ", false);
	int loc1 = 0;
	while(st.hasMoreTokens()) {
	  String token = st.nextToken();
	  SortedAttrs[i][loc1] = Integer.valueOf(token).intValue();
	  loc1++;
	}	
      }
    } catch(IOException e) {
      System.out.println("IO Error: " + e.getMessage());
      System.out.println("Failed reading the clname file" +   loc);
      e.printStackTrace(System.out);
    } finally {
      try { if (in != null) in.close(); } catch (IOException e) {}
    }
  }
  /**
   * Hit test in the same geometry the drawing code uses, returning the XYValues row of the mark
   * under (x, y) or -1.
   */
  int CheckWithin(int x, int y)
  {
    if ((popData.attrList[XpreviousSelectedIndex].type == 0) && 
	(popData.attrList[YpreviousSelectedIndex].type == 0)) {
      int t = 0;
      int i;
      for( i = 0; i < popData.numSegs - 1; i++) {
	double w = XYValues[SegmentOrder[i][0]][3]/2;
	double q;
	if(maxPercent != 0)
	  q = w/maxPercent;
	else q = 0;
	int k = (int)((float)maxPercent/PieRadiusIncrement);
	// Radius is k times the square root of q, so area follows population share: with size 40,
	// maxPercent 25 and k 50, q is 0.8 and the radius 44.
	int z = (int)Math.sqrt((double)k*k*q);
	// Only x is tested here: pies sit in one row from x = 0 with 10-pixel gaps.
	if (x > t && x < t + z + z)
	  return SegmentOrder[i][0];
	else t = t + 2*z + 10;
      }
      return -1;
    }
    else {
      // Scans smallest first, the reverse of drawing order, so a small oval drawn over a larger
      // one wins the hit.
      for(int i = popData.numSegs - 1; i > 0; i--) {
	double xVal, yVal, w, q;
	xVal = XYValues[SegmentOrder[i-1][0]][1];
	yVal = XYValues[SegmentOrder[i-1][0]][2];
	w = XYValues[SegmentOrder[i-1][0]][3]/2;
	if(maxPercent != 0)
	  q = w/maxPercent;
	else q = 0;
	int k = (int)((float)maxPercent/RadiusIncrement);
	int z = (int)Math.sqrt((double)k*k*q);
	int p = (int)(z*(size().height/(float)size().width));
	int t = Xcenter +(int)((float)xVal/Xincrement);
	int e = Ycenter - (int)((float)yVal/Yincrement);
	int n = t - z;
	int m = e - p;
	// The test uses the oval's bounding box, not the exact ellipse.
	if (x > n && x < n + z + z && y > m && y < m + p + p)
	  return SegmentOrder[i-1][0];
      }
      return -1;
    }
  }
  /**
   * Draws one row of pies, largest first, for the attribute curSelIndex inside the region between
   * origin and scaledPoint, then a legend to the right and the attribute name below.
   */
  void DrawPies(Graphics g, double vals[][], int curSelIndex, XYAxis axis,
		Dimension origin, Dimension scaledPoint)
  {
    PieChart aPiegraph = new PieChart();
    Dimension location, location2;
    Vector pieSlice = new Vector();
    Vector pieLabels = new Vector();
    // figure out what the PieRadiusIncrement is based on the entire
    // x axis, since all of the pies should be the same radius.
    boolean fail = true;
    
    // Using the smaller span makes the largest pie's radius half of it: spans of 580 and 177 give
    // k = 88.
    if(scaledPoint.width-origin.width > scaledPoint.height-origin.height)
      PieRadiusIncrement = scaledPoint.height -origin.height;
    else
      PieRadiusIncrement = scaledPoint.width -origin.width;
    PieRadiusIncrement = (float)(maxPercent * 2)/PieRadiusIncrement;
    
    // The increment grows by 1% at a time, which shrinks every pie, until the row of pies plus
    // 10-pixel gaps ends 60 pixels short of the right edge, leaving room for the legend, or the
    // pies have no radius left to lose.
    while(fail) {
      int z = origin.width;
      
      for(int i = 0; i < popData.numSegs - 1; i++) {
	double w = vals[SegmentOrder[i][0]][3]/2, q;
	if(maxPercent != 0)
	  q = w/maxPercent;
	else q = 0;
	int k = (int)((float)maxPercent/PieRadiusIncrement);
	int r = (int)Math.sqrt((double)k*k*q);
	z = z + 2*r + 10; 
      }
      if(z < scaledPoint.width - 60 || (int)((float)maxPercent/PieRadiusIncrement) == 0)   // leaves room for labels
	fail = false;
      else PieRadiusIncrement += PieRadiusIncrement/100;
    }
    
    // base point
    int z = origin.width;
    int n = scaledPoint.height;   // used to move the base down
    for(int i = 0; i < (popData.numSegs - 1) ; i++) {
      double w = vals[SegmentOrder[i][0]][3]/2, q;
      
      if(maxPercent != 0)
	q = w/maxPercent;
      else q = 0;
      int k = (int)((float)maxPercent/PieRadiusIncrement);
      int r = (int)Math.sqrt((double)k*k*q);
      // moves the center of the pies to line up
      // with the x axis
      int base = (scaledPoint.height - origin.height)/2;
      
      location = new Dimension(z-10, n - 2*base - 10);
      location2 = new Dimension(z + 2*r + 10, n + 10);
      // Slices come from cDist[1..numVals] of population row SegmentOrder[i][0]+1, one row past
      // the XYValues row.
      for( int p=1; p < popData.attrList[curSelIndex].numVals + 1; p++)
	pieSlice.addElement( String.valueOf((float)popData.pop[SegmentOrder[i][0]+1][curSelIndex].cDist[p]));
      aPiegraph.showPieChart(g, pieSlice, location, location2);
      z = z + 2*r + 10;
      pieSlice.removeAllElements();
    }
    
    for(int i = 0; i < popData.attrList[curSelIndex].numVals; i++)
      {
	pieLabels.addElement(String.valueOf(popData.attrList[curSelIndex].cVals[i]));
      }
    
    aPiegraph.drawLabels(g, pieLabels, new Dimension(z, origin.height-30),
			 new Dimension(z, scaledPoint.height+15));

    // The X and Y axis labeling
    FontMetrics currentFontMetrics = g.getFontMetrics();
    // Centres the name on the row width measured from zero, then clamps it so it starts no left of
    // origin.width.
    int m = (z - origin.width)/2 - currentFontMetrics.stringWidth(popData.attrList[curSelIndex].name)/2;
    if (m < origin.width)
      m = origin.width;
    g.drawString(popData.attrList[curSelIndex].name, m, scaledPoint.height);
    
    // Draw the characteristics only if one pie is left out.
    if(cutoff != -1) {
      characteristics = (Vector) CharVector.elementAt(cutoff);
      z = origin.width;   // resetting it to base
      int exclusive = 0;
      while (SegmentOrder[exclusive][0] != cutoff) exclusive++;
      int lastPieRadius = 0;
      for(int i = 0; i <= exclusive; i++) {
	double w = vals[SegmentOrder[i][0]][3]/2, q;
	
	if(maxPercent != 0)
	  q = w/maxPercent;
	else q = 0;
	int k = (int)((float)maxPercent/PieRadiusIncrement);
	lastPieRadius = (int)Math.sqrt((double)k*k*q);
	z = z + 2*lastPieRadius + 10;
      }
      // After the loop, z is 10 past the right edge of segment cutoff's pie, so z - 10 - r is its
      // centre. With origin 10 and radii 20 and 15, z is 100 and the box goes at 75.
      int boxX = z - 10 - lastPieRadius;
      int r = (scaledPoint.height - origin.height)/2;
      axis.drawCharacteristicsBox(g, characteristics, boxX, r,
				  cutoff, new Dimension(0,0),
				  new Dimension(size().width, size().height));
    }
  }
  
  /**
   * Draws every segment largest first, so smaller marks land on top, as ovals scaled to the
   * applet's aspect ratio or as pies of the type-0 attribute.
   */
  void Plot(Graphics g, double vals[][], Color color,
	    Dimension minSize, Dimension maxSize)
  {
    double previousXval = 0, previousYval = 0;
    double xVal, yVal, w, q;
    
    g.setFont(new Font("SansSerif", Font.BOLD, 10));
    for(int i = 0; i < popData.numSegs - 1; i++) {
      
      xVal = vals[SegmentOrder[i][0]][1];
      yVal = vals[SegmentOrder[i][0]][2];
      w = vals[SegmentOrder[i][0]][3]/2;
      
      g.setColor(color);
      if(maxPercent != 0)
	q = w/maxPercent;
      else q = 0;
      int k = (int)((float)maxPercent/RadiusIncrement);
      int z = (int)Math.sqrt((double)k*k*q);
      // the height of the oval must be the same 
      // ratio as the proportional width
      int p = (int)(z*(size().height/(float)size().width));
      int t = Xcenter +(int)((float)xVal/Xincrement);
      int e = Ycenter - (int)((float)yVal/Yincrement);
      int n = t - z;
      int m = e - p;
      
      
      // The highlighted segment swaps its layers: black at the base position and a blue face
      // shifted 3 pixels, against the usual shadow below and to the right.
      if(barGraph.getValue() == SegmentOrder[i][0] &&
	 (popData.attrList[XpreviousSelectedIndex].type == 1) &&
	 popData.attrList[YpreviousSelectedIndex].type == 1) {
	g.setColor(Color.black);
	g.fillOval(n, m, 2*z, 2*p);
	g.setColor(Color.blue);
	g.fillOval(n+3, m+3, 2*z, 2*p);
	g.setColor(Color.black);
	g.drawOval(n+3, m+3, 2*z, 2*p);
      }
      else {
	if ((popData.attrList[XpreviousSelectedIndex].type == 1) &&
	    (popData.attrList[YpreviousSelectedIndex].type == 1)) {
	  g.setColor(Color.black);
	  g.fillOval(n+3, m+3, 2*z, 2*p);
	  g.setColor(color);              
	  g.fillOval(n, m, 2*z, 2*p);
	  g.setColor(Color.black);
	  g.drawOval(n, m, 2*z, 2*p);
	}
	else { 
	  Dimension location = new Dimension(n, m);
	  Dimension location2 = new Dimension(n+2*z+30, m+2*p+30);
	  
	  PieChart pieChart = new PieChart();
	  
	  Vector pieSlice = new Vector();
	  Vector pieLabels = new Vector();
	  
	  if (popData.attrList[XpreviousSelectedIndex].type==1) {
	    for( int o=1; o<(popData.attrList[YpreviousSelectedIndex].numVals+1); o++)
	      pieSlice.addElement( String.valueOf((float)popData.pop[SegmentOrder[i][0]+1][YpreviousSelectedIndex].cDist[o]));
	    
	    for( int l=0; l< (popData.attrList[YpreviousSelectedIndex].numVals); l++)
	      pieLabels.addElement(String.valueOf(popData.attrList[YpreviousSelectedIndex].cVals[l]));
	    
	  }
	  else { 
	    for( int o=1; o<(popData.attrList[XpreviousSelectedIndex].numVals+1); o++)
	      pieSlice.addElement( String.valueOf((float)popData.pop[SegmentOrder[i][0]+1][XpreviousSelectedIndex].cDist[o]));
	    
	    for( int l=0; l< (popData.attrList[XpreviousSelectedIndex].numVals); l++)
	      pieLabels.addElement(String.valueOf(popData.attrList[XpreviousSelectedIndex].cVals[l]));
	    
	  }

	  pieChart.showPieChart(g, pieSlice, location, location2);	  
	  
	  // The legend goes to the right of the plot area and is redrawn at the same place for every
	  // segment.
	  pieChart.drawLabels(g, pieLabels, new Dimension(maxSize.width, 45),
			      new Dimension(maxSize.width+60, maxSize.height));
	}
      }
    }
  }


  /**
   * Grows Xincrement and Yincrement by 1% steps and shifts the centres until every oval lies
   * inside the plot area, fixing bottom and left edges first and then top and right.
   */
  void ValidatePlot(double vals[][], Dimension minSize, Dimension maxSize)
  {
    // Making the boundary condition checks
    double w, q;
    double xVal, yVal;
    int i;
    
    int n = 0, m = 0;      
    int oldXCenter = Xcenter;  
    
    // cleaning up the bottom and left side
    for(i=0;i<popData.numSegs-1;i++) {
      xVal = vals[SegmentOrder[i][0]][1];
      w = vals[SegmentOrder[i][0]][3]/2;
      yVal = vals[SegmentOrder[i][0]][2];
      if(maxPercent != 0)
	q = w/maxPercent;
      else q = 0;
      
      int k = (int)((float)maxPercent/RadiusIncrement);
      int z = (int)Math.sqrt((double)k*k*q);   // Radius
      int p = (int)(z*(size().height/(float)size().width));
      int t = Xcenter +(int)((float)xVal/Xincrement);
      int e = Ycenter - (int)((float)yVal/Yincrement);
      
      // make the bottom validate
      while((e+p) > maxSize.height) 
	{
	  n = e;
	  m = Ycenter - (int)((float)minY/Yincrement);
	  int a = Ycenter - (int) ((float)maxY/Yincrement);   // Used to center the plot
	  Yincrement = Yincrement + Yincrement/100;
	  int b = Ycenter - (int) ((float)maxY/Yincrement);   // Used to center the plot
	  Ycenter = Ycenter - (b-a);
	  
	  e = Ycenter - (int)((float)yVal/Yincrement);
	  // If the point did not move, integer rounding cancelled the step, so minY's pixel is put
	  // back where it was before this step instead.
	  if(e == n) {
	    a = Ycenter - (int) ((float)minY/Yincrement);
	    Ycenter = Ycenter - (a-m);
	    e = Ycenter - (int)((float)yVal/Yincrement);
	  }
	}
      
      // make the left side validate
      while((t-z) <  minSize.width) 
	{
	  n = t;
	  m = Xcenter + (int)((float)minX/Xincrement);
	  int a = Xcenter + (int) ((float)maxX/Xincrement);   // Used to center the plot
	  Xincrement = Xincrement + Xincrement/100;
	  int b = Xcenter + (int) ((float)maxX/Xincrement);   // Used to center the plot
	  Xcenter = Xcenter + (a-b);
	  
	  t = Xcenter + (int)((float)xVal/Xincrement);
	  if(t == n) {
	    a = Xcenter + (int)((float)minX/Xincrement);
	    Xcenter = Xcenter + (a-m);
	    t = Xcenter + (int)((float)xVal/Xincrement);
	  }
	}
    }
    
    // cleaning up the top and right side
    for(i=0;i<popData.numSegs-1;i++) {
      xVal = vals[SegmentOrder[i][0]][1];
      w = vals[SegmentOrder[i][0]][3]/2;
      yVal = vals[SegmentOrder[i][0]][2];
      if(maxPercent != 0)
	q = w/maxPercent;
      else q = 0;
      int k = (int)((float)maxPercent/RadiusIncrement);
      int z = (int)Math.sqrt((double)k*k*q);   // Radius
      int p = (int)(z*(size().height/(float)size().width));
      int t = Xcenter +(int)((float)xVal/Xincrement);
      int e = Ycenter - (int)((float)yVal/Yincrement);
      
      // make the top validate
      
      while(e-p <  minSize.height + 15) 
	{
	  n = e;
	  m = Ycenter - (int) ((float)maxY/Yincrement);
	  int a = Ycenter - (int)((float)minY/Yincrement);   // Used to center the plot
	  Yincrement = Yincrement + Yincrement/100;
	  int b = Ycenter - (int)((float)minY/Yincrement);   // Used to center the plot
	  Ycenter = Ycenter + (a-b);
	  
	  e = Ycenter - (int)((float)yVal/Yincrement);
	  if(e == n) {
	    b = Ycenter - (int)((float)maxY/Yincrement);
	    Ycenter = Ycenter - (m-b);
	    e = Ycenter - (int)((float)yVal/Yincrement);
	  }
	}
      
      // make the right side validate
      while(t+z > maxSize.width) 
	{
	  n = t;
	  m = Xcenter + (int) ((float)maxX/Xincrement);
	  int a = Xcenter + (int)((float)minX/Xincrement);   // Used to center the plot
	  Xincrement = Xincrement + Xincrement/100;
	  int b = Xcenter + (int)((float)minX/Xincrement);   // Used to center the plot
	  Xcenter = Xcenter - (b-a);
	  
	  t = Xcenter + (int)((float)xVal/Xincrement);
	  if(t == n) {
	    b = Xcenter + (int)((float)maxX/Xincrement);
	    Xcenter = Xcenter - (m-b);
	    t = Xcenter + (int)((float)xVal/Xincrement);
	  }
	}
    }
  }
  
  /**
   * Fills XYValues and SegmentOrder for attribute a on x and b on y, widening minX, maxX, minY and
   * maxY, which update resets to zero first, so the range always includes 0.
   */
  public void setXYVals(double vals[][], int a, int b) 
  {
    maxPercent = 0;
    SegmentOrder = new int[popData.numSegs][2];
    for(int i=1;i<popData.numSegs;i++) {
      if (popData.attrList[a].type == 1) {
	if(popData.pop[i][a].cDist[0] != 0)
	  vals[i-1][1] = popData.pop[i][a].total/
	    popData.pop[i][a].cDist[0];
	else
	  vals[i-1][1] = 0;
      } else {
	// A type-0 attribute puts every segment at 50 on a 0 to 100 axis.
	vals[i-1][1] = 50;
	maxX = 100;
      }
      if (vals[i-1][1] < minX)
	minX = vals[i-1][1];
      if (vals[i-1][1] > maxX)
	maxX = vals[i-1][1];
      if (popData.attrList[b].type == 1) {
	if(popData.pop[i][b].cDist[0] != 0)
	  vals[i-1][2] = popData.pop[i][b].total/
	    popData.pop[i][b].cDist[0];
	else
	  vals[i-1][2] =  0;
      } else {
	vals[i-1][2] = 50;
	maxY = 100;
      }
      if (vals[i-1][2] < minY)
	minY = vals[i-1][2];
      if (vals[i-1][2] > maxY)
	maxY = vals[i-1][2];
      // Size is half the segment's percentage share, rounded: 300 of 1200 gives 12.5, stored as
      // 13.
      if (popData.pop[0][a].cDist[0] != 0)
	vals[i-1][3] = Math.round(50.0*popData.popDist[i]/popData.popDist[0]);
      else
	vals[i-1][3] = 0;
      // With numSegs 2 there is one segment, and it is given the full size 100.
      if(popData.numSegs == 2)   // don't make the segment's population show up
	vals[i-1][3] = 100;   // as 1/2 size.
      if(maxPercent < vals[i-1][3])
	maxPercent = vals[i-1][3];
      SegmentOrder[i-1][0] = i-1;
      SegmentOrder[i-1][1] = (int)vals[i-1][3];
    }
    // Bubble sort by size, largest first; equal sizes keep their order, and the unfilled last row
    // never moves up because sizes are not negative.
    for(int i = popData.numSegs; i>0;i--)
      for( int j=0;(j<i-1);j++)
	if (SegmentOrder[j][1] < SegmentOrder[j+1][1]){
	  int c = SegmentOrder[j][1];
	  SegmentOrder[j][1] = SegmentOrder[j+1][1];
	  SegmentOrder[j+1][1] = c;
	  c = SegmentOrder[j][0];
	  SegmentOrder[j][0] = SegmentOrder[j+1][0];
	  SegmentOrder[j+1][0] = c;
	}	
    maxPercent = maxPercent/2;
  }
  
  /**
   * repaint schedules one more update call after drawing, and update does not call paint.
   */
  public void paint(Graphics g)
  {
    update(g);
    repaint();
  }
  
  public void update(Graphics g) 
  {
    // constants for minor adjustments
    final int KInitY = 90;

    int i=0, j=0;
    Dimension d = size();
    Dimension minSize, maxSize;
    Dimension pieLChartminSize, pieLChartmaxSize;
    Dimension pieRChartminSize, pieRChartmaxSize;
    minSize = new Dimension(10, KInitY);
    // Ovals use one area with 60 pixels kept on the right for the legend; two pie rows split the
    // height: with height 500 the top row runs from 90 to 267 and the bottom from 312 to 490.
    maxSize = new Dimension(size().width - 60, size().height - 10);
    pieLChartminSize = new Dimension(10, KInitY);    // initBase
    pieLChartmaxSize = new Dimension(size().width - 10, (pieLChartminSize.height + (size().height - (pieLChartminSize.height + 55))/2));

    pieRChartminSize = new Dimension(10, pieLChartmaxSize.height + 45);
    pieRChartmaxSize = new Dimension(size().width - 10, size().height - 10);
    
    int WhichX = 0;
    int WhichY = 0;
    
    // The off-screen buffer is rebuilt only on the first call or after a resize.
    if ((offGraphics == null) || (d.width != offDimension.width)
	|| (d.height != offDimension.height))
      {
	offDimension = d;
	offImage = createImage(d.width, d.height);
	offGraphics = offImage.getGraphics();
      }
    
    if(!appletFailed) {
      int XattrSelection = XattrChoiceBox.getSelectedIndex();
      int YattrSelection = YattrChoiceBox.getSelectedIndex();
      boolean foundit = false;
      
      // Choice positions follow the alphabetical attrs, so the name is matched back to its
      // attrList index; WhichX or WhichY stays 0 when no name equals the entry.
      while(!foundit && i < popData.numAttrs) {
	if(popData.attrList[i].name.equals((String) attrs.elementAt(XattrSelection))){
	  foundit = true;
	  WhichX = i;
	}
	else i++;
      }
      
      foundit = false;
      while(!foundit && j < popData.numAttrs) {
	if(popData.attrList[j].name.equals((String) attrs.elementAt(YattrSelection))){
	  foundit = true;
	  WhichY = j;
	}
	else j++;
      }
      
      cutoff = barGraph.getValue();
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0,0, d.width, d.height);
      offGraphics.setColor(Color.black);

      // Positions, sizes and scales are recomputed only when the pair changes, which keeps any
      // rotation made by changeOrder until then.
      if(WhichX != XpreviousSelectedIndex || WhichY != YpreviousSelectedIndex) {	
	XYValues = new double[popData.numSegs][4];
	maxY = 0; minY = 0; maxX = 0; minX = 0;
	setXYVals(XYValues, WhichX, WhichY);
	// A zero maximum is raised to 1 before the axes are built from the range.
	if(maxY == 0)
	  maxY = 1;
	if(maxX == 0)
	  maxX = 1;
	
	if ((popData.attrList[WhichX].type == 0) && (popData.attrList[WhichY].type == 0)) {
	  // both axis're catagorical
	  axis1 = new XYAxis(minX, maxX, minY, maxY, pieLChartminSize, pieLChartmaxSize);
	  axis2 = new XYAxis(minX, maxX, minY, maxY, pieRChartminSize, pieRChartmaxSize);	
	} else {
	  axis = new XYAxis(minX, maxX, minY, maxY, minSize, maxSize);
	  
	  axis.XYAxisD(minX, maxX, minY, maxY, minSize, maxSize);
	  Xincrement = axis.getXincrement();
	  Yincrement = axis.getYincrement();
	  RadiusIncrement = axis.getRadiusIncrement();
	  Xcenter = axis.getXcenter();
	  Ycenter = axis.getYcenter();
	  // ValidatePlot adjusts the copied scales and centres, which are then written back so the
	  // axis draws with the same values as Plot.
	  ValidatePlot(XYValues, minSize, maxSize);
	  axis.setXincrement(Xincrement);
	  axis.setYincrement(Yincrement);
	  axis.setXcenter(Xcenter);
	  axis.setYcenter(Ycenter);
	}
	XpreviousSelectedIndex = WhichX;
	YpreviousSelectedIndex = WhichY;
      }
    
      if ((popData.attrList[XpreviousSelectedIndex].type == 0) &&
	  (popData.attrList[YpreviousSelectedIndex].type == 0)) {
	
	DrawPies(offGraphics, XYValues, XpreviousSelectedIndex, axis1, pieLChartminSize, pieLChartmaxSize);
	DrawPies(offGraphics, XYValues, YpreviousSelectedIndex, axis2, pieRChartminSize, pieRChartmaxSize);
      }
      else {
	Plot(offGraphics, XYValues, Color.green, minSize, maxSize);
	if (popData.attrList[XpreviousSelectedIndex].type == 1) {
	  axis.XLabelChart(offGraphics, minSize, maxSize);
	}
	if (popData.attrList[YpreviousSelectedIndex].type == 1) {
	  axis.YLabelChart(offGraphics, minSize, maxSize);
	}
	axis.DrawAxis(offGraphics, minSize, maxSize, maxX, maxY);
      }
      
      // Draw the characteristics only if one bubble is highlighted
      if(cutoff != -1) {
	characteristics = (Vector) CharVector.elementAt(cutoff);
	
	// no need for a bubble when pies are up
	if((popData.attrList[WhichX].type == 0) && 
	   (popData.attrList[WhichY].type == 0));
	else {
	  double xVal = XYValues[cutoff][1];
	  double yVal = XYValues[cutoff][2];
	  int n = Xcenter +(int)((float)xVal/Xincrement);
	  int m = Ycenter - (int)((float)yVal/Yincrement); 
	  axis.drawCharacteristicsBox(offGraphics, characteristics, 
				      n, m, cutoff, minSize, maxSize);
	}
      }
    } // End of appletFailed check
    if(appletFailed) {
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0,0, d.width, d.height);
      offGraphics.setColor(Color.black);
      
      String message = " " + AppletMsgs.appletFailed  + "  " + AppletMsgs.contactAdmin;
      int lineheight = 0;
      Font boldFont = new Font("SansSerif", Font.BOLD, 18);
      offGraphics.setFont(boldFont);

      FontMetrics fm = offGraphics.getFontMetrics(boldFont);
      int hite = fm.getHeight();
      
      // wrap the message at word boundaries to fit the applet width
      while (fm.stringWidth(message) > size().width) {
	lineheight += hite;
	String dummy  = message.substring(0,1);
	int len=1;
	while (fm.stringWidth(dummy) < size().width) {
	  len++;
	  dummy = message.substring(0, len);
	}
	dummy = message.substring(0,len-1);
	if((message.substring(0,len-1)).lastIndexOf(" ") > 2) {
	  offGraphics.drawString ((message.substring(0, (message.substring(0,len-1)).lastIndexOf(" "))), 0, lineheight);
	  message = message.substring((message.substring(0,len-1)).lastIndexOf(" "));
	}
	else {
	  offGraphics.drawString(message.substring(0,len-1), 0, lineheight);
	  message = message.substring(len-1);
	}
      }
      offGraphics.drawString(message, 0, lineheight+hite);
    }
    
    
    // After showing the frame, the applet registered as "Rotate", when present, is told to show
    // its button.
    g.drawImage(offImage, 0, 0, this);
    Applet applet = CommManager.getApplet("Rotate");
    if (applet != null) {
      ((InsightRotate)applet).showButton();
    }
  }
}
