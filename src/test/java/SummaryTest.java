/*
 * Drives the Summary applet's export, save and recall dialogs, and FastPathRecall's recall, the
 * way the page and a user do. It then checks either the request and showDocument lines the applet
 * prints or the text of its error box. Each test opens one page and clears what loading printed,
 * and the @After method closes the host even when the test fails. Helpers open the export dialog,
 * move columns over, pick File or Table and press buttons, settling the event queue after each
 * step.
 */
import static org.junit.Assert.*;

import common.graphics.MLineLabel;
import common.graphics.MsgBox;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;
import messages.AppletMsgs;
import org.junit.After;
import org.junit.Test;

// Export, save and recall on the Summary pages, and FastPathRecall's recall.
public class SummaryTest {
   AppletHost host;

   @After
   public void close() {
      // The check covers a test that failed before any page was opened.
      if (host != null) host.close();
   }

   static void click(Button b) throws Exception {
      b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
      Site.settle();
   }

   // The text of the open error box, or null when none is open.
   static String shown(MsgBox box) throws Exception {
      if (box == null || !box.isShowing()) return null;
      // MLineLabel keeps its text in a private lines array. The box's first component is read
      // through reflection, and its lines are joined with newlines so they can be compared with
      // the message constants.
      Field lines = MLineLabel.class.getDeclaredField("lines");
      lines.setAccessible(true);
      return String.join("\n", (String[]) lines.get(box.getComponent(0)));
   }

   Summary open(String page) throws Exception {
      host = Site.open(page);
      // Drops what the page printed while loading, so later checks see only their own requests.
      Site.printed();
      return (Summary) host.getApplet("Summary");
   }

