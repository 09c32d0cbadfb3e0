import common.graphics.imColor;
import common.util.population;
import common.util.quality;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import messages.AppletMsgs;

/**
 * Canvas that draws Population Analysis charts
 * that show characteristic differences between segments.
 */

public class segCanvas extends Canvas implements Observer{
  // position of canvas in the applet
  final boolean TRACE = false;
  int xoff,yoff;

  // the floating window used for detail charts
  gFrame gwin;
  // thread reference, not started here
  Thread runner;
  showSeg segChart;


  // data to show in charts
  population data;

  // flag if data is ready to paint (ie. data is assigned to)
  boolean dataready = false;


  // false indicates that only one segment's charts are shown
  boolean  showAllCharts = true;
  // flag indicating that the data values, instead of charts, should be shown
  boolean showData = false;
  // do we sort segments by how many people are assigned to them?
  boolean sortSegments = true;

  // the segment number of the segment to show if showAllCharts is false
  int showSegmentNumber;

  // array created by population that contains indexes of sorted values
  int SortedAttrs[][];

  // stuff for mouse action over attribute chart part
  flyOverVal flyOver;

  // bar graph indexes for segment breakdown
  int segBar[];

  // the files for getting the image to draw
  String img = "";
  URL codeBase;
  Applet app;
  // stuff for double buffering
  Image offImage;
  Graphics offGraphics;
  Dimension offDimension;
  // measurements for figuring where parts of chart fits
  FontMetrics fmlabel;
  String title;
  int top = 50;
  int barwidth = 40;
  /**
   * attrwidth and bandheight start at 1 so a mouse event before the first paint cannot divide by
   * zero. The draw methods then set them to the real column width and row height.
   */
  int attrwidth = 1;
  int bandheight = 1;
  int maxbands = 10;
  int chartcols = 6;

  /**
   * Constructor for segment comparison chart
   * @param idata = quality distribution data to graph
   * @param attrs = sorted array of indexes in priority order of attributes
   */
  public segCanvas(population idata, int attrs[][], URL icodeBase, String imgname,Applet a){
    data = idata;
    // set so show multiple segment charts
    showAllCharts = true;
    SortedAttrs = attrs;
    codeBase = icodeBase;
    img = imgname;
    app = a;
    flyOver = new flyOverVal(-1,0,0,0);
    flyOver.addObserver(this);
  }

  /**
   * Constructor for segment characteristics chart
   @param idata = quality distribution data to graph
   @param iShowSegmentNumber = data.pop segment number to show
   @param attrs = sorted array of indexes in priority order of attributes
  */
  public segCanvas(population idata,int iShowSegmentNumber,
  int attrs[][],URL icodeBase, String imgname,Applet a){
    data = idata;
    showSegmentNumber = iShowSegmentNumber;
    // set so show a single segment's charts
    showAllCharts = false;
    SortedAttrs = attrs;
    codeBase = icodeBase;
    img = imgname;
    app = a;
    flyOver = new flyOverVal(-1,0,0,0);
    flyOver.addObserver(this);
  }



