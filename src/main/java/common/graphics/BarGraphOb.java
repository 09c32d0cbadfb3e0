package common.graphics;

import java.util.Observable;

/**
 * Holds one int (a chart's highlighted item, -1 for none) and tells its observers each time it
 * is set.
 */
public class BarGraphOb extends Observable {

   int value;

   public BarGraphOb(int v) {
      value = v;
   }

   public int getValue() {
      return value;
   }

   public void setValue(int v) {
      value = v;
      setChanged();
      notifyObservers();
   }
}