   // Picks Table or File in the export dialog as the user does.
   static void type(FExport f, String item) throws Exception {
      f.cfiletype.select(item);
      f.cfiletype.dispatchEvent(new ItemEvent(f.cfiletype, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
      Site.settle();
   }

   // Opens the export dialog as the page does, moves the given left-list rows over and names the export.
   static FExport export(Summary s, String name, int... rows) throws Exception {
      s.showexport();
      FExport f = s.fexport;
      for (int r : rows) f.lleft.select(r);
      click(f.bright);
      f.tfilename.setText(name);
      return f;
   }

   @Test
   public void exportsToFileAndTable() throws Exception {
      Summary s = open("SummaryCF.html");
      FExport f = export(s, "sales2", 0, 2);
      f.tcomment.setText("second sales");
      click(f.bok);
      // The name gets the .cf suffix, the comment's space is sent as '+', and each moved column
      // goes with its description.
      assertTrue(Site.printed().contains("URL: http://localhost/servlet/SummaryExport?projID=P12&type=CF&ftype=file&fname=sales2.cf"
            + "&delimitor=1&comment=second+sales&column=AGE&descript=Age&column=REGION&descript=Region\n"));
      assertTrue(f.ec.isShowing());
      assertFalse(f.isShowing());
      // The new file joins the download list, here at index 3.
      assertEquals("sales2", f.fd.getItem(3));
      // The same dialog is reused with no rows passed. The earlier comment and columns are still
      // sent, as the next request shows.
      export(s, "s1.sales_t");
      type(f, AppletMsgs.table);
      assertFalse(f.ckdownload.isEnabled());
      // With overwrite checked, the table request carries replace=Y and the table name is sent
      // upper-cased.
      f.cbox.setState(true);
      click(f.bok);
      assertTrue(Site.printed().contains("ftype=table&fname=S1.SALES_T&replace=Y&comment=second+sales&column=AGE"));
      assertTrue(f.ec.isShowing());
   }

   @Test
   public void exportErrorsShowTheirMessage() throws Exception {
      Summary s = open("SummaryCF.html");
      // BROKEN, BADXL, existing and the unknown servlet each make the export fail, and each
      // failure shows its own message.
      FExport f = export(s, "BROKEN", 0);
      click(f.bok);
      assertEquals(AppletMsgs.errorExportFailedap, shown(s.errormsg));
      f.tfilename.setText("BADXL");
      f.cbExcel.setState(true);
      click(f.bok);
      assertEquals(AppletMsgs.excelfileerror, shown(s.errormsg));
      type(f, AppletMsgs.table);
      f.tfilename.setText("existing");
      click(f.bok);
      assertEquals(AppletMsgs.errorTableExists, shown(s.errormsg));
      f.URL = "http://localhost/servlet/SummaryExportGone";
      click(f.bok);
      assertEquals(AppletMsgs.errorExportFailednet, shown(s.errormsg));
      // After the failures the dialog stays open with OK enabled and no confirmation shown, so the
      // user can try again.
      assertTrue(f.isShowing() && f.bok.isEnabled() && !f.ec.isShowing());
   }

   // File names: 20 characters for ".cf", a letter first, then letters, digits and '_', no
   // existing name unless overwrite; table names: schema 8, table 18, at most one dot.
   @Test
   public void exportNameRules() throws Exception {
      Summary s = open("SummaryCF.html");
      FExport f = export(s, "sales2");
      click(f.bok);
      // A name alone is not enough: with no column moved, the noSelected message shows.
      assertEquals(AppletMsgs.noSelected, shown(s.errormsg));
      f.lleft.select(0);
      click(f.bright);
      String[][] cases = {
         {"", AppletMsgs.fileNameMissing}, {"Sales_2024_by_region1", "The file name cannot exceed 20 characters."},
         {"2sales", AppletMsgs.filenameStart}, {"sales-2", AppletMsgs.InvalidfileName}, {"SALES", AppletMsgs.fileAlreadyExists},
         {"toolongschema.sales", "The schema name cannot exceed 8 characters."}, {"a.b.c", AppletMsgs.badTableName},
         {"s1.Sales_by_region_245", "The table name cannot exceed 18 characters."}, {"s1._sales", AppletMsgs.tableNameStart},
         {"sales$", AppletMsgs.tableNameInvalid}, {".", AppletMsgs.tableNameMissing}};
      for (String[] c : cases) {
         // The cases before this one are file names; from here on the dialog is in Table mode.
         if (c[0].equals("toolongschema.sales")) type(f, AppletMsgs.table);
         f.tfilename.setText(c[0]);
         click(f.bok);
         // The typed name is the assertion's message, so a failure names the case that broke.
         assertEquals(c[0], c[1], shown(s.errormsg));
      }
      type(f, AppletMsgs.file);
      f.tfilename.setText("SALES");
      // SALES, refused above as an existing name, passes once overwrite is checked and reaches the
      // confirmation.
      f.cbox.setState(true);
      click(f.bok);
      assertNull(shown(s.errormsg));
      assertTrue(f.ec.isShowing());
   }

   @Test
   public void downloadsExportedAndExistingFiles() throws Exception {
      Summary s = open("SummaryCF.html");
      FExport f = export(s, "q4list", 1);
      f.ckdownload.setState(true);
      click(f.bok);
      // With download checked, OK sends the browser to the new file and closes both the dialog and
      // its confirmation.
      assertTrue(Site.printed().endsWith("showDocument http://localhost/SummaryExports/q4list.cf _self\n"));
      assertFalse(f.isShowing() || f.ec.isShowing());
      s.showexport();
      click(f.bdownload);
      // the new file goes in at its sorted place, upper-cased for the comparison
      assertEquals("q4list", f.fd.getItem(1));
      // Excel files are listed as the name followed by the Excel marker, and this one downloads as
      // SALES-cf.xls.
      assertEquals("SALES " + AppletMsgs.ExcelFormat, f.fd.getItem(3));
      click(f.fd.bok);
      assertEquals(AppletMsgs.selectFile, shown(s.errormsg));
      f.fd.downloadlist.select(3);
      click(f.fd.bok);
      assertTrue(Site.printed().endsWith("showDocument http://localhost/SummaryExports/SALES-cf.xls _self\n"));
      assertFalse(f.fd.isShowing());
   }

   @Test
   public void savesSettings() throws Exception {
      Summary s = open("SummaryCF.html");
      s.showsave();
      VSave v = s.vsave;
      v.t.setText("locked");
      click(v.bok);
      // locked is refused on saving and basic is an existing name; checking cbox then lets basic
      // be saved over.
      assertEquals(AppletMsgs.errorSaveSettingsap, shown(s.errormsg));
      v.t.setText("basic");
      click(v.bok);
      assertEquals(AppletMsgs.nameExists, shown(s.errormsg));
      v.cbox.setState(true);
      click(v.bok);
      String printed = Site.printed();
      // The saved name is the typed name with projID appended, basic plus P12, and the page then
      // reloads itself with ShowSave=Y.
      assertTrue(printed.contains("URL: http://localhost/servlet/SummarySave?projID=P12&vname=basicP12\n"));
      assertTrue(printed.endsWith("showDocument http://localhost/pages/SummaryCF.html?projID=P12&ShowSave=Y&whocalled=gains _self\n"));
   }

   // A name fits 18 less twice projID's length, starts and ends with a letter, has only letters
   // and digits, is not DEFAULT and, for uniquenameSettingsName, is not saved already.
   @Test
   public void settingsNameRules() throws Exception {
      Summary s = open("SummaryCF.html");
      // validateSettingsName ignores existing names, so Basic passes it while
      // uniquenameSettingsName rejects it.
      assertTrue(s.validateSettingsName("Basic") && s.uniquenameSettingsName("Wide2x"));
      assertFalse(s.uniquenameSettingsName("Basic"));
      // With projID P12, three characters long, the limit is 18 - 2 * 3 = 12, so the 13-letter
      // name fails.
      String[][] cases = {{"", AppletMsgs.nameMissing}, {"abcdefghijklm", "The name cannot exceed 12 characters."},
         {"2x", AppletMsgs.nameStart}, {"Q3", AppletMsgs.nameEnd}, {"a_b", AppletMsgs.nameInvalid}, {"Default", AppletMsgs.nameReserved}};
      for (String[] c : cases) {
         assertFalse(c[0], s.validateSettingsName(c[0]));
         assertEquals(c[0], c[1], shown(s.errormsg));
      }
   }

   @Test
   public void recallsSettings() throws Exception {
      Summary s = open("SummaryCF.html");
      s.showrecall();
      VSummaryRecall r = s.vrecall;
      // Row 2's recall fails and shows an error; row 1, Wide, is sent and the page reloads with
      // ShowRecall=Y.
      r.li.select(2);
      click(r.bok);
      assertEquals(AppletMsgs.recallErrorap, shown(s.errormsg));
      r.li.select(1);
      click(r.bok);
      String printed = Site.printed();
      assertTrue(printed.contains("URL: http://localhost/servlet/SummaryRecall?projID=P12&vname=Wide\n"));
      assertTrue(printed.endsWith("showDocument http://localhost/pages/SummaryCF.html?projID=P12&ShowRecall=Y _self\n"));
   }

   // The chosen segments go with the export; the first entry, All Segments, stands for all.
   @Test
   public void exportsChosenSegments() throws Exception {
      Summary s = open("SummaryIN.html");
      // Segments 1 and 3 are chosen before the export dialog opens; their names are sent joined by
      // '|', encoded as %7C.
      s.segListBox.select(1);
      s.segListBox.select(3);
      click(s.bExport);
      FExport f = s.fexport;
      assertTrue(f.isShowing());
      // baddall moves every column, so all three are sent.
      click(f.baddall);
      f.tfilename.setText("segx");
      click(f.bok);
      assertTrue(Site.printed().contains("fname=segx.bi&delimitor=1&column=AGE&descript=Age&column=INCOME&descript=Income"
            + "&column=REGION&descript=Region&segNames=Segment+1%7CSegment+3\n"));
      s.segListBox.select(0);
      click(s.bExport);
      f.tfilename.setText("segy");
      click(f.bok);
      assertTrue(Site.printed().contains("fname=segy.bi&delimitor=1&column=AGE&descript=Age&column=INCOME&descript=Income"
            + "&column=REGION&descript=Region&segNames=All+Segments\n"));
   }

   @Test
   public void exportsEveryColumn() throws Exception {
      Summary s = open("SummaryMB.html");
      click(s.bExport);
      FExport f = s.fexport;
      // On this page the column panel is hidden and moving single columns is disabled, so every
      // column is exported.
      assertTrue(f.isShowing() && !f.pmain.isShowing() && !f.bright.isEnabled());
      f.tfilename.setText("allcols2");
      f.cbExcel.setState(true);
      click(f.bok);
      // With Excel checked, the file is named allcols2-mb.xls and sent with delimitor 5.
      assertTrue(Site.printed().contains("URL: http://localhost/servlet/SummaryExport?projID=P12&type=MB&ftype=file&fname=allcols2-mb.xls"
            + "&delimitor=5&column=AGE&descript=Age&column=INCOME&descript=Income&column=REGION&descript=Region\n"));
      assertTrue(f.ec.isShowing());
   }

   @Test
   public void fastPathRecalls() throws Exception {
      host = Site.open("FastPathRecall.html");
      FastPathRecall a = (FastPathRecall) host.getApplet("FastPathRecall");
      // FastPathRecall follows the same recall flow as Summary, with its own dialog and error box,
      // and reloads its own page.
      click(a.bRecall);
      VRecall r = a.vrecall;
      assertTrue(r.isShowing());
      r.li.select(2);
      click(r.bok);
      assertEquals(AppletMsgs.recallErrorap, shown(a.errormsg));
      r.li.select(1);
      click(r.bok);
      String printed = Site.printed();
      assertTrue(printed.contains("URL: http://localhost/servlet/SummaryRecall?projID=P12&vname=Wide\n"));
      assertTrue(printed.endsWith("showDocument http://localhost/pages/FastPathRecall.html?projID=P12&ShowRecall=Y _self\n"));
   }
}