  public void update(Observable observed,Object o) {
        if (observed == flyOver) {
            repaint();
        }
    }

/**
 * Method for handling mouse down event.  This method will
 * open a popup window with an enlarged chart for the
 * selected attribute and segment.
 * @param evt = java Event structure passed by Applet's event handler.
 * @param x = x position of mouse cursor
 * @param y = y position of mouse cursor
 */
  public boolean mouseDown(Event evt,int x,int y){
    // calculate which segment we are looking at...
    int seg = ((y-top)/(bandheight)) + 1;
    if (evt.clickCount == 1){
      int leftBorder;
      // In the all-segments view the left 2*barwidth pixels hold the population bar and its
      // connectors. The single view starts its charts at x = 20, as drawSegment does.
      if (showAllCharts) leftBorder = barwidth*2;
      else leftBorder = 20;
      int attr;
      if (x <= leftBorder) attr = -1;
      else attr = (x - leftBorder)/attrwidth;
      // Cells past the last attribute of the single view hold no chart.
      if (!showAllCharts && (seg - 1)*chartcols + attr >= data.numAttrs) attr = -1;
      // if attribute is in range of the charts
      if (attr >= 0){
        // clear any previous chart window
        if (gwin != null) gwin.dispose();
        // open up new chart window
        if (!showAllCharts){
          // get attribute according to priority list that we have
          attr = (seg - 1)*chartcols + attr;
          // make the segment area correspond to the actual segment to look at
          // (i.e. offset 1 because segment 0 is all people in data)
          seg = showSegmentNumber + 1;
          gwin = new gFrame(this,seg,attr,
          data.attrList[SortedAttrs[seg][attr]].name,
          codeBase,img,app);
          // figure out size of window
          int wwid = (data.attrList[SortedAttrs[seg][attr]].numVals)*
          fmlabel.stringWidth("000000000") + 40;
          if (wwid < 450) wwid = 450;
          gwin.resize(wwid,300);
          gwin.show();
          }
        else {
          // only start up segment charter if seg >= 1 and < numSegs
          if (seg >= 1 && seg < data.numSegs){
            segChart = new showSeg(data,SortedAttrs,AppletMsgs.viewSegment +" "+ data.segNames[seg]);
            segChart.setImage(codeBase,img,app);
            segChart.resize(600,500);
            // showSegment takes a zero-based segment number.
            segChart.showSegment(seg - 1);
            segChart.show();
          }
        } // else
      }//if in chart bounds
    }//if evt.clickcount == 1
    // Returning false leaves the event unconsumed, so the container also gets it.
    return false;
  }

/**
 * Event handler for this window.  Looks for mouse movement interpreted as a mouse over
 * one of the charts.  If this happens, we show a tooltip box with the attribute name.
 * @param evt = java Event structure
 */
  public boolean handleEvent(Event evt){
    // This override does not call super.handleEvent, so mouseDown is reached only through this
    // call, and only for single clicks.
    if (evt.id == Event.MOUSE_DOWN && evt.clickCount == 1){
      // pretend it is just a button press
      mouseDown(evt,evt.x,evt.y);
    }
    // clear the tooltip when the mouse leaves the canvas
       if (evt.id == Event.MOUSE_EXIT) {
               flyOver.setValue(-1,0,0,0);
        }
  if (evt.id == Event.MOUSE_MOVE) {
   int leftBorder;
    int seg;
    int attr;
    if (showAllCharts) leftBorder = barwidth*2;
    else leftBorder = 20;

    if (evt.x <= leftBorder) attr = -1;
    else attr = (evt.x - leftBorder)/attrwidth;

    // The area above top holds the title, so it shows no tooltip.
    if (evt.y <= top) attr = -1;

    seg = ((evt.y - top)/(bandheight)) + 1;

  if (attr >= 0) {
     if (showAllCharts == false) {
        attr = (seg - 1)*chartcols + attr;
      }
      else {
       attr = attr;
      }

   }
    // Columns past the last attribute show no tooltip.
    if (attr >= data.numAttrs) attr = -1;

    if (showAllCharts == false) {
          seg = showSegmentNumber + 1;
     }

    // Rows below the last segment show no tooltip.
    if (seg >= data.numSegs) attr = -1;

    // fv holds {attr, seg, x, y} of the current tooltip. Update it only when the attribute changes
    // or the cursor moves more than 10 px, because every change from flyOver triggers a repaint.
    int fv[] = flyOver.getValue();
    if ((attr != fv[0]) ||  (Math.abs(evt.x - fv[2]) > 10) || (Math.abs(evt.y - fv[3]) > 10)) {
    flyOver.setValue(attr,seg,evt.x,evt.y);
  }
}
    return false;
  }
  /**
   * Simple sort routine to re-order segments in data object by size
   * according to how many people belong to each one.
   */

void sortSegs() {
String s;
double d;
quality q[];

  // This is a selection sort, largest popDist first, starting at 1 so all people stays at index 0.
  // The three arrays are swapped together so names, sizes and distributions stay aligned. On ties
  // the lower index stays first.
  for (int i = 1; i < data.numSegs; i++){
    int max = i;
    for (int j = i + 1; j < data.numSegs; j++){
      if (data.popDist[j] > data.popDist[max]) max = j;
    }
    if (i != max){
      // swap elements
      d = data.popDist[i];
      data.popDist[i] = data.popDist[max];
      data.popDist[max] = d;
      s = data.segNames[i];
      data.segNames[i] = data.segNames[max];
      data.segNames[max] = s;
      q = data.pop[i];
      data.pop[i] = data.pop[max];
      data.pop[max] = q;
    }
  }
}

// Create a label for a bar chart without overlapping the next one.


String CreateLabel(double value) {
  String newText,oldText;
  int index,len,exp,newExp;
  newText = String.valueOf(value);
  index = newText.lastIndexOf('.');
  len = newText.length();
  if (index < 0 && len <= 8) return(newText);  // Whole number & fits...at least not too long
  else {
    // A trailing ".0" is dropped: 1500.0 becomes "1500".
    if (newText.lastIndexOf(".0") == len - 2) {
      newText = newText.substring(0,newText.lastIndexOf(".0"));   // Remove unneeded .0 at end.
      len = newText.length();
    }
    exp = 0;
    // Leading zeros are dropped, except for a lone "0": "0.25" becomes ".25".
    while (newText.indexOf('0') == 0 && len > 1) {
      newText = newText.substring(1,len);
      len = newText.length();
    }
    while (newText.indexOf(".0") == 0 && len > 8) {
      newText = newText.substring(0,newText.indexOf('.') + 1) + newText.substring(newText.indexOf('.') + 2,len);
      len--;
      exp++;
    }
    if (exp > 0) {
      if (newText.indexOf('E') >= 0) {
        newExp = new Integer(newText.substring(newText.indexOf('E') + 1,len)).intValue() + exp;
        oldText = String.valueOf(exp);
        newText = newText.substring(0, len - oldText.length() - 1 );
        newText = newText + "e" + oldText;
      }
      else if (newText.indexOf('e') >= 0) {
        newExp = new Integer(newText.substring(newText.indexOf('e') + 1,len)).intValue() + exp;
        oldText = String.valueOf(exp);
        newText = newText.substring(0, len - oldText.length() - 1 );
        newText = newText + "e" + oldText;
      } 
      else {
        oldText = String.valueOf(exp);
        newText = newText.substring(0, len - oldText.length() - 1 );
        newText = newText + "e" + oldText;
      } 
    } 
    len = newText.length();
    // When cutting to 8 characters, keep the exponent and shorten the mantissa. Example:
    // "1.23456789E10" becomes "1.234E10".
    if (newText.indexOf('e') >= 0 && len > 8) {
      newText = newText.substring(0,8 - (len - newText.indexOf('e'))) + newText.substring(newText.indexOf('e'),len);
    }
    if (newText.indexOf('E') >= 0 && len > 8) {
      newText = newText.substring(0,8 - (len - newText.indexOf('E'))) + newText.substring(newText.indexOf('E'),len);
    }
    if (newText.length() > 8) newText = newText.substring(0,8); 
    return newText;
  }
}
/**
 * Method that draws the chart for a segment and attribute according to
 * where the chart will be drawn and the height and width it will have.
 * @param g = graphics context
 * @param seg = data.pop index for which segment we're working with
 * @param attr = data.pop index for which attribute we're working with
 * @param x = x position on graphics context to draw chart
 * @param y = y position on graphics context to draw chart
 * @param width = width given to draw chart
 * @param height = height given to draw chart
 * @param justShow = flag that tells if we should draw labels or not.
*/
void putchart(Graphics g,int seg,int attr,int x,int y,int width,int height,
              boolean justShow){
  String units = "";
  int numberOfSegmentValues = data.attrList[SortedAttrs[seg][attr]].numVals;  // The number of values in segment
  int valueBarWidth = 0;    // Width of one bar in a bar chart

  // Width per bar. Example: width 150 and 5 values give 26 px.
  if (numberOfSegmentValues > 0) valueBarWidth = (width-20)/numberOfSegmentValues;
  if (valueBarWidth < 1) valueBarWidth = 1;
  // The bar area height, 65% of the chart height.
  int barAreaHeight= (int) (height*.65);   // height of the bar area

  int pieCenterX = x + width/2;                     // Center of the pie chart
  int pieCenterY = y + height/2;
  int segmentLabelHeight = height/10;
  int labelWidth = 0;

// if a pie chart...

  if (data.attrList[SortedAttrs[seg][attr]].type == 0){   // Pie chart

    int radius;
    if (width > height) radius = height/2;
    else radius = width/2;
    // The radius is 70% of half the shorter side.
    radius = (int)(radius*.7);

    // In the detail view the pie sits at the left edge, and x becomes the start of the legend.
    if (justShow) {
      pieCenterX = x + radius;
      x = pieCenterX + radius + 20;    // 20 is a space between legend and pie chart.
    }
    // Start at 90 degrees (12 o'clock); fillArc is given negative extents, so slices run
    // clockwise.
    int nextarc = 90;
    int newarc = 0;
    // cumDist starts at the all-people total, cDist[0], and each slice's count is subtracted from
    // it.
    double cumDist = data.pop[0][SortedAttrs[seg][attr]].cDist[0];

    // First draw the big circle to represent all people
    if (numberOfSegmentValues <= 8){
      for (int k = 1; k <= numberOfSegmentValues; k++){
        cumDist -= data.pop[0][SortedAttrs[seg][attr]].cDist[k];
        newarc = (int)(360.0*data.pop[0][SortedAttrs[seg][attr]].cDist[k]/data.pop[0][SortedAttrs[seg][attr]].cDist[0]);
        g.setColor(imColor.arcColors[(k - 1) % imColor.arcColors.length]);
        // let the last slice close the circle when rounding left a gap
        if (k == numberOfSegmentValues && k != 1 && nextarc - 90 > newarc && cumDist == 0){
          newarc = nextarc - 90;
        }
        // skip slices too small to be seen
          if ((2 * radius * Math.sin((double)newarc/2 * 3.14159/180) >= 1) || newarc > 90){
          g.fillArc(pieCenterX - radius, pieCenterY - radius, 2 * radius, 2 * radius, nextarc, -newarc); 
        }
        // Adding 360 before the modulo keeps the start angle non-negative as it steps clockwise.
        nextarc = (nextarc + 360 - newarc) % 360;

        if (justShow) {
          FontMetrics fmlabel = g.getFontMetrics();
          // Baseline offset that centres the text in a legend row.
          int loff = segmentLabelHeight - (segmentLabelHeight - fmlabel.getHeight())/2;
          g.fillRect(x,y + segmentLabelHeight*(k),segmentLabelHeight,segmentLabelHeight);
          g.setColor(Color.black);
          if (fmlabel.stringWidth(data.attrList[SortedAttrs[seg][attr]].cVals[k-1]) > labelWidth)
          labelWidth = fmlabel.stringWidth(data.attrList[SortedAttrs[seg][attr]].cVals[k-1]);
          g.drawString(data.attrList[SortedAttrs[seg][attr]].cVals[k-1],
          x + segmentLabelHeight + 2, 
          y + segmentLabelHeight*(k) + loff);
        }
      }
    }
    nextarc = 90;

    // The inner circle, at 80% of the outer radius, shows the segment; the ring outside it shows
    // all people.
    radius = (int)(radius*.8);
    cumDist = data.pop[seg][SortedAttrs[seg][attr]].cDist[0];
    // Next draw the little circles to indicate the percent within a segment
    if (numberOfSegmentValues <= 8){
      for (int k = 1; k <= numberOfSegmentValues; k++){
        cumDist -= data.pop[seg][SortedAttrs[seg][attr]].cDist[k];
        newarc = (int)(360.0*data.pop[seg][SortedAttrs[seg][attr]].cDist[k]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0]);
        g.setColor(imColor.arcColors[(k - 1) % imColor.arcColors.length]);
        if (k == numberOfSegmentValues && k != 1 && nextarc - 90 > newarc && cumDist == 0){
          newarc = nextarc - 90;
        }
          if ((2 * radius * Math.sin((double)newarc/2 * 3.14159/180) >= 1) || newarc > 90){
          g.fillArc(pieCenterX - radius, pieCenterY - radius, 2 * radius, 2 * radius, nextarc, -newarc); 
	}
        nextarc = (nextarc + 360 - newarc) % 360;
      }
    }
    g.setColor(Color.black);
    // A round rect whose arc equals its size is a circle outline.
    g.drawRoundRect(pieCenterX - radius,pieCenterY - radius,2 * radius,2 * radius,2 * radius,2 * radius);  

    radius = (int)(radius/.8);
    g.drawRoundRect(pieCenterX - radius,pieCenterY - radius,2 * radius,2 * radius,2 * radius,2 * radius);  

  g.setColor(Color.black);
// draw name of pie chart

    FontMetrics fm = g.getFontMetrics();
    Font f = fm.getFont();
    int originalFont = f.getSize();
    int fontSize = originalFont;
    int sw = fm.stringWidth(data.attrList[SortedAttrs[seg][attr]].name);
  
    // Shrink the font by 2 points until the name fits in width-10 or the size reaches 4. The
    // original font is restored after drawing.
    while(sw > (width - 10) && fontSize > 4){
    fontSize = fontSize - 2;
    g.setFont(new Font("SansSerif",Font.PLAIN,fontSize));
    FontMetrics fm1 = g.getFontMetrics();
    sw = fm1.stringWidth(data.attrList[SortedAttrs[seg][attr]].name);
    }
  
    int centerOfName = (width - sw)/2;
    if (justShow) centerOfName = (x - sw)/2;

// draw (segment) percentage and (total) percentage
    if (justShow){
      // The percent columns start to the right of the widest legend label.
      x = x + segmentLabelHeight + 2 + labelWidth + 10;
      int segmentLabelWidth = fm.stringWidth(AppletMsgs.segment + "    ");
      int loff = segmentLabelHeight - (segmentLabelHeight - fm.getHeight())/2;
      g.setColor(Color.black);
      g.drawString(AppletMsgs.segment,x,y+loff);
      g.drawString(AppletMsgs.general,x+segmentLabelWidth,y+loff);

      if (numberOfSegmentValues <= 8){
        for (int k = 1; k <= numberOfSegmentValues; k++){
          double tv = 0, bv = 0;
          if (data.pop[seg][SortedAttrs[seg][attr]].cDist[0] != 0) {
            tv = data.pop[seg][SortedAttrs[seg][attr]].cDist[k]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0];
          }
          if (data.pop[0][SortedAttrs[seg][attr]].cDist[0] != 0) {
            bv = data.pop[0][SortedAttrs[seg][attr]].cDist[k]/data.pop[0][SortedAttrs[seg][attr]].cDist[0];
          }
          g.setColor(Color.black);
          // Percentages are truncated to two decimals: a share of 0.12345 shows as 12.34.
          double tpct=((int)(tv * 10000))/100.0;
          double bpct=((int)(bv * 10000))/100.0;
          String topv, botv;
          topv = String.valueOf(tpct);
          if (topv.length() > 5) topv = topv.substring(0,5);
          botv = String.valueOf(bpct);
          if (botv.length() > 5) botv = botv.substring(0,5);
          g.drawString(topv + "%",
          x,
          y + segmentLabelHeight*(k) + loff);
          g.drawString(botv + "%",
          x + segmentLabelWidth,
          y + segmentLabelHeight*(k) + loff);
        }
      }
    }
  if (justShow) x = 0;

