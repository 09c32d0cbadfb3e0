// Stand-in for the browser's LiveConnect window object, which is not part of this project.
// The stand-in browser has no plug-ins, so a script asking for one answers false.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {
   public static JSObject getWindow(Applet applet) {
      return new JSObject();
   }

   public Object eval(String script) {
      return Boolean.FALSE;
   }
}
