import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.graphics.imColor;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import messages.AppletMsgs;
import org.junit.Test;

public class InsightTest {

   static void choose(Choice c, String item) throws Exception {
      c.select(item);
      c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
      Site.settle();
   }

   static int rgb(java.awt.Image im, int x, int y) {
      return ((BufferedImage) im).getRGB(x, y) & 0xFFFFFF;
   }

   // Age x Income bubbles; a meta press shows segment 0's box while held; a click on empty space
   // opens the all-segments window; Rotate moves the largest to the end; two categorical
   // attributes draw rows of pies, and a meta press puts the box beside the pressed pie.
   @Test
   public void chartAndRotate() throws Exception {
      AppletHost host = Site.open("Insight.html");
      InsightChart chart = (InsightChart) host.getApplet("InsightChart");
      InsightRotate rotate = (InsightRotate) host.getApplet("InsightRotate");
      assertEquals(1, chart.SegmentOrder[1][0]);
      int x = chart.Xcenter + (int) ((float) chart.XYValues[0][1] / chart.Xincrement);
      int y = chart.Ycenter - (int) ((float) chart.XYValues[0][2] / chart.Yincrement);
      assertEquals(0x00FF00, rgb(chart.offImage, x, y));

      chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.META_MASK, x, y, 1, false));
      Site.settle();
      assertEquals(0, chart.barGraph.getValue());
      assertEquals(0xFFFFE1, rgb(chart.offImage, x + 11, y + 11));
      chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, InputEvent.META_MASK, x, y, 1, false));
      Site.settle();
      assertEquals(-1, chart.barGraph.getValue());

      chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 600, 480, 1, false));
      Site.settle();
      assertEquals(AppletMsgs.viewAllSegments, chart.segChart.getTitle());
      assertTrue(chart.segChart.isShowing());
      chart.segChart.dispose();

      rotate.bRotate.dispatchEvent(new ActionEvent(rotate.bRotate, ActionEvent.ACTION_PERFORMED, rotate.bRotate.getLabel()));
      Site.settle();
      assertEquals(1, chart.SegmentOrder[0][0]);
      assertEquals(0, chart.SegmentOrder[3][0]);
      assertTrue(rotate.bRotate.isEnabled());

      choose(chart.XattrChoiceBox, "Gender");
      choose(chart.YattrChoiceBox, "Region");
      assertEquals(2, chart.YpreviousSelectedIndex);
      int x3 = 0;   // segment 3's pie, third in the row
      while (chart.CheckWithin(x3, 0) != 3) x3++;
      chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.META_MASK, x3, 150, 1, false));
      Site.settle();
      int bx = 0;   // the box's fill starts 10 px right of its pie's centre
      while (rgb(chart.offImage, bx, 99) != 0xFFFFE1) bx++;
      assertEquals(3, chart.CheckWithin(bx - 10, 0));
      Site.printed();
      host.close();
      assertFalse(Site.printed().contains("failed"));
      assertNull(CommManager.getApplet("Chart"));
   }

   // Xattr names an attribute and Yattr none: with no Yattr the Y box takes its first item, with
   // an unknown name its last.
   @Test
   public void chartStartsWhenYattrMatchesNone() throws Exception {
      String[] yattr = {"<param name=\"Yattr\" value=\"Income\">", "\"Income\""};
      String[] replaced = {"", "\"Shoe size\""};
      int[] selected = {0, 7};
      for (int i = 0; i < 2; i++) {
         AppletHost host = Site.open("Insight.html", yattr[i], replaced[i]);
         InsightChart chart = (InsightChart) host.getApplet("InsightChart");
         assertFalse(chart.appletFailed);
         assertEquals("Age", chart.XattrChoiceBox.getSelectedItem());
         assertEquals(selected[i], chart.YattrChoiceBox.getSelectedIndex());
         host.close();
      }
   }

   // A row of pies whose gaps alone are wider than their box is drawn, radius 0, without hanging.
   @Test(timeout = 20000)
   public void piesWiderThanTheirBoxStillDraw() throws Exception {
      AppletHost host = Site.open("Insight.html");
      InsightChart chart = (InsightChart) host.getApplet("InsightChart");
      chart.DrawPies(chart.offImage.getGraphics(), chart.XYValues, 2, null, new Dimension(10, 90), new Dimension(40, 267));
      host.close();
   }

   // Gender's bars come with the page (selected bar's top part is Female's colour); choosing Age
   // loads its rows; a resize draws them again; after a stop and start, Region still loads from
   // the url address.
   @Test
   public void compare() throws Exception {
      AppletHost host = Site.open("InsightCompare.html");
      InsightCompare cmp = (InsightCompare) host.getApplet("InsightCompare");
      assertEquals(5, cmp.attr_names.size());
      assertEquals("330", ((Vector) cmp.ValuesVector.elementAt(1)).elementAt(0));
      assertEquals(imColor.segColor[0].getRGB() & 0xFFFFFF, rgb(cmp.offImage, 80, 100));

      choose(cmp.attrChoiceBox, "Age");
      assertEquals(4, cmp.previousSelectedIndex);
      assertEquals("300", ((Vector) cmp.ValuesVector.elementAt(9)).elementAt(0));
      int drawn = rgb(cmp.offImage, 80, 100);
      cmp.setSize(520, 400);
      Site.settle();
      assertEquals(520, cmp.offImage.getWidth(null));
      assertEquals(drawn, rgb(cmp.offImage, 80, 100));

      cmp.stop();
      cmp.start();
      choose(cmp.attrChoiceBox, "Region");
      assertEquals("200", ((Vector) cmp.ValuesVector.elementAt(5)).elementAt(0));
      Site.printed();
      host.close();
      assertFalse(Site.printed().contains("failed"));
   }

   // An attr that the server does not list selects the first attribute.
   @Test
   public void compareStartsWithAnUnlistedAttr() throws Exception {
      AppletHost host = Site.open("InsightCompare.html", "\"Gender\"", "\"Shoe size\"");
      InsightCompare cmp = (InsightCompare) host.getApplet("InsightCompare");
      assertEquals(0, cmp.attrChoiceBox.getSelectedIndex());
      assertEquals("330", ((Vector) cmp.ValuesVector.elementAt(1)).elementAt(0));
      host.close();
   }
}