  // The name's baseline sits one third of the gap between the pie's bottom and the chart's bottom,
  // measured up from the bottom.
  g.drawString(data.attrList[SortedAttrs[seg][attr]].name, centerOfName + x,y + height - (int)((y + height - (pieCenterY + (int)(radius/.8)))*.33));
  g.setFont(f);
  }else{
  // bar chart
  int labelTop = 0;
  // The detail view puts the general and segment legend on the left and moves the bars right and
  // down by two text lines.
  if (justShow){
    labelTop = y;
    FontMetrics fm = g.getFontMetrics();
    int segmentLabelWidth = fm.stringWidth(AppletMsgs.segment+"   ");

    g.setColor(Color.black);
    g.drawString(AppletMsgs.general,x,y+(int)(.15*height));
    g.drawString(AppletMsgs.segment,x,y+(int)(.15*height)+(int)(1.25*fm.getHeight()));


    x = x + segmentLabelWidth;
    y = y + fm.getHeight()*2;
    barAreaHeight = (int)(height*.5);
    width = width - segmentLabelWidth;
    if (numberOfSegmentValues > 0) valueBarWidth = (width-20)/numberOfSegmentValues;
  }
    if (numberOfSegmentValues > 0){
      // Value range per bar. Example: min 0, max 100000 and 10 values give 10000.
      double inc= (data.attrList[SortedAttrs[seg][attr]].maxval - data.attrList[SortedAttrs[seg][attr]].minval)/numberOfSegmentValues;
      double divby = 1;
      // Later tests override earlier ones, so the largest unit that matches wins. Example: max
      // 25000 and inc 2500 give thousands, with divby 1000.
      if (justShow && inc >= 1){
      // scale large values down and note the unit in the chart name
	      units = "";
	      if (data.attrList[SortedAttrs[seg][attr]].maxval >= 1000){
		      units = AppletMsgs.inHundreds;
		      divby = 100;
	      }
	      if (inc % 1000 == 0 || data.attrList[SortedAttrs[seg][attr]].maxval >= 10000){
		      units = AppletMsgs.inThousands;
		      divby = 1000;
	      }
	      if (inc % 1000000 == 0 || data.attrList[SortedAttrs[seg][attr]].maxval >= 1000000){
		      units = AppletMsgs.inMillions;
		      divby = 1000000;
	      }
	      if (inc % 1000000000 == 0 || data.attrList[SortedAttrs[seg][attr]].maxval >= 1000000000){
		      units = AppletMsgs.inBillions;
		      divby = 1000000000;
	      }
	      if (inc % 1000000000000d == 0 || data.attrList[SortedAttrs[seg][attr]].maxval >= 1000000000000d){
		      units = AppletMsgs.inTrillions;
		      divby = 1000000000000d;
	      }
      } 
      double maxy = 0;

      // maxy is the largest share among both all people and the segment, so both sets of bars
      // share one scale. A segment with a zero total is left out.
      for(int i = 1; i < data.attrList[SortedAttrs[seg][attr]].numVals + 1; i++){
        if (maxy < data.pop[0][SortedAttrs[seg][attr]].cDist[i]/data.pop[0][SortedAttrs[seg][attr]].cDist[0]) 
          maxy = data.pop[0][SortedAttrs[seg][attr]].cDist[i]/data.pop[0][SortedAttrs[seg][attr]].cDist[0]; 
        if (data.pop[seg][SortedAttrs[seg][attr]].cDist[0] > 0 && maxy < data.pop[seg][SortedAttrs[seg][attr]].cDist[i]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0])
          maxy = data.pop[seg][SortedAttrs[seg][attr]].cDist[i]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0]; 
      }  
      // Pixels per unit share. Example: barAreaHeight 52 and maxy 0.4 give 130, so a share of 0.25
      // draws 32 px.
      int scale = (int)(barAreaHeight/maxy);
      for (int i = 1; i < data.attrList[SortedAttrs[seg][attr]].numVals + 1;i++){
        g.setColor(imColor.imLightGray);
        // The gray filled bar is all people; the red outline at the same x is the segment.
        g.fillRect((i-1)*valueBarWidth + (x + 10), y+(int)(.15*height) + barAreaHeight - (int)(scale * data.pop[0][SortedAttrs[seg][attr]].cDist[i]/data.pop[0][SortedAttrs[seg][attr]].cDist[0]), 
                   valueBarWidth - 1, (int)(scale * data.pop[0][SortedAttrs[seg][attr]].cDist[i]/data.pop[0][SortedAttrs[seg][attr]].cDist[0]));
        if (data.pop[seg][SortedAttrs[seg][attr]].cDist[0] > 0) {
          g.setColor(imColor.imLightRed);
          g.drawRect((i-1)*valueBarWidth + (x + 10), y+(int)(.15*height) + barAreaHeight - (int)(scale * data.pop[seg][SortedAttrs[seg][attr]].cDist[i]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0]), 
                     valueBarWidth - 1, (int)(scale * data.pop[seg][SortedAttrs[seg][attr]].cDist[i]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0]));
        }
        if (justShow){
          g.setColor(Color.black);
          g.drawLine((i-1)*valueBarWidth + (x + 10), y+(int)(.15*height) + barAreaHeight, (i-1)*valueBarWidth + (x + 10), y+(int)(.15*height) + barAreaHeight + 5);
          FontMetrics fm1 = g.getFontMetrics();
          // Each tick is labelled with the lower bound of its bar's range.
          String vl = CreateLabel((data.attrList[SortedAttrs[seg][attr]].minval + (inc)*(i - 1))/divby);
          g.drawString(vl,(i-1)*valueBarWidth + (x + 10) - (fm1.stringWidth(vl))/2,
                       y + (int)(.15*height) + barAreaHeight + 20);

          // label for above bar chart
          double tv = 0, bv = 0;
          if (data.pop[0][SortedAttrs[seg][attr]].cDist[0] != 0) tv = data.pop[0][SortedAttrs[seg][attr]].cDist[i]/data.pop[0][SortedAttrs[seg][attr]].cDist[0];
          if (data.pop[seg][SortedAttrs[seg][attr]].cDist[0] != 0) bv = data.pop[seg][SortedAttrs[seg][attr]].cDist[i]/data.pop[seg][SortedAttrs[seg][attr]].cDist[0];
          double tpct=((int)(tv * 10000))/100.0;
          double bpct=((int)(bv * 10000))/100.0;
          String topv, botv;
          botv = String.valueOf(bpct);
          if (botv.length() > 5) botv = botv.substring(0,5);
          topv = String.valueOf(tpct);
          if (topv.length() > 5) topv = topv.substring(0,5);
          g.setColor(Color.black);
          int half;
          half =  (valueBarWidth - fm1.stringWidth((topv + "%")))/2;
          // Percentages use labelTop, the y before the shift, so they sit above the bar area.
          g.drawString(topv + "%",(i-1)*valueBarWidth + half + (x + 10),labelTop + (int)(.15*height));
          half =  (valueBarWidth - fm1.stringWidth((botv + "%")))/2;
          g.setColor(imColor.imLightRed);
          g.drawString(botv + "%",(i-1)*valueBarWidth + half + (x + 10),labelTop + (int)(.15*height) + (int)(1.25*fm1.getHeight()));
        }
      }    
      if (justShow){
        // closing tick and label at the right end of the axis
        g.setColor(Color.black);
        // A closing tick at the right end is labelled with minval + inc·n.
        g.drawLine(numberOfSegmentValues*valueBarWidth + (x + 10), y+(int)(.15*height) + barAreaHeight, numberOfSegmentValues*valueBarWidth + (x + 10), y+(int)(.15*height) + barAreaHeight + 5);
        FontMetrics fm1 = g.getFontMetrics();
        String vl = CreateLabel((data.attrList[SortedAttrs[seg][attr]].minval + (inc)*numberOfSegmentValues)/divby);
        g.drawString(vl,numberOfSegmentValues*valueBarWidth + (x + 10) - (fm1.stringWidth(vl))/2,
                     y + (int)(.15*height) + barAreaHeight + 20);
      }
    }
    g.setColor(Color.black);
    // draw name of chart
    FontMetrics fm = g.getFontMetrics();
    Font f = fm.getFont();
    int originalFont = f.getSize();
    int fontSize = originalFont;
    int sw = fm.stringWidth(data.attrList[SortedAttrs[seg][attr]].name + units);
    while(sw > (width - 10) && fontSize > 4){
      fontSize = fontSize - 2;
      g.setFont(new Font("SansSerif",Font.PLAIN,fontSize));
      sw = g.getFontMetrics().stringWidth(data.attrList[SortedAttrs[seg][attr]].name + units);
    }

    int centerOfName = (width - sw)/2;
    if (justShow){
      g.drawString(data.attrList[SortedAttrs[seg][attr]].name + units, x + centerOfName,height-2);
    }else{
      g.drawString(data.attrList[SortedAttrs[seg][attr]].name + units, x + centerOfName,y + (int)(.15*height) + barAreaHeight + (int)((height - ((int)(.15*height) + barAreaHeight))*.7));
    }
    g.setFont(f);
  }
}

