import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

// Test support: the back-end stand-in on port 80 over stubs/site (unless one already serves),
// pages opened in the browser stand-in, and what the JVM prints (showDocument lines).
public class Site {
   static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

   static {
      final PrintStream out = System.out;
      System.setOut(new PrintStream(new OutputStream() {
         public void write(int b) {
            out.write(b);
            synchronized (printed) {
               printed.write(b);
            }
         }
      }, true));
      try {
         BackEnd.main(new String[] {"stubs/site", "80"});
      } catch (BindException e) {
         // a BackEnd over the same folder already answers on port 80
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   // Opens http://localhost/pages/<page> in the browser stand-in: init and start have run.
   public static AppletHost open(String page) throws Exception {
      AppletHost host = new AppletHost(new URL("http://localhost/pages/" + page));
      settle();
      return host;
   }

   // Opens a page as served with some of its text changed: pairs of the text and what replaces it.
   public static AppletHost open(final String page, final String... changes) throws Exception {
      AppletHost host = new AppletHost(new URL("http", "localhost", -1, "/pages/" + page, new URLStreamHandler() {
         protected URLConnection openConnection(URL u) throws java.io.IOException {
            URLConnection c = new URL(u.toExternalForm()).openConnection();
            if (!u.getPath().equals("/pages/" + page)) return c;
            String html = new String(c.getInputStream().readAllBytes(), "UTF-8");
            for (int i = 0; i < changes.length; i += 2) html = html.replace(changes[i], changes[i + 1]);
            final byte[] changed = html.getBytes("UTF-8");
            return new URLConnection(u) {
               public void connect() {
               }

               public InputStream getInputStream() {
                  return new ByteArrayInputStream(changed);
               }
            };
         }
      }));
      settle();
      return host;
   }

   // Lets the event queue run what is posted to it (paints, events).
   public static void settle() throws Exception {
      for (int i = 0; i < 3; i++) {
         EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
         });
         Thread.sleep(100);
      }
   }

   // What was printed since the last call.
   public static String printed() {
      synchronized (printed) {
         String s = printed.toString();
         printed.reset();
         return s;
      }
   }
}
