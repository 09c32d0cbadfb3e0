/*
 * Window that holds a segCanvas for either every segment or a single one, with a print button
 * above it. setImage must be called before showAllSegments or showSegment, since those pass
 * codeBase, img and app into the new segCanvas; the chosen show method then builds the canvas and
 * the button panel. Printing creates a fresh ChartPrinter for the current segCanvas each time.
 */
import common.graphics.imColor;
import common.util.population;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import messages.AppletMsgs;

 public class showSeg extends Frame implements ActionListener {
   final boolean TRACE = false; 
   segCanvas segC;
   population p;

   int SortedAttrs[][];

   String title;
   URL codeBase;
   String img = "";
   Applet app;

   String printMsg = AppletMsgs.PrintButton;
   Button printButton = new Button(printMsg);
   ChartPrinter chartPrinter;

   showSeg(population tp, int[][] so, String ttl) {
     super(ttl);
     title = ttl;
     p = tp;
     SortedAttrs = so;
   }

   public void setImage(URL code, String image, Applet parent) {
    codeBase = code;
    img = image;
    app = parent;
   }

   public void showAllSegments() {
     segC = new segCanvas(p, SortedAttrs, codeBase, img, app);
     add("Center", segC);
     Panel buttonPanel;
     buttonPanel = new Panel();
     buttonPanel.setLayout(new BorderLayout());
     buttonPanel.add(printButton, "West");
     printButton.addActionListener(this);
     add(buttonPanel, "North");
   }

   public void showSegment(int segment) {
     segC = new segCanvas(p, segment, SortedAttrs, codeBase, img, app);
     add("Center", segC);
     Panel buttonPanel;
     buttonPanel = new Panel();
     buttonPanel.setLayout(new BorderLayout());
     // The colour index is segment wrapped by the palette length; with a six-colour palette,
     // segment 7 would use index 1. The all-segments panel keeps its default background.
     buttonPanel.setBackground(imColor.imSegColor[segment % imColor.imSegColor.length]);
     buttonPanel.add(printButton, "West");
     printButton.addActionListener(this);
     add(buttonPanel, "North");
   }

   private void printChart() {
     chartPrinter = new ChartPrinter();
     chartPrinter.printIt(this, segC);
   }

   public void actionPerformed(ActionEvent evt) {
     printChart();
   }

   /**
    * Closing hides the frame, and returning false reports the event as unhandled.
    */
   public boolean handleEvent(Event evt) {
     if (evt.id == Event.WINDOW_DESTROY) {
       hide();
     }
     return false;
   }
 }
