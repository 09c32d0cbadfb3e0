package common.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

// A bar chart: one bar per row of xy, placed by row index, its height column 2 (a percentage),
// bar i in imColor.segColor[i % 8], on a y-axis from 0 to the peak.
public class Histogram {
   // The peak set by the last chart built with shared and not reuse.
   static double sharedPeak;
   double peak;
   double barRange;

   public Histogram(double[][] xy, Dimension upperLeft, Dimension lowerRight, double barRange) {
      this(xy, upperLeft, lowerRight, barRange, false, false);
   }

   // Two charts drawn to one y-scale are built with shared true: the one with the higher peak
   // first, with reuse false, which sets the scale from its own peak; then the other, with reuse
   // true, which takes that scale.
   public Histogram(double[][] xy, Dimension upperLeft, Dimension lowerRight, double barRange,
                    boolean shared, boolean reuse) {
      this.barRange = barRange;
      for (int i = 0; xy != null && i < xy.length; i++)
         peak = Math.max(peak, xy[i][2]);
      if (shared && reuse)
         peak = sharedPeak;
      else if (shared)
         sharedPeak = peak;
   }

   // Draws inside the box from upperLeft to lowerRight (width, height as x, y): the y-axis with
   // 0 and the peak left of it, then the bars, each barRange of its slot wide.
   public void showHistogramWithColors(Graphics g, double[][] xy, Dimension upperLeft, Dimension lowerRight) {
      if (xy == null || xy.length == 0) return;
      int left = upperLeft.width + 30, right = lowerRight.width - 10;
      int top = upperLeft.height + 20, bottom = lowerRight.height - 20;
      int slot = (right - left) / xy.length;
      int bw = Math.max(1, (int) (slot * barRange));
      Font font = g.getFont();
      g.setFont(new Font("SansSerif", Font.PLAIN, 10));
      for (int i = 0; i < xy.length; i++) {
         int h = peak > 0 ? (int) Math.round(xy[i][2] / peak * (bottom - top)) : 0;
         int x = left + i * slot + (slot - bw) / 2;
         g.setColor(imColor.segColor[i % 8]);
         g.fillRect(x, bottom - h, bw, h);
         g.setColor(Color.black);
         g.drawRect(x, bottom - h, bw, h);
      }
      g.drawLine(left, top, left, bottom);
      g.drawLine(left, bottom, right, bottom);
      String p = String.valueOf(Math.round(peak * 10) / 10.0);
      if (p.endsWith(".0")) p = p.substring(0, p.length() - 2);
      g.drawLine(left - 3, top, left, top);
      g.drawString(p, left - 5 - g.getFontMetrics().stringWidth(p), top + 4);
      g.drawString("0", left - 5 - g.getFontMetrics().stringWidth("0"), bottom + 4);
      g.setFont(font);
   }
}