/**
 * Paint method used to capture the paint call of this component and
 * do visual updates by calling this objects update method.
 * @param g = graphics context to paint in
 */

  public void paint(Graphics g){
    // Both repaint() and exposure end in update(), which draws from the buffer without the default
    // background clear.
    update(g);
  }



/**
 * Paint segment comparison charts
 * @param g = graphics context to paint in
 */
public void update(Graphics g){
   Dimension d = size();

   fmlabel = g.getFontMetrics();

   // The buffer covers the canvas minus the xoff/yoff offsets.
   d.height = d.height - yoff;
   d.width = d.width - xoff;

   // The charts are redrawn into offImage only on the first paint or after a resize. A change to
   // data alone does not rebuild them.
   if (offGraphics == null || d.width != offDimension.width || d.height != offDimension.height){
      offDimension = d;
      offImage = createImage(d.width,d.height);
      offGraphics = offImage.getGraphics();
      offGraphics.clearRect(0,0,size().width,size().height);
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0,0,size().width,size().height);
      Font f = new Font("SansSerif",Font.PLAIN, 12);
      offGraphics.setFont(f);

      if (showAllCharts)  drawAllSegments(offGraphics);
      else drawSegment(offGraphics);
      String title = data.title;
       if (!showAllCharts) {
         String newtitle = title + "    "+AppletMsgs.segment + " " ;
         newtitle = newtitle + data.segNames[showSegmentNumber+1] + "    ";
         double percent = 100 * data.popDist[showSegmentNumber+1]/ data.popDist[0];
         // With only one segment, that segment holds 100%.
         if (data.numSegs == 2) percent = 100;
         String p;
         p = String.valueOf((int)(percent*100)/100.0);
         if (p.length()> 5) p = p.substring(0,5);
         System.out.println("got conte");

         // AppletMsgs.popPercent is used as a MessageFormat pattern with p as its first argument.
         Format formatter = new MessageFormat(AppletMsgs.popPercent);
         Object[] args = {p};

         newtitle = newtitle + formatter.format(args);
         title = newtitle;
       }

       Font f1 = new Font("SansSerif",Font.BOLD,16);
       offGraphics.setFont(f1);
       FontMetrics fm1 = offGraphics.getFontMetrics();
       int sw1 = fm1.stringWidth(title);
       int textStart = (size().width - sw1)/2;
       offGraphics.drawString(title,textStart,30);

       offGraphics.drawImage(app.getImage(codeBase, img),5,5, this); 
  }

  // The tooltip is drawn on a fresh copy each paint, so the cached chart image never carries an
  // old tooltip.
  Image offdb = createImage(d.width,d.height);
  Graphics offgc = offdb.getGraphics();
  int fv[] = flyOver.getValue();

  offgc.drawImage(offImage,0,0,this);
       if (fv[0] != -1) {     // draw tool tips
       Vector label = new Vector();
           // fv[1] is the data.pop row and fv[0] the column index into SortedAttrs.
           label.addElement(" " + data.attrList[SortedAttrs[fv[1]][fv[0]]].name + "  ");
      // Origin 0,0 and limits d keep the box inside the canvas.
      drawCharacteristicsBox(offgc,label,fv[2], fv[3],new Dimension(0,0),d);
  }
  g.drawImage(offdb,0,0,this);
}

