package common.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

// Pie charts and chart legends: slice i, bar i and legend swatch i share imColor.segColor[i % 8].
public class PieChart {

   // A filled pie inside the box from upperLeft to lowerRight (width, height as x, y), 10 px in
   // from its shorter side and centred. values are numeric Strings; slice i is value i over their
   // sum, clockwise from 12 o'clock. A zero sum draws nothing.
   public void showPieChart(Graphics g, Vector values, Dimension upperLeft, Dimension lowerRight) {
      double sum = 0;
      for (int i = 0; i < values.size(); i++)
         sum += Double.valueOf((String) values.elementAt(i)).doubleValue();
      int d = Math.min(lowerRight.width - upperLeft.width, lowerRight.height - upperLeft.height) - 20;
      if (sum <= 0 || d <= 0) return;
      int x = (upperLeft.width + lowerRight.width - d) / 2;
      int y = (upperLeft.height + lowerRight.height - d) / 2;
      double done = 0;
      int start = 90;
      for (int i = 0; i < values.size(); i++) {
         done += Double.valueOf((String) values.elementAt(i)).doubleValue();
         int end = 90 - (int) Math.round(done / sum * 360);
         g.setColor(imColor.segColor[i % 8]);
         g.fillArc(x, y, d, d, end, start - end);
         start = end;
      }
      g.setColor(Color.black);
      g.drawOval(x, y, d, d);
   }

   // A legend in the current font: row i (a swatch in colour i, then label i) goes one text line
   // below the last, the first 25 px below upperLeft. Only upperLeft places it; a null label
   // gets no row; no Vector draws nothing.
   public void drawLabels(Graphics g, Vector labels, Dimension upperLeft, Dimension lowerRight) {
      if (labels == null) return;
      FontMetrics fm = g.getFontMetrics();
      int y = upperLeft.height + 25;
      for (int i = 0; i < labels.size(); i++) {
         String s = (String) labels.elementAt(i);
         if (s == null) continue;
         g.setColor(imColor.segColor[i % 8]);
         g.fillRect(upperLeft.width, y + (fm.getAscent() - 10) / 2 + 1, 10, 10);
         g.setColor(Color.black);
         g.drawString(s, upperLeft.width + 16, y + fm.getAscent());
         y += fm.getHeight() + 2;
      }
   }
}
