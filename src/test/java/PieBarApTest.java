/*
 * Opens the gains and pie/bar applet and drives it with mouse events and buttons. It checks the
 * cutoff string the applet reports, the selected bin and a reload of the pies for another
 * attribute. Each test opens and closes its own page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

// PieBarAp.html: the gains chart from /servlet/AttritCutoff (10 bins, initial cutoff 0.58 = bin 5).
public class PieBarApTest {
   /**
    * Every press and drag uses y 100, so only x chooses the bin.
    */
   static void mouse(Component c, int id, int x) throws Exception {
      c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, 100, 1, false));
      Site.settle();
   }

   @Test
   public void binPickSetsCutoff() throws Exception {
      AppletHost host = Site.open("PieBarAp.html");
      PieBarAp ap = (PieBarAp) host.getApplet("PieBarAp");
      assertEquals("0.58", ap.getCutoff());
      Component gains = ap.pbap.gains;
      mouse(gains, MouseEvent.MOUSE_PRESSED, 100); // second bin: 120..230 of 1000 customers
      assertEquals(2, ap.pbap.binnumber);
      assertEquals("0.83", ap.getCutoff());
      mouse(gains, MouseEvent.MOUSE_DRAGGED, 600); // past the last bin
      mouse(gains, MouseEvent.MOUSE_RELEASED, 600);
      // The bin stops at 10 rather than running past it, and that bin's cutoff reads 0.00.
      assertEquals(10, ap.pbap.binnumber);
      assertEquals("0.00", ap.getCutoff());
      // the pie/bar canvas, made taller, draws into an image of its new size
      PieBarCanvas piebar = ap.pbap.piebar;
      piebar.setSize(piebar.getWidth(), piebar.getHeight() + 40);
      piebar.repaint();
      Site.settle();
      // The image's height must follow the canvas after a repaint rather than keep the old size.
      assertEquals(piebar.getHeight(), piebar.image2.getHeight(null));
      host.close();
   }

   @Test
   public void selectionLoadsAnotherAttribute() throws Exception {
      AppletHost host = Site.open("PieBarAp.html");
      PieBarApPanel p = ((PieBarAp) host.getApplet("PieBarAp")).pbap;
      p.bSelection.dispatchEvent(new ActionEvent(p.bSelection, ActionEvent.ACTION_PERFORMED, p.bSelection.getLabel()));
      Site.settle();
      // Row 1 of the attribute list is REGION; OK loads it, makes it the user's selection and
      // hides the list.
      p.Attributes.li.select(1);
      p.Attributes.bok.dispatchEvent(new ActionEvent(p.Attributes.bok, ActionEvent.ACTION_PERFORMED, p.Attributes.bok.getLabel()));
      Site.settle();
      assertEquals("REGION", p.allAttribDBVec.elementAt(p.UserSelection));
      assertNotNull(p.AttributeHash.get("REGION")); // labels`selected`general of the pies
      assertFalse(p.Attributes.isVisible());
      host.close();
   }
}
