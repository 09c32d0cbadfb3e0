/*
 * Splits the label text into lines once, in the constructor or in setLabel, and keeps them in
 * lines. preferredSize and paint both work from that array. The width is the widest line plus both
 * side margins. Each line's baseline sits one font height below the one before.
 */
package common.graphics;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

// A label of several lines: the text is split at "\n" and drawn in the label's font and
// colours, each line aligned LEFT, CENTER or RIGHT within the margins.
public class MLineLabel extends Canvas {
   public static final int LEFT = 0, CENTER = 1, RIGHT = 2;
   String[] lines;
   int marginWidth, marginHeight, alignment;

   public MLineLabel(String label) {
      this(label, 10, 10, LEFT);
   }

   public MLineLabel(String label, int marginWidth, int marginHeight, int alignment) {
      this.marginWidth = marginWidth;
      this.marginHeight = marginHeight;
      this.alignment = alignment;
      newLabel(label);
   }

   public void setLabel(String label) {
      newLabel(label);
      repaint();
   }

   void newLabel(String label) {
      // A null label gives zero lines. StringTokenizer drops empty tokens, so "a\n\nb" gives two
      // lines, not three, and blank lines cannot be added this way.
      StringTokenizer t = new StringTokenizer(label == null ? "" : label, "\n");
      lines = new String[t.countTokens()];
      for (int i = 0; i < lines.length; i++) {
         lines[i] = t.nextToken();
      }
   }

   public Dimension preferredSize() {
      FontMetrics fm = getFontMetrics(getFont());
      int w = 0;
      for (int i = 0; i < lines.length; i++) {
         w = Math.max(w, fm.stringWidth(lines[i]));
      }
      return new Dimension(w + 2 * marginWidth, lines.length * fm.getHeight() + 2 * marginHeight);
   }

   public void paint(Graphics g) {
      FontMetrics fm = g.getFontMetrics();
      int width = size().width;
      int y = marginHeight + fm.getAscent();
      for (int i = 0; i < lines.length; i++, y += fm.getHeight()) {
         int w = fm.stringWidth(lines[i]);
         int x = alignment == CENTER ? (width - w) / 2 : alignment == RIGHT ? width - marginWidth - w : marginWidth;
         g.drawString(lines[i], x, y);
      }
   }
}
