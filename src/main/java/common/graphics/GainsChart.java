package common.graphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

// The gains chart of a cutoff page: the cumulative gains curve of each score over its bins
// (x: share of customers, y: 0-100), a marker at the selected bin and that bin's figures.
// A mouse press or drag picks the bin under it; the event is then left to the panel holding
// the chart, which reads getBinNumber().
public class GainsChart extends Canvas {
   public Image chartimage; // the last rendering, drawn again when printing

   static final int HOFF = 45, VOFF = 25, CW = 300, CH = 170;
   Vector gains, legends, records, runningBinScore, cutoffs;
   String customersSelectedLbl, selectedBinLbl, expectedStr, noun, amountStr, percentOfLbl, yAxisLbl, totalLbl;
   int bins;
   int binnumber;
   double[] cumRecords; // customers selected up to each bin
   Font fplain = new Font("SansSerif", Font.PLAIN, 12);
   Font fbold = new Font("SansSerif", Font.BOLD, 12);

   public GainsChart(Vector gains, Vector legends, Vector records, String customersSelectedLbl,
         String selectedBinLbl, String module, String expectedStr, Vector runningBinScore, String noun,
         String amountStr, String percentOfLbl, String yAxisLbl, String initBinCutoff, Vector cutoffs,
         String totalLbl) {
      this.gains = gains;
      this.legends = legends;
      this.records = records;
      this.customersSelectedLbl = customersSelectedLbl;
      this.selectedBinLbl = selectedBinLbl;
      this.expectedStr = expectedStr;
      this.runningBinScore = runningBinScore;
      this.noun = noun;
      this.amountStr = amountStr;
      this.percentOfLbl = percentOfLbl;
      this.yAxisLbl = yAxisLbl;
      this.cutoffs = cutoffs;
      this.totalLbl = totalLbl;
      bins = cutoffs.size();
      binnumber = bins;
      for (int i = 0; i < bins; i++) {
         if (cutoffs.elementAt(i).equals(initBinCutoff)) {
            binnumber = i + 1;
            break;
         }
      }
      cumRecords = new double[bins];
      double sum = 0;
      for (int i = 0; i < bins; i++) {
         sum += number(records, i);
         cumRecords[i] = sum;
      }
      setBackground(Color.white);
   }

   public int getBinNumber() {
      return binnumber;
   }

   public Dimension preferredSize() {
      return new Dimension(620, 240);
   }

   static double number(Vector v, int i) {
      return i < v.size() ? Double.valueOf((String) v.elementAt(i)).doubleValue() : 0;
   }

   // x of the right edge of bin b (1..bins), by the share of customers selected up to it
   int binX(int b) {
      double total = cumRecords[bins - 1];
      return HOFF + (int) Math.round(total > 0 ? CW * cumRecords[b - 1] / total : CW * b / (double) bins);
   }

   int valueY(double percent) {
      return VOFF + CH - (int) Math.round(CH * percent / 100.0);
   }

   // The first bin whose right edge is at or past x, clamped to 1..bins.
   void pick(int x) {
      int b = 1;
      while (b < bins && binX(b) < x) b++;
      if (b != binnumber) {
         binnumber = b;
         repaint();
      }
   }

   public boolean mouseDown(Event e, int x, int y) {
      pick(x);
      return false;
   }

   public boolean mouseDrag(Event e, int x, int y) {
      pick(x);
      return false;
   }

   public boolean mouseUp(Event e, int x, int y) {
      pick(x);
      return false;
   }

   public void paint(Graphics g) {
      update(g);
   }

   public void update(Graphics g) {
      Dimension d = size();
      if (d.width <= 0 || d.height <= 0) return;
      if (chartimage == null || chartimage.getWidth(this) != d.width || chartimage.getHeight(this) != d.height) {
         chartimage = createImage(d.width, d.height);
      }
      Graphics og = chartimage.getGraphics();
      drawChart(og, d);
      og.dispose();
      g.drawImage(chartimage, 0, 0, this);
   }

