package common.util;

/**
 * One attribute of a population: a categorical one (type 0) with a label per category, or a
 * numeric one (type 1) whose values fall into numVals equal-width bins from minval to maxval.
 */
public class attribute {
   public String name;
   public int type;
   public int numVals;
   public String[] cVals;
   public double minval, maxval;
}
