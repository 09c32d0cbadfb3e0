package common.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * One stacked bar of a distribution and its legend. Both take the box as two corners, origin
 * (left, top) and end (right, bottom); part and legend entry k use colour k.
 */
public class StackedBarGraph {

   Color color(int k) {
      return imColor.segColor[k % imColor.segColor.length];
   }

   /**
    * Draws values (numbers as Strings) as one bar stacked from the top in list order, each part
    * value/sum of the bar's height. A null Vector draws nothing.
    */
   public void showBarGraph(Graphics g, Vector values, Dimension origin, Dimension end) {
      if (values == null)
         return;
      double sum = 0;
      for (int k = 0; k < values.size(); k++)
         sum += Double.valueOf(values.elementAt(k).toString()).doubleValue();
      int x = origin.width + (end.width - origin.width) / 5;
      int w = (end.width - origin.width) * 3 / 5;
      int top = origin.height + 20, h = end.height - 20 - top;
      double acc = 0;
      for (int k = 0; k < values.size() && sum > 0; k++) {
         int y = top + (int) Math.round(h * acc / sum);
         acc += Double.valueOf(values.elementAt(k).toString()).doubleValue();
         g.setColor(color(k));
         g.fillRect(x, y, w, top + (int) Math.round(h * acc / sum) - y);
      }
      g.setColor(Color.black);
      g.drawRect(x, top, w, h);
   }

   /**
    * Lists the labels from the top of the box, each after a square of its part's colour, cut to
    * the box's width.
    */
   public void drawLabels(Graphics g, Vector labels, Dimension origin, Dimension end) {
      if (labels == null)
         return;
      FontMetrics fm = g.getFontMetrics();
      int step = Math.max(fm.getHeight(), 12) + 4;
      int y = origin.height + 20;
      for (int k = 0; k < labels.size(); k++, y += step) {
         g.setColor(color(k));
         g.fillRect(origin.width, y, 10, 10);
         g.setColor(Color.black);
         g.drawRect(origin.width, y, 10, 10);
         String s = labels.elementAt(k).toString();
         while (s.length() > 1 && fm.stringWidth(s) > end.width - origin.width - 15)
            s = s.substring(0, s.length() - 1);
         g.drawString(s, origin.width + 15, y + 10);
      }
   }
}
