import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URL;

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
