import static org.junit.Assert.assertEquals;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

// The ROI chart as roi.html starts it (deciles, ROIcutoff = decile 2's cutoff), driven as a user
// does, read through the getters the page's JavaScript calls.
public class ROIgraphTest {
   static void check(ROIgraph a, String granularity, String cutoff, String roi) {
      assertEquals(granularity, a.getBinGranularity());
      assertEquals(cutoff, a.getCutoff());
      assertEquals(roi, a.getTargetROI());
   }

   static void click(ROIgraphPanel c, int bin) throws Exception {
      int x = c.hoff + (bin - 1) * c.binwidthadj * 3;
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, 50, 1, false));
      Site.settle();
   }

   @Test
   public void clickPicksBinAndTiesMoveToTheLast() throws Exception {
      AppletHost host = Site.open("roi.html");
      ROIgraph a = (ROIgraph) host.getApplet("ROIgraph");
      check(a, "10", "0.3826", "55.5");
      click(a.chart, 5);
      check(a, "10", "0.1127", "6.7");
      // deciles 9 and 10 share a cutoff; a negative ROI (-30.2%) answers "0"
      click(a.chart, 9);
      check(a, "10", "0.0365", "0");
      // back on the page (stop, then start without init) the getters still follow the chart
      ROIgraphPanel c = a.chart;
      a.stop();
      a.start();
      click(c, 5);
      check(a, "10", "0.1127", "6.7");
      host.close();
   }

   // Result -2 builds no chart: the getters give the defaults.
   @Test
   public void noChartGivesTheDefaults() throws Exception {
      AppletHost host = Site.open("roiNoCust.html");
      check((ROIgraph) host.getApplet("ROIgraph"), "10", "", "0");
      host.close();
   }

   @Test
   public void granularityChoiceKeepsTheBin() throws Exception {
      AppletHost host = Site.open("roi.html");
      ROIgraph a = (ROIgraph) host.getApplet("ROIgraph");
      Choice ch = a.chart.BinGranChoice;
      String[] expect = {"1", "5", "10"};
      for (int i : new int[] {0, 2, 1}) {
         ch.select(i);
         ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, ch.getItem(i), ItemEvent.SELECTED));
         Site.settle();
         // 20% of customers at each granularity: the same cutoff and ROI
         check(a, expect[i], "0.3826", "55.5");
      }
      host.close();
   }
}
