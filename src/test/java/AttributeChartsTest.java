/*
 * Each test opens an applet page with Site.open and checks fields of its canvas or controls. It
 * then sends a mouse, item or action event, calls Site.settle and closes the host. Finally it
 * looks for the expected showDocument line in the text from Site.printed, after an earlier call
 * whose result is dropped.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.graphics.imColor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

// The attribute charts and ShowAttrSet as their pages start them.
public class AttributeChartsTest {
   /**
    * Presses at (100, 150) in the component's own coordinates and returns the printed text that
    * follows.
    */
   static String click(AppletHost host, Component c) throws Exception {
      Site.printed();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 150, 1, false));
      Site.settle();
      host.close();
      return Site.printed();
   }

   @Test
   public void categoricalPieFromParamsAndClickOpensDetail() throws Exception {
      AppletHost host = Site.open("ChartCategoricalData.html");
      ChartCategoricalDataCanvas c = ((ChartCategoricalData) host.getApplet("ChartCategoricalData")).ccdc;
      assertArrayEquals(new Object[] {"Single", "Married", "Divorced or separated", "\"Not given\""},
                        c.LegendName.toArray());
      // 420 of 1200 from 12 o'clock clockwise: the upper right is Single, the bottom Married.
      BufferedImage img = (BufferedImage) c.offImage;
      // The test expects slice i in segColor[i], so the first and second slices are checked
      // through indexes 0 and 1.
      assertEquals(imColor.segColor[0].getRGB(), img.getRGB(190, 120));
      assertEquals(imColor.segColor[1].getRGB(), img.getRGB(130, 260));
      assertTrue(click(host, c).contains(
         "showDocument http://localhost/servlet/AttrDetail?attr=marital&active_set=1 Main"));
   }

   @Test
   public void continuousLegendRowsAndClickOpensDetail() throws Exception {
      AppletHost host = Site.open("ChartContinuousData.html");
      ChartContinuousDataCanvas c = ((ChartContinuousData) host.getApplet("ChartContinuousData")).ccdc;
      // Five equal bins from 18.0 to 79.0, each (79.0 - 18.0) / 5 = 12.2 wide, then a Missing row.
      // Only the first row lacks the ">".
      assertArrayEquals(new Object[] {"  18.0 - 30.2", "> 30.2 - 42.4", "> 42.4 - 54.6", "> 54.6 - 66.8",
                                      "> 66.8 - 79.0", "Missing"}, c.Legend.toArray());
      assertTrue(click(host, c).contains(
         "showDocument http://localhost/servlet/AttrDetail?attr=age&active_set=2 Main"));
   }

   @Test
   public void dateClickCarriesRanges() throws Exception {
      AppletHost host = Site.open("ChartDate.html");
      // The ranges go as range0 .. range3 parameters with their spaces encoded as "+".
      assertTrue(click(host, ((ChartDate) host.getApplet("ChartDate")).cdc).contains(
         "showDocument http://localhost/servlet/AttrDetail?attr=first_purchase&active_set=0"
         + "&range0=Jan+1998+-+Jun+1998&range1=Jul+1998+-+Dec+1998&range2=Jan+1999+-+Jun+1999"
         + "&range3=Jul+1999+-+Dec+1999 Main"));
   }

   @Test
   public void choosingASetListsItAndButtonOpensIt() throws Exception {
      AppletHost host = Site.open("ShowAttrSet.html");
      ShowAttrSet a = (ShowAttrSet) host.getApplet("ShowAttrSet");
      // The list must end within the applet's height.
      assertTrue(a.list1.getY() + a.list1.getHeight() <= a.getHeight());
      a.chSets.select(2);
      // Choice.select does not fire item listeners, so the test dispatches the ItemEvent itself.
      a.chSets.dispatchEvent(new ItemEvent(a.chSets, ItemEvent.ITEM_STATE_CHANGED, "Attribute set 2", ItemEvent.SELECTED));
      Site.settle();
      assertArrayEquals(new String[] {"Income", "Credit limit"}, a.list1.getItems());
      Site.printed();
      a.button1.dispatchEvent(new ActionEvent(a.button1, ActionEvent.ACTION_PERFORMED, a.button1.getLabel()));
      Site.settle();
      host.close();
      assertTrue(Site.printed().contains("showDocument http://localhost/servlet/AttrSet?page=charts&active_set=2 Main"));
   }
}