/**
 * Draw charts for all segments
 * @param g = graphics context
 */
public void drawAllSegments(Graphics g){
  boolean justShow = false;
  int sliceHeight;
  int xp[] = new int[8];
  int yp[] = new int[8];
  int topOffset=top;
  int bandOffset=top+5;
  int attrwidthp;
  int k,j;
  int rights=3;
  chartcols = 6;
  maxbands = 10;
  // Width of one chart column. Example: width 800, barwidth 40 and rights 3 give (800-3-80)/6 =
  // 119.
  attrwidthp = (size().width-xoff-rights-barwidth*2)/chartcols;
  Font defaultFont = new Font("SansSerif", Font.PLAIN, 12);
  attrwidth = (size().width - xoff - rights - 2 * barwidth) / chartcols;
  // segBar holds each segment's share of the population, one entry per segment.
  segBar = new int[data.numSegs - 1];
  for (j=1;j<=data.numSegs-1;j++){
    segBar[j-1] = Math.round((float)(data.popDist[j]*100/data.popDist[0]));
  }
  if (data.numSegs ==2) segBar[0] = 100;
   // The height inside the top and bottom margins is split among the bands, at most maxbands of
   // them. Example: height 600, top 50 and 4 segments give 125.
   int chartheight = (size().height-yoff-2*topOffset)/(data.numSegs-1);

   if ((data.numSegs-1) > maxbands) chartheight = (size().height-yoff-2*topOffset)/(maxbands);
   // Stored so the mouse handlers can map y to a row.
   bandheight =chartheight;
   for (j=1;j<=data.numSegs-1;j++){
      g.setColor(imColor.imSegColor[(j-1) % imColor.imSegColor.length]);
      // Pixel height of this segment's slice of the left bar.
      sliceHeight = Math.round(segBar[j-1] * (size().height -yoff -2*top)/100.0f);

      // The eight points join this segment's slice of the left bar to its band on the right. Each
      // band stops 8 px short of the next one.
      yp[1] = topOffset;
      yp[0] = topOffset;
      yp[3] = bandOffset;
      yp[2] = bandOffset;
      yp[4] = bandOffset + chartheight-8;
      yp[5] =  bandOffset + chartheight-8;
      yp[6] = topOffset+sliceHeight;
      yp[7] = topOffset+sliceHeight;
      xp[0] = 0;
      xp[1] = barwidth;
      xp[2] = barwidth*2;
      xp[3] = size().width-xoff-rights;
      xp[4] = size().width-xoff-rights;
      xp[5] = barwidth*2;
      xp[6] = barwidth;
      xp[7] = 0;
      // Segments past maxbands get only their bar slice, with no band or charts.
      if (j <= maxbands){

	      g.fillPolygon(xp,yp,8);
	      g.setColor(Color.black);
	      g.drawPolygon(xp,yp,8);
      }else{
              g.fillRect(0,topOffset,barwidth,sliceHeight);
              g.setColor(Color.black);
              g.drawRect(0,topOffset,barwidth,sliceHeight);

      }
      g.setColor(imColor.imSegColor[(j-1) % imColor.imSegColor.length]);

      g.setColor(Color.black);
      Font f = new Font("SansSerif",Font.BOLD, 14);
      g.setFont(f);
      FontMetrics fm = g.getFontMetrics();
      int sw = fm.stringWidth(data.segNames[j]);
      // The name is right-aligned, 10 px in from the band's right edge.
      g.drawString(data.segNames[j],xp[4] - sw - 10,bandOffset + chartheight / 5);
      g.setFont(defaultFont);
      if (j <= maxbands){
	      for (k=0;k<chartcols;k++){

		       // The charts show the first chartcols attributes in this segment's priority order.
		       if (k < data.numAttrs){
		                  putchart(g,j,k,(xp[2]+k*attrwidthp),yp[2],attrwidthp,chartheight,justShow);
               }
          }
      }
      topOffset = topOffset + sliceHeight;
      bandOffset = bandOffset + chartheight;
   }
   topOffset =top;
   g.setColor(Color.black);
   // create chart bar
   for (j=1;j<=data.numSegs-1;j++){
     // percent is a pixel height here. The text is drawn only when the slice is taller than 20 px.
     int percent = segBar[j-1]*(size().height -yoff -2*top)/100;
     if (percent > 20){
       String pbar;
       pbar = String.valueOf(segBar[j-1]);
       if (pbar.length() > 5) pbar = pbar.substring(0,5);
       g.drawString(pbar + "%",2,topOffset + percent/2);
     }
     g.drawRect(0,topOffset,barwidth,percent);
     topOffset = topOffset + segBar[j-1]*(size().height -yoff -2*top)/100;     
   }
}

