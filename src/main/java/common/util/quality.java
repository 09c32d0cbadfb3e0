package common.util;

/**
 * The distribution of one attribute in one segment: cDist[0] is the count, cDist[k] the count
 * in category or bin k (1 .. numVals); total is the sum of a numeric attribute's values.
 */
public class quality {
   public double[] cDist;
   public double total;
}
