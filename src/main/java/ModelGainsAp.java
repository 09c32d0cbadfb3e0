/*
 * Reads the numbered Data1, Data2, … applet parameters into a data vector. It splits the
 * backtick-separated SavedModel and AllModels parameters into trimmed lists and builds load and
 * save URLs on the code base host. All of these are handed to a ModelGainsChartCanvas, which the
 * applet adds to itself. Later calls to getModelSaved, showSaveModelWin and stop forward to that
 * canvas while it is set.
 */
import java.applet.Applet;
import java.awt.Color;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class ModelGainsAp extends Applet {
   static final String DELIM = "|"; //for parsing data vector
   static final int NUM_BINS = 100; //num bins in the model
   Vector datavec = new Vector();    //new data vector
   Vector overlayvec = new Vector(); //old overlay
   int numModels; //num models available
   
   String LoadURL,SaveURL;
   ModelGainsChartCanvas chart;
  
   public void init () {
      String dataPName = "Data";   //param base name
      int i=1;
      String str = getParameter(dataPName + i);  
    
      // The loop ends at the first missing index: with Data1, Data2 and Data4 set, only two
      // entries are read.
      while (str != null) {
         datavec.addElement(str.trim());  
         i++;
         str = getParameter (dataPName + i);  
      } 
      
      //get previously selected models
      str = getParameter("SavedModel");
      String models;
      if (str != null)  models = str.trim();
      else              models = "";                  
      // An absent or blank SavedModel leaves overlayvec as the empty vector created at its
      // declaration.
      if (models.length() > 0) overlayvec = parseVec(models,"`");

      setBackground(Color.white);      
          
      URL codeBase = getCodeBase();
      LoadURL = "http://" + codeBase.getHost() + getParameter("LoadURL"); 
  	  SaveURL = "http://" + codeBase.getHost() + getParameter("SaveURL");
      
      Vector allModelsVec = new Vector();
      String allModelNames;
      
      allModelNames = getParameter("AllModels");
      if (allModelNames == null) {     
         allModelsVec = overlayvec;  //no AllModels param: use the saved models.
      }
      else {
         allModelNames = allModelNames.trim();
         // An AllModels value of only spaces leaves allModelsVec empty, whereas a missing
         // parameter falls back to the saved models.
         if (allModelNames.length() > 0)  
            allModelsVec = parseVec(allModelNames,"`");
      }
            
      //create chart
      chart = new ModelGainsChartCanvas(this, datavec, overlayvec, allModelsVec,
                                        LoadURL, SaveURL,
                                        getParameter("projTypeID"),
                                        getParameter("DataType"),
                                        getParameter("YLabelCum"),
                                        getParameter("YLabelMarg"));
                                        
      this.add(chart);
      
      repaint();
   } //init
   
   public boolean getModelSaved() {
      if (chart != null) return chart.ModelSaved;
      else               return false;           
   } //getModelSaved()

   public void showSaveModelWin() {
      if (chart != null)   chart.showSaveModelWin();   
   } //showSaveModelWin()
  
   //parse a delimited string into trimmed vector fields.
   public Vector parseVec (String items, String delim) {
 	  Vector VectItems = new Vector();
   
      StringTokenizer delimitems = new StringTokenizer(items,delim,false);
      // iterate through and extract tokens 
      int numitems = delimitems.countTokens();

	  // StringTokenizer skips empty fields, so "a``b" with delimiter "`" gives two items, a and b.
	  for (int i = 0; i < numitems; i++) {
         String row = delimitems.nextToken();
         VectItems.addElement(row.trim());
      }
 	  return VectItems;
   }//parseVec
   
   public void stop() {
	  try {
		if (chart != null)
			chart.stop();
	  }
	  catch (Exception e) {
		// A failure while stopping the canvas is only printed, so applet shutdown continues.
		System.out.println("Exception in stop routine: " + e);
	  }
	}

	public void destroy() {
		// After destroy, getModelSaved returns false and showSaveModelWin does nothing.
		chart = null;
	}
}  //ModelGainsAp