/**
 * Draw charts for one segment
 * @param g = graphics context
 */
public void drawSegment(Graphics g){

   boolean justShow = false;
   int yp[] = new int[8];
   int topOffset=top;
   int attrwidthp;
   int k,j;
   // The grid is about square. Example: 10 attributes give 4 columns and 10/4+1 = 3 rows.
   chartcols= ((int)(Math.sqrt(data.numAttrs)))+1;
   maxbands = chartcols;
   attrwidthp = (size().width-xoff-20)/chartcols;
   Font defaultFont = new Font("SansSerif", Font.PLAIN, 10);
   attrwidth = (size().width - xoff - 20) / chartcols;
   int chartrows = (data.numAttrs/chartcols)+1;
   g.setColor(imColor.imSegColor[(showSegmentNumber) % imColor.imSegColor.length]);
   // The background uses the same colour index as this segment's band in the all-segments view.
   g.fillRect(0,0,size().width-xoff,size().height-yoff);
   int chartheight = (size().height-yoff-topOffset)/(chartrows);
   if (chartrows > maxbands){
      chartheight = (size().height-yoff-topOffset)/(maxbands+1);
      chartrows = maxbands;
   }
   bandheight = chartheight;
   int offset=0;
   for (j=1;j<=chartrows;j++){
            yp[2] = topOffset;
            for (k=offset;k<(offset+chartcols);k++){
	        if (k < data.numAttrs)
		       putchart(g,showSegmentNumber+1,k,20+(k%chartcols)*attrwidthp,yp[2],attrwidthp,chartheight,justShow);
            }
	    topOffset = topOffset + chartheight;
      offset = offset + chartcols;
   }

}

