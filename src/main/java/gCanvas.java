/*
 * Draws one segment's chart for one attribute with double buffering: update fills an offscreen
 * image with the segment colour, asks the shared segCanvas to draw the chart, adds the segment
 * name and an image, and then copies the result to the screen. setImage must run before the first
 * paint, because update calls getImage on the stored Applet.
 */
import common.graphics.imColor;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import messages.AppletMsgs;

 class gCanvas extends Canvas {
   final boolean TRACE = false;

   int seg;
   int attr;
   segCanvas s;
   Image offImage;
   Graphics offGraphics;
   Dimension offDimension;
   URL codeBase;
   String img = "";
   Applet app;


   gCanvas(segCanvas sc, int segment, int index) {
     s = sc;
     seg = segment;
     attr = index;
   }

   public void setImage(URL code, String image, Applet parent) {
    codeBase = code;
    img = image;
    app = parent;
   }


   public void paint(Graphics g) {
    update(g);
   }

   public void update(Graphics g) {
    Dimension d = size();

     // Create the offscreen graphics context
     if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
          // The buffer is rebuilt only on the first paint or when the canvas size changes;
          // otherwise the old one is reused.
          offDimension = d;
          offImage = createImage(d.width, d.height);
          offGraphics = offImage.getGraphics();
     }

     // Erase the previous image.
     offGraphics.clearRect(0, 0, size().width, size().height);
     // The colour index is seg-1 wrapped by the palette length, so segment 1 uses the first
     // colour.
     offGraphics.setColor(imColor.imSegColor[(seg-1) % imColor.imSegColor.length]);
     offGraphics.fillRect(0, 0, size().width, size().height);

     // The chart is inset 20 pixels on the left and made 40 pixels narrower than the canvas.
     s.putchart(offGraphics, seg, attr, 20, 0, size().width - 40, size().height, true);
     offGraphics.drawString(AppletMsgs.segment + " " + s.data.segNames[seg], 50, 20);
     Image segImage = app.getImage(codeBase, img);
     offGraphics.drawImage(segImage, 5, 5, this);

     g.drawImage(offImage, 0, 0, this);
   }

   public boolean handleEvent(Event evt) {
     if (evt.id == Event.WINDOW_DESTROY) {
       hide();
     }
     return false;
   }
 }
