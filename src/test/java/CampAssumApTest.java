/*
 * Checks the campaign-assumptions applet's field validators against one page that is opened before
 * the first test and closed after the last. All three tests share that applet, along with any
 * fields a check leaves set. validDate is read through its return code and through the year, month
 * and day it stores: 0 means valid, 1 a format error and 2 an impossible date.
 */
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// The campaign-assumptions page's JavaScript calls these methods to check its form fields.
public class CampAssumApTest {
   static AppletHost host;
   static CampAssumAp v;

   @BeforeClass
   public static void open() throws Exception {
      host = Site.open("campassum.html");
      v = (CampAssumAp) host.getApplet("CampAssum");
   }

   @AfterClass
   public static void close() {
      host.close();
   }

   @Test
   public void validDateSetsPartsOrTellsFormatFromDateErrors() {
      // Surrounding spaces are accepted and a single-digit month passes, so the parts read back as
      // 2001, 5 and 31.
      assertEquals(0, v.validDate(" 2001-5-31 "));
      assertArrayEquals(new int[] {2001, 5, 31}, new int[] {v.iyear, v.imonth, v.iday});
      assertEquals(1, v.validDate("2001-05"));
      assertEquals(1, v.validDate("01-05-05"));
      assertEquals(1, v.validDate("2001-+1-05"));
      assertEquals(1, v.validDate("2001-05-+1"));
      assertEquals(2001, v.iyear); // a format error leaves the last parts
      assertEquals(2, v.validDate("2001-00-05"));
      assertEquals(2, v.validDate("2001-04-31"));
      assertEquals(2, v.validDate("2001-13-01"));
      // 1900 is divisible by 100 but not by 400, so it has no 29 February, while 2000 does.
      assertEquals(2, v.validDate("1900-02-29"));
      assertEquals(0, v.validDate("2000-02-29"));
   }

   @Test
   public void numberRanges() {
      assertTrue(v.validdouble("0"));
      assertFalse(v.validdouble("-1"));
      assertFalse(v.validdouble("1e39"));
      assertFalse(v.validdouble("abc"));
      assertFalse(v.validarr("0"));
      assertTrue(v.validarr("1"));
      assertFalse(v.validarr("1.01"));
      assertTrue(v.validoar("0"));
      assertTrue(v.validtargetroi("0"));
      assertFalse(v.validtargetroi("-1"));
      assertFalse(v.validtargetroi("1.5"));
      assertFalse(v.genericvalidfloat("-1e39"));
      assertFalse(v.genericvalidlong("1.5"));
   }

   @Test
   public void characterRules() {
      assertTrue(v.comboDescValidation("Spring promo_2"));
      assertFalse(v.comboDescValidation("a-b"));
      assertFalse(v.notInteger("0123"));
      assertTrue(v.notInteger("-1"));
      assertTrue(v.foundSpace("a b"));
      assertFalse(v.foundSpace("a\tb"));
   }
}
