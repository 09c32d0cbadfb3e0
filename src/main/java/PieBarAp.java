import java.applet.Applet;
import java.awt.Color;

//Main class to run the Gainscharts applet.

public class PieBarAp extends Applet {
   public boolean yesgains = false;
   public String cutoff = ""; //public param
   PieBarApPanel pbap; // main panel which inturns contains all others.

   public void init () {  
      //set the background to white
      setBackground(Color.white);       
      pbap = new PieBarApPanel(this);
      add(pbap);
      repaint();    
   }
   
   //close the canvas.
   public void stop() {
	  if (pbap!=null) {
	  	pbap.stop();
	  }
   }

   //return the panel's cutoff.
	public String getCutoff() {
	   // Must be called after init creates pbap; the result is also kept in the public cutoff
	   // field.
	   cutoff = pbap.getCutoff();
	   return cutoff; 
	}
}
