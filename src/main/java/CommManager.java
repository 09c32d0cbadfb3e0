import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds a static, shared registry of applets keyed by name, so one applet can look up another by
 * key. Hashtable synchronizes each call and throws on a null key.
 */
public class CommManager {

   private static Hashtable applets = new Hashtable();

   public static Enumeration getApplets() {
      return applets.elements();
   }

   public static Applet getApplet(String key) {
      return (Applet)applets.get(key);
   }

   /**
   * Register the applet on the CommManager registry
   **/

   public static boolean regApplet(String key, Applet applet) {

      // A null applet is rejected; an existing key is overwritten.
      if (applet != null) {
         applets.put(key, applet);
         return true;
      }
      return false;
   }

   /**
   * Unregister the applet on the CommManager registry
   **/

   public static boolean unregApplet(String key) {

      if (applets.containsKey(key)) {
         applets.remove(key);
         return true;
      }
      return false;
   }
}
