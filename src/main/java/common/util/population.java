package common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A customer population and its segments, read from the back end's file. The file is text, one
 * record a line, fields separated by tabs; empty lines and lines starting with # are skipped:
 *
 *   title  text
 *   attr   name  0  label1 ... labelN      categorical attribute with N categories
 *   attr   name  1  min  max  N            numeric attribute with N equal-width bins
 *   seg    name  size                      a row; the first row is everyone, then the segments
 *   dist   c1 ... cN [total]               after each seg, one line per attribute in attr order:
 *                                          the count in each category or bin and, for a numeric
 *                                          attribute, the sum of its values
 *
 * All attr lines come before the first seg. cDist[0] is the sum of c1 .. cN.
 */
public class population {
   public int numSegs;
   public int numAttrs;
   public String title = "";
   public String[] segNames;
   public double[] popDist;
   public quality[][] pop;
   public attribute[] attrList;

   public population(URL url) {
      Vector attrs = new Vector(), names = new Vector(), sizes = new Vector(), dists = new Vector();
      BufferedReader in = null;
      try {
         in = new BufferedReader(new InputStreamReader(url.openStream()));
         String line;
         while ((line = in.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(line, "\t");
            if (line.startsWith("#") || !st.hasMoreTokens()) continue;
            String key = st.nextToken();
            if (key.equals("title")) title = st.nextToken();
            else if (key.equals("attr")) {
               attribute a = new attribute();
               a.name = st.nextToken();
               a.type = Integer.parseInt(st.nextToken());
               if (a.type == 0) {
                  a.numVals = st.countTokens();
                  a.cVals = new String[a.numVals];
                  for (int k = 0; k < a.numVals; k++) a.cVals[k] = st.nextToken();
               } else {
                  a.minval = Double.valueOf(st.nextToken()).doubleValue();
                  a.maxval = Double.valueOf(st.nextToken()).doubleValue();
                  a.numVals = Integer.parseInt(st.nextToken());
               }
               attrs.addElement(a);
            } else if (key.equals("seg")) {
               names.addElement(st.nextToken());
               sizes.addElement(Double.valueOf(st.nextToken()));
            } else if (key.equals("dist")) {
               quality q = new quality();
               int n = ((attribute) attrs.elementAt(dists.size() % attrs.size())).numVals;
               q.cDist = new double[n + 1];
               for (int k = 1; k <= n; k++) {
                  q.cDist[k] = Double.valueOf(st.nextToken()).doubleValue();
                  q.cDist[0] += q.cDist[k];
               }
               if (st.hasMoreTokens()) q.total = Double.valueOf(st.nextToken()).doubleValue();
               dists.addElement(q);
            }
         }
      } catch (IOException e) {
         System.out.println("IO Error: " + e.getMessage() + " reading " + url);
      } finally {
         try { if (in != null) in.close(); } catch (IOException e) {}
      }
      numAttrs = attrs.size();
      numSegs = names.size();
      attrList = new attribute[numAttrs];
      attrs.copyInto(attrList);
      segNames = new String[numSegs];
      names.copyInto(segNames);
      popDist = new double[numSegs];
      pop = new quality[numSegs][numAttrs];
      for (int i = 0; i < numSegs; i++) {
         popDist[i] = ((Double) sizes.elementAt(i)).doubleValue();
         for (int a = 0; a < numAttrs; a++) pop[i][a] = (quality) dists.elementAt(i * numAttrs + a);
      }
   }
}
