// Stand-in for the browser's Java plug-in, which is not part of this project.
// AppletHost <page URL>: reads the page over HTTP, creates each <applet> with its <param>s,
// puts them all into one Frame, calls init() then start(); each applet shows once its init
// has run. This browser does not navigate: showDocument and showStatus print what they were
// asked. Closing the Frame stops and destroys the applets, then exits.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletContext {
   static final Pattern TAG = Pattern.compile("<(/?applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
   static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

   public final Frame frame = new Frame();
   final Map<String, Applet> applets = new LinkedHashMap<String, Applet>();

   public static void main(String[] args) throws Exception {
      final AppletHost host = new AppletHost(new URL(args[0]));
      host.frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            host.close();
            System.exit(0);
         }
      });
   }

   public AppletHost(URL page) throws Exception {
      InputStream stream = page.openStream();
      String html = new String(stream.readAllBytes(), "UTF-8");
      stream.close();
      frame.setTitle(page.toString());
      frame.setLayout(null);
      frame.addNotify();
      Insets in = frame.getInsets();
      Matcher m = TAG.matcher(html);
      Map<String, String> attrs = null, params = null;
      int width = 0, height = 0;
      while (m.find()) {
         Map<String, String> a = attributes(m.group(2));
         String tag = m.group(1).toLowerCase();
         if (tag.equals("applet")) {
            attrs = a;
            params = new HashMap<String, String>();
         } else if (tag.equals("param") && params != null) {
            params.put(a.get("name").toLowerCase(), a.get("value"));
         } else if (tag.equals("/applet") && attrs != null) {
            Applet applet = create(page, attrs, params);
            applet.setLocation(in.left + width, in.top);
            width += applet.getWidth();
            height = Math.max(height, applet.getHeight());
            attrs = params = null;
         }
      }
      frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
      frame.setVisible(true);
      for (Applet applet : applets.values()) {
         applet.init();
         applet.setVisible(true);
         applet.validate();
         applet.start();
      }
   }

   static Map<String, String> attributes(String text) {
      Map<String, String> a = new HashMap<String, String>();
      Matcher m = ATTR.matcher(text);
      while (m.find()) {
         String v = m.group(2);
         if (v.startsWith("\"") || v.startsWith("'")) {
            v = v.substring(1, v.length() - 1);
         }
         a.put(m.group(1).toLowerCase(), v.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
      }
      return a;
   }

   Applet create(URL page, Map<String, String> attrs, final Map<String, String> params) throws Exception {
      String code = attrs.get("code").replaceAll("\\.class$", "");
      final Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
      final URL documentBase = page;
      final URL codeBase = attrs.containsKey("codebase") ? new URL(page, attrs.get("codebase")) : new URL(page, ".");
      applet.setStub(new AppletStub() {
         // Always true here, even while init runs and after stop, unlike the plug-in, which
         // reports an applet active only from just before start until just before stop.
         public boolean isActive() { return true; }
         public URL getDocumentBase() { return documentBase; }
         public URL getCodeBase() { return codeBase; }
         public String getParameter(String name) { return params.get(name.toLowerCase()); }
         public AppletContext getAppletContext() { return AppletHost.this; }
         public void appletResize(int w, int h) { applet.setSize(w, h); }
      });
      applet.setSize(Integer.parseInt(attrs.get("width")), Integer.parseInt(attrs.get("height")));
      applets.put(attrs.containsKey("name") ? attrs.get("name") : code, applet);
      applet.setVisible(false); // shown once init has run
      frame.add(applet);
      return applet;
   }

   // Stops and destroys the page's applets and closes the window.
   public void close() {
      for (Applet applet : applets.values()) {
         applet.stop();
         applet.destroy();
      }
      frame.dispose();
   }

   public Applet getApplet(String name) { return applets.get(name); }
   public Enumeration<Applet> getApplets() { return new Vector<Applet>(applets.values()).elements(); }
   public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
   /**
    * Returns null for every URL, unlike the plug-in, which loads the sound and returns a clip that
    * can be played.
    */
   public AudioClip getAudioClip(URL url) { return null; }
   public void showDocument(URL url) { showDocument(url, "_self"); }
   public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
   public void showStatus(String status) { System.out.println("showStatus " + status); }
   /**
    * Nothing is kept: a stream passed here is ignored, getStream gives null and getStreamKeys
    * gives null, unlike the plug-in, which stores streams by key and iterates over their keys.
    */
   public void setStream(String key, InputStream stream) { }
   public InputStream getStream(String key) { return null; }
   public Iterator<String> getStreamKeys() { return null; }
}
