/*
 * The constructor adds an MLineLabel and a one-button panel, packs, centres the frame on the
 * owner's bounds (or the screen when there is no owner) and shows it. Both the button's action and
 * the window's close event hide and dispose the frame.
 */
package common.graphics;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;

// A message window: the text over one button. It shows itself, non-modal, when built; its
// button and its close box hide and dispose it.
public class MsgBox extends Frame {
   Button button;

   public MsgBox(String title, String text, String buttonLabel) {
      this(title, text, buttonLabel, null);
   }

   public MsgBox(String title, String text, String buttonLabel, Frame owner) {
      super(title);
      add("Center", new MLineLabel(text));
      Panel p = new Panel();
      p.add(button = new Button(buttonLabel));
      add("South", p);
      pack();
      Dimension d = size();
      Rectangle r = owner != null ? owner.bounds() : new Rectangle(getToolkit().getScreenSize());
      // Math.max(0, ...) keeps the corner at or past the owner's corner when the box is bigger
      // than the owner, so the box is never moved up or left of it.
      move(r.x + Math.max(0, (r.width - d.width) / 2), r.y + Math.max(0, (r.height - d.height) / 2));
      show();
   }

   public boolean action(Event e, Object arg) {
      if (e.target == button) {
         hide();
         dispose();
         return true;
      }
      return false;
   }

   public boolean handleEvent(Event e) {
      if (e.id == Event.WINDOW_DESTROY) {
         hide();
         dispose();
         return true;
      }
      return super.handleEvent(e);
   }
}
