import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.util.population;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.URL;

import org.junit.Test;

// SegChart as its page starts it, and the population file it reads.
public class SegChartTest {
   static void mouse(Component c, int id, int x, int y) throws Exception {
      c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
      Site.settle();
   }

   @Test
   public void overviewFlyoverSegmentAndDetailWindows() throws Exception {
      AppletHost host = Site.open("SegChart.html");
      segCanvas c = ((SegChart) host.getApplet("SegChart")).segC;
      // the .entropy order of segment 1, and each segment's share of the 2000 people
      assertArrayEquals(new int[] {4, 7, 1, 3, 5, 6, 2, 0}, c.SortedAttrs[1]);
      assertArrayEquals(new int[] {31, 27, 19, 23}, c.segBar);
      // 800x575 canvas: bands of 118 px from y 50, chart columns of 119 px from x 80
      mouse(c, MouseEvent.MOUSE_MOVED, 140, 100);
      assertArrayEquals(new int[] {0, 1, 140, 100}, c.flyOver.getValue());
      mouse(c, MouseEvent.MOUSE_PRESSED, 140, 220);
      showSeg s = c.segChart;
      assertTrue(s.isShowing());
      assertEquals("Segment Family Homeowners", s.getTitle());
      // third chart of the first row: segment 2's third attribute, Income
      mouse(s.segC, MouseEvent.MOUSE_PRESSED, 20 + 2 * s.segC.attrwidth + 10, 60);
      gFrame g = s.segC.gwin;
      assertTrue(g.isShowing());
      assertEquals("Income", g.getTitle());
      assertEquals(2, g.gC.seg);
      // 8 charts in 3 columns: the cell after the last one holds none, and its window stays
      mouse(s.segC, MouseEvent.MOUSE_PRESSED, 20 + 2 * s.segC.attrwidth + 10, s.segC.top + 2 * s.segC.bandheight + 10);
      assertTrue(g.isShowing());
      g.dispose();
      s.dispose();
      host.close();
   }

   @Test
   public void parsesTheServedFileAndSurvivesAMissingOne() throws Exception {
      Site.settle();
      population p = new population(new URL("http://localhost/data/segs.pop"));
      assertEquals("Customer Population Segments", p.title);
      assertEquals(5, p.numSegs);
      assertEquals(8, p.numAttrs);
      assertEquals("Family Homeowners", p.segNames[2]);
      assertEquals(540, p.popDist[2], 0);
      assertArrayEquals(new String[] {"North", "South", "East", "West"}, p.attrList[2].cVals);
      assertEquals(0, p.attrList[2].type);
      assertEquals(1, p.attrList[5].type);
      assertEquals(150000, p.attrList[5].maxval, 0);
      assertEquals(5, p.attrList[5].numVals);
      assertArrayEquals(new double[] {540, 20, 120, 230, 120, 50}, p.pop[2][5].cDist, 0);
      assertEquals(42300000, p.pop[2][5].total, 0);
      assertEquals(0, p.pop[2][2].total, 0);
      assertArrayEquals(new double[] {2000, 550, 520, 510, 420}, p.pop[0][2].cDist, 0);
      population none = new population(new URL("http://localhost/data/none.pop"));
      assertEquals(0, none.numSegs);
      assertEquals(0, none.numAttrs);
   }
}
