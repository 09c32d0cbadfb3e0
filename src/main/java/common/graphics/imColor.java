package common.graphics;

import java.awt.Color;

// The charts' colours. A legend swatch i and the slice or bar i drawn from the same array
// share their colour.
public class imColor {
   public static Color imDarkGray = new Color(96, 96, 96);
   public static Color imLightGray = new Color(224, 224, 224);
   public static Color imLightRed = new Color(255, 160, 160);

   public static Color[] segColor = {
      new Color(0, 102, 204), new Color(204, 0, 0), new Color(0, 153, 51), new Color(255, 153, 0),
      new Color(153, 51, 153), new Color(0, 153, 153), new Color(153, 102, 51), new Color(255, 0, 255)
   };

   public static Color[] imSegColor = {
      new Color(153, 204, 255), new Color(255, 204, 153), new Color(204, 255, 204), new Color(255, 255, 153),
      new Color(221, 187, 238), new Color(170, 238, 238), new Color(238, 204, 170), new Color(255, 187, 221)
   };

   public static Color[] arcColors = {
      new Color(51, 102, 204), new Color(220, 57, 18), new Color(255, 153, 0), new Color(16, 150, 24),
      new Color(153, 0, 153), new Color(0, 153, 198), new Color(221, 68, 119), new Color(102, 170, 0)
   };
}
