package common.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.math.BigDecimal;
import java.util.Vector;

/**
 * The scale of an X-Y plot inside a box given by its corners min (left, top) and max (right,
 * bottom). A value v is drawn at pixel Xcenter + v / Xincrement across and Ycenter - v /
 * Yincrement down; the centres are the pixels of value 0 and the increments are values per
 * pixel.
 */
public class XYAxis {

   float Xincrement, Yincrement, RadiusIncrement;
   int Xcenter, Ycenter;

   public XYAxis(double minX, double maxX, double minY, double maxY, Dimension min, Dimension max) {
      XYAxisD(minX, maxX, minY, maxY, min, max);
   }

   /**
    * Sets the scale so that minX..maxX fills the box's width and minY..maxY its height (minY at
    * the bottom). The largest bubble size, 50, gets a radius of a third of the box's shorter
    * side.
    */
   public void XYAxisD(double minX, double maxX, double minY, double maxY, Dimension min, Dimension max) {
      Xincrement = (float) ((maxX - minX) / (max.width - min.width));
      Yincrement = (float) ((maxY - minY) / (max.height - min.height));
      Xcenter = min.width - (int) (minX / Xincrement);
      Ycenter = max.height + (int) (minY / Yincrement);
      RadiusIncrement = 150f / Math.min(max.width - min.width, max.height - min.height);
   }

   public float getXincrement() { return Xincrement; }
   public float getYincrement() { return Yincrement; }
   public float getRadiusIncrement() { return RadiusIncrement; }
   public int getXcenter() { return Xcenter; }
   public int getYcenter() { return Ycenter; }
   public void setXincrement(float f) { Xincrement = f; }
   public void setYincrement(float f) { Yincrement = f; }
   public void setXcenter(int c) { Xcenter = c; }
   public void setYcenter(int c) { Ycenter = c; }

   /**
    * Draws the axes through value 0, from the box's left and bottom edges to its right and top
    * edges (on to maxX, maxY where they lie beyond), each ending in an arrow head.
    */
   public void DrawAxis(Graphics g, Dimension min, Dimension max, double maxX, double maxY) {
      int xEnd = Math.max(max.width, Xcenter + (int) (maxX / Xincrement));
      int yEnd = Math.min(min.height, Ycenter - (int) (maxY / Yincrement));
      g.setColor(Color.black);
      g.drawLine(min.width, Ycenter, xEnd, Ycenter);
      g.drawLine(xEnd - 6, Ycenter - 4, xEnd, Ycenter);
      g.drawLine(xEnd - 6, Ycenter + 4, xEnd, Ycenter);
      g.drawLine(Xcenter, max.height, Xcenter, yEnd);
      g.drawLine(Xcenter - 4, yEnd + 6, Xcenter, yEnd);
      g.drawLine(Xcenter + 4, yEnd + 6, Xcenter, yEnd);
   }

   /**
    * Ticks and numbers along the X axis, about every 60 pixels, below the axis where the box has
    * room and above it otherwise.
    */
   public void XLabelChart(Graphics g, Dimension min, Dimension max) {
      FontMetrics fm = g.getFontMetrics();
      double step = step(Xincrement * 60);
      int ly = Ycenter + fm.getAscent() + 4;
      if (ly > max.height)
         ly = Ycenter - 5;
      g.setColor(Color.black);
      for (long n = (long) Math.ceil((min.width - Xcenter) * Xincrement / step);
           n * step <= (max.width - Xcenter) * Xincrement; n++) {
         int px = Xcenter + (int) (n * step / Xincrement);
         String s = label(n, step);
         g.drawLine(px, Ycenter - 3, px, Ycenter + 3);
         g.drawString(s, px - fm.stringWidth(s) / 2, ly);
      }
   }

   /**
    * Ticks and numbers along the Y axis, about every 40 pixels, right of the axis; 0 is left to
    * the X axis.
    */
   public void YLabelChart(Graphics g, Dimension min, Dimension max) {
      FontMetrics fm = g.getFontMetrics();
      double step = step(Yincrement * 40);
      g.setColor(Color.black);
      for (long n = (long) Math.ceil((Ycenter - max.height) * Yincrement / step);
           n * step <= (Ycenter - min.height) * Yincrement; n++) {
         int py = Ycenter - (int) (n * step / Yincrement);
         g.drawLine(Xcenter - 3, py, Xcenter + 3, py);
         if (n != 0)
            g.drawString(label(n, step), Xcenter + 5, py + fm.getAscent() / 2);
      }
   }

   /** The smallest 1, 2 or 5 times a power of ten that is at least raw. */
   static double step(double raw) {
      double p = Math.pow(10, Math.floor(Math.log(raw) / Math.log(10)));
      return raw <= p ? p : raw <= 2 * p ? 2 * p : raw <= 5 * p ? 5 * p : 10 * p;
   }

   static String label(long n, double step) {
      return BigDecimal.valueOf(step).multiply(BigDecimal.valueOf(n)).stripTrailingZeros().toPlainString();
   }

   /**
    * A bordered box listing lines beside x,y, moved to the other side or to the edge where it
    * would leave the box min..max; its border has segment seg's colour.
    */
   public void drawCharacteristicsBox(Graphics g, Vector lines, int x, int y, int seg,
                                      Dimension min, Dimension max) {
      FontMetrics fm = g.getFontMetrics();
      int lh = fm.getHeight(), w = 0;
      for (int i = 0; i < lines.size(); i++)
         w = Math.max(w, fm.stringWidth((String) lines.elementAt(i)));
      w += 12;
      int h = lines.size() * lh + 8;
      int bx = x + 8, by = y + 8;
      if (bx + w > max.width)
         bx = x - 8 - w;
      if (bx < min.width)
         bx = min.width;
      if (by + h > max.height)
         by = y - 8 - h;
      if (by < min.height)
         by = min.height;
      g.setColor(new Color(255, 255, 225));
      g.fillRect(bx, by, w, h);
      g.setColor(imColor.imSegColor[seg % imColor.imSegColor.length]);
      g.drawRect(bx, by, w, h);
      g.drawRect(bx + 1, by + 1, w - 2, h - 2);
      g.setColor(Color.black);
      for (int i = 0; i < lines.size(); i++)
         g.drawString((String) lines.elementAt(i), bx + 6, by + 4 + fm.getAscent() + i * lh);
   }
}