/**
 * Draw a tooltip box with the given lines of text near the cursor,
 * kept inside the given limits.
 */
public void drawCharacteristicsBox(Graphics g, java.util.Vector text,int cursorx,int cursory,
                            Dimension origin,Dimension limitsize){
  int baseFont = 10;
  Font fontBold = new Font("SansSerif",Font.BOLD, baseFont);
  Font fontNorm = new Font("SansSerif",Font.PLAIN, baseFont);
  FontMetrics fm = g.getFontMetrics(fontBold);                   // get font metrics for font to be used in title bar
  int sw = 0,sh = 0;
  g.setFont(fontBold);
  int maxw, boxWidth,boxHeight;
  // The box goes on whichever side of the cursor has more room. boxWidth is its width and boxHeight
  // its height.
  if (cursorx - origin.width > (limitsize.width - cursorx)) boxWidth = cursorx - origin.width;
  else boxWidth = (limitsize.width - cursorx);
  if (cursory - origin.height > (limitsize.height - cursory)) boxHeight = cursory - origin.height;
  else boxHeight = (limitsize.height - cursory);
  for (int i=0;i < text.size();i++){
    sh++;
    String line = (String)text.elementAt(i) + " ";
    if (sw < fm.stringWidth(line))
             sw=fm.stringWidth(line);
  }
  // The width is never more than the widest line plus a space.
  if (sw < boxWidth) boxWidth = sw;
  // lines wider than the widest line are wrapped
  maxw = sw;

  sh = text.size();


  for (int i=0;i < text.size();i++){
    String line = (String)text.elementAt(i);
    while (fm.stringWidth(line) > maxw) {
      sh++;
      String s = line.substring(0,1);
      int j = 1;
      for (;fm.stringWidth(s) < maxw;s = line.substring(0,j))
      j++;
      if (line.substring(0,j-1).lastIndexOf(" ") > 2)
        line = "  " + line.substring(line.substring(0,j-1).lastIndexOf(" "));
      else line = "  " + line.substring(j-1);
    }
  }
  // one extra line of padding
  sh++;
  // Each line takes 1.25 × baseFont. Example: one line plus padding gives 25 px.
  if ((sh)*(1.25*baseFont) < boxHeight) boxHeight = (int) ((sh)*(1.25*baseFont));
  int boxLeft=cursorx,boxTop=cursory;
  if ((cursorx - origin.width) > (limitsize.width - cursorx)) boxLeft = boxLeft - boxWidth;
  if (cursory - origin.height > (limitsize.height - cursory)) boxTop = boxTop - boxHeight;

  // If the box does not fit on the chosen side, use its full height and pull it up inside the
  // limit. If it is taller than the whole area, fill that area from origin.height.
  if ((sh)*1.25*baseFont > boxHeight)
   // big overlap problem
    if ((sh)*1.25*baseFont < (limitsize.height - origin.height)){
        boxHeight =(int) ((sh)*1.25*baseFont);
        if ((boxTop + boxHeight) > limitsize.height) boxTop = limitsize.height - boxHeight;
    }else{
      boxTop = origin.height;
      boxHeight=limitsize.height - origin.height;
    }
  g.setColor(Color.yellow);
  g.fillRect(boxLeft,boxTop,boxWidth,boxHeight);
  g.setColor(Color.black);
  g.drawRect(boxLeft,boxTop,boxWidth,boxHeight);
  g.drawRect(boxLeft+2,boxTop+2,boxWidth-4,boxHeight-4);

  // The first line's baseline ends up 0.65 + 1.25 font sizes below the box top.
  int textleft = boxLeft+baseFont/2,textbottom=(int)(boxTop+(.65*baseFont));
  for (int i=0;i < text.size();i++){
    String line = (String)text.elementAt(i);
    while (fm.stringWidth(line) > maxw) {
      textbottom = (int) (textbottom+1.25*baseFont);
      // Stop drawing once a baseline passes the bottom limit.
      if (textbottom > limitsize.height) return;
      String s = line.substring(0,1);
      int j = 1;
      for (;fm.stringWidth(s) < maxw;s = line.substring(0,j))
      j++;
      if (line.substring(0,j-1).lastIndexOf(" ") > 2){
        g.drawString(line.substring(0,line.substring(0,j-1).lastIndexOf(" ")),textleft,textbottom);
        line = "  " + line.substring(line.substring(0,j-1).lastIndexOf(" "));
      }
      else{
        g.drawString(line.substring(0,j-1),textleft,textbottom);
        line = "  " + line.substring(j-1);
      }
     }
     textbottom = (int)(textbottom+1.25*baseFont);
     if (textbottom > limitsize.height) return;
     g.drawString(line,textleft,textbottom);

  }
}
} // end class segCanvas
