/*
 * Puts a gCanvas for one segment and attribute in its own window, under a print button whose panel
 * takes that segment's colour. Clicking the button creates a new ChartPrinter and passes it this
 * frame and the canvas; closing the window only hides it.
 */
import common.graphics.imColor;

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

 class gFrame extends Frame implements ActionListener {
   final boolean TRACE = false;
   URL codeBase;
   String img = "";
   Applet app;
   gCanvas gC;

   String printMsg = AppletMsgs.PrintButton;
   Button printButton = new Button(printMsg);
   ChartPrinter chartPrinter;

   gFrame(segCanvas sc, int segment, int index, String title, URL code, String image, Applet parent) {

     super(title);
     gC = new gCanvas(sc, segment, index);
     gC.setImage(code, image, parent);
     Panel buttonPanel;
     buttonPanel = new Panel();
     buttonPanel.setLayout(new BorderLayout());
     // Uses segment-1 wrapped by the palette length, the same colour gCanvas fills its chart with.
     buttonPanel.setBackground(imColor.imSegColor[(segment-1) % imColor.imSegColor.length]);
     buttonPanel.add(printButton, "West");
     printButton.addActionListener(this);
     add(buttonPanel, "North");
     add("Center", gC);
   }

   private void printChart() {
     chartPrinter = new ChartPrinter();
     chartPrinter.printIt(this, gC);
   }

   public void actionPerformed(ActionEvent evt) {
     printChart();
   }

   public boolean handleEvent(Event evt) {
     if (evt.id == Event.WINDOW_DESTROY) {
       hide();
     }
     return false;
   }
 }
