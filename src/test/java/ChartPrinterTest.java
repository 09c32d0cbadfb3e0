/*
 * Presses SegChart's Print button, answers the print dialog through its default button, then waits
 * for the PDF printer to write a new file and reads its page count.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

// SegChart's Print button prints the 800-pixel-wide chart over two pages on the PDF printer
// (CUPS with cups-pdf, as .ci/run sets it up), whose files go to ~/PDF.
public class ChartPrinterTest {
   @Test
   public void printsTheChartOverTwoPages() throws Exception {
      File dir = new File(System.getProperty("user.home"), "PDF");
      // Names already in the folder are remembered, so only a file written by this run is read.
      List<String> before = Arrays.asList(dir.exists() ? dir.list() : new String[0]);
      AppletHost host = Site.open("SegChart.html");
      final SegChart chart = (SegChart) host.getApplet("SegChart");
      // The press runs on its own thread so this thread can find and answer the dialog while the
      // dispatch waits; the press is joined only after the click.
      Thread press = new Thread() {
         public void run() {
            chart.bPrint.dispatchEvent(new ActionEvent(chart.bPrint, ActionEvent.ACTION_PERFORMED, chart.Print));
         }
      };
      press.start();
      JButton print = null;
      for (int i = 0; i < 100 && print == null; i++) {
         Thread.sleep(100);
         for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
               print = ((JDialog) w).getRootPane().getDefaultButton();
            }
         }
      }
      print.doClick();
      press.join(30000);
      String pdf = "";
      // Up to 300 polls 200 ms apart, one minute in all, until a new file holds the PDF end
      // marker, so a half-written file is read again.
      for (int i = 0; i < 300 && !pdf.contains("%%EOF"); i++) {
         Thread.sleep(200);
         for (String name : dir.list()) {
            if (!before.contains(name)) {
               pdf = new String(Files.readAllBytes(new File(dir, name).toPath()), "ISO-8859-1");
            }
         }
      }
      assertTrue(pdf.contains("/Count 2"));
      host.close();
   }
}