   void drawChart(Graphics g, Dimension d) {
      g.setColor(Color.white);
      g.fillRect(0, 0, d.width, d.height);
      g.setFont(fplain);
      // grid, axes and their captions
      for (int p = 0; p <= 100; p += 20) {
         int y = valueY(p);
         int x = HOFF + CW * p / 100;
         g.setColor(imColor.imLightGray);
         g.drawLine(HOFF, y, HOFF + CW, y);
         g.drawLine(x, VOFF, x, VOFF + CH);
         g.setColor(Color.black);
         g.drawString(Integer.toString(p), HOFF - 8 - g.getFontMetrics().stringWidth(Integer.toString(p)), y + 4);
         g.drawString(p + "%", x - 10, VOFF + CH + 15);
      }
      g.drawRect(HOFF, VOFF, CW, CH);
      g.drawString(yAxisLbl, 5, VOFF - 10);
      g.drawString(customersSelectedLbl, HOFF + (CW - g.getFontMetrics().stringWidth(customersSelectedLbl)) / 2, VOFF + CH + 30);
      // random selection for comparison
      g.setColor(imColor.imDarkGray);
      g.drawLine(HOFF, valueY(0), HOFF + CW, valueY(100));
      // the marker at the selected bin
      int mx = binX(binnumber);
      g.setColor(imColor.imLightRed);
      g.fillRect(mx - 1, VOFF, 3, CH);
      // one curve per score, starting at the origin
      for (int c = 0; c < gains.size(); c++) {
         Vector curve = (Vector) gains.elementAt(c);
         g.setColor(imColor.segColor[c % 8]);
         int px = HOFF, py = valueY(0);
         for (int b = 1; b <= bins && b <= curve.size(); b++) {
            int x = binX(b), y = valueY(number(curve, b - 1));
            g.drawLine(px, py, x, y);
            g.fillRect(x - 2, y - 2, 5, 5);
            px = x;
            py = y;
         }
         if (c == 0 && curve.size() >= binnumber) {
            // the share of the gains captured at the marker, e.g. "77% of Attriters"
            long v = Math.round(number(curve, binnumber - 1));
            String t = v + (noun == null ? "%" : percentOfLbl + " " + noun);
            int w = g.getFontMetrics().stringWidth(t);
            g.setColor(Color.black);
            g.drawString(t, mx + 5 + w > HOFF + CW ? mx - 5 - w : mx + 5, valueY(v) + 14);
            g.setColor(imColor.segColor[c % 8]);
         }
         if (c < legends.size()) {
            int ly = VOFF + 16 * c;
            g.fillRect(HOFF + CW + 20, ly - 9, 10, 10);
            g.setColor(Color.black);
            g.drawString((String) legends.elementAt(c), HOFF + CW + 36, ly);
         }
      }
      // the selected bin's figures
      int b = binnumber - 1;
      long selected = Math.round(cumRecords[b]);
      long total = Math.round(cumRecords[bins - 1]);
      long share = total > 0 ? Math.round(100.0 * selected / total) : 0;
      int x = HOFF + CW + 20, y = VOFF + 16 * legends.size() + 12;
      g.setColor(Color.black);
      g.setFont(fbold);
      g.drawString(selectedBinLbl + " " + binnumber, x, y);
      g.setFont(fplain);
      g.drawString(customersSelectedLbl + " " + selected, x, y += 18);
      g.drawString(share + percentOfLbl + " " + totalLbl + " " + total, x + 10, y += 16);
      if (runningBinScore.size() > b) {
         g.drawString(expectedStr + " " + runningBinScore.elementAt(b), x, y += 18);
      }
      if (legends.size() > 0) {
         g.drawString(legends.elementAt(0) + " >= " + cutoffs.elementAt(b), x, y += 18);
      }
      if (amountStr != null && !amountStr.equals("NULL")) {
         g.drawString(amountStr, x, y += 18);
      }
   }
}
