/*
 * Drives the model gains chart on ModelGainsCat.html through its own buttons and mouse events:
 * picking a bin by press position, overlaying two saved models and saving the current one. Each
 * test opens its own page and closes it in a finally block. Every event is followed by
 * Site.settle, so results are read only after the event queue has run.
 */
import static org.junit.Assert.*;

import common.graphics.imColor;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class ModelGainsApTest {
   /**
    * Sends the button's action with its label as the command, as a real click would, then lets the
    * queue run.
    */
   static void click(Button b) throws Exception {
      b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
      Site.settle();
   }

   static ModelGainsChartCanvas chart(AppletHost host) {
      return ((ModelGainsAp) host.getApplet("ModelGainsAp")).chart;
   }

   // A press in the cumulative plot 90 px right of its origin picks decile 3.
   @Test
   public void pressPicksBin() throws Exception {
      AppletHost host = Site.open("ModelGainsCat.html");
      try {
         ModelGainsChartCanvas c = chart(host);
         // Before any press the chart is on bin 10.
         assertEquals(10, c.getBinNumber());
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, c.hoff + 90, 50, 1, false));
         Site.settle();
         assertEquals(3, c.getBinNumber());
      } finally {
         host.close();
      }
   }

   // Overlay fetches both saved models and draws them as the third and fourth curves.
   @Test
   public void overlayLoadsSavedModels() throws Exception {
      AppletHost host = Site.open("ModelGainsCat.html");
      try {
         ModelGainsChartCanvas c = chart(host);
         click(c.bOverlay);
         overLay win = c.OverLayWin;
         assertTrue(win.isShowing());
         win.li.select(0);
         win.li.select(1);
         click(win.bok);
         assertFalse(win.isShowing());
         // The two selections add two entries after the first two, so the overlay leaves four.
         assertEquals(4, c.ScoreVec.size());
         assertEquals("Sales|CLF", c.ModelNameType((String) c.ScoreVec.elementAt(2)));
         assertEquals("Spring|NN", c.ModelNameType((String) c.ScoreVec.elementAt(3)));
         BufferedImage plot = (BufferedImage) c.fImage;
         // Scanning stops at the first pixel in segColor[3], and the check passes only if the plot
         // holds one.
         boolean drawn = false;
         for (int x = 0; x < plot.getWidth() && !drawn; x++)
            for (int y = 0; y < plot.getHeight() && !drawn; y++)
               drawn = plot.getRGB(x, y) == imColor.segColor[3].getRGB();
         assertTrue(drawn);
      } finally {
         host.close();
      }
   }

   // A name that starts with a digit is refused; a good one is sent and confirmed.
   @Test
   public void saveModel() throws Exception {
      AppletHost host = Site.open("ModelGainsCat.html");
      try {
         ModelGainsAp ap = (ModelGainsAp) host.getApplet("ModelGainsAp");
         ModelGainsChartCanvas c = ap.chart;
         click(c.bSaveModel);
         SaveModel win = c.SaveModelWin;
         win.li.select(0);
         win.t.setText("1abc");
         // Clears what was printed so far, so the later check sees only output from the good save.
         Site.printed();
         click(win.bok);
         assertTrue(c.errmsg.isShowing());
         assertFalse(ap.getModelSaved());
         win.t.setText("Autumn_Mail");
         click(win.bok);
         // The request carries the page's project, the model type of the first list row and the
         // typed name.
         assertTrue(Site.printed().contains("Save?Project=Mailing&ModelType=TREE&ModelName=Autumn_Mail"));
         assertTrue(win.smc.isShowing());
         assertFalse(win.isShowing());
         assertTrue(ap.getModelSaved());
         // back on the page (stop, then start without init) the chart is still there
         ap.stop();
         ap.start();
         assertTrue(ap.getModelSaved());
      } finally {
         host.close();
      }
   }
}
