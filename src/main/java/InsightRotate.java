import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;

import messages.AppletMsgs;

/**
 * This applet just creates a Button that asks the InsightChart
 * applet to change its order.
 */
public class InsightRotate extends Applet {

    Button bRotate;

    public void init(){

	// Build up the button
	bRotate = new Button(AppletMsgs.RotateFocus);
	add("Center",bRotate);

    }
    
    public void start() {
        // Set Background color.
	setBackground(Color.white);
	show();	

	// Register itself to the central location for future inter-applet 
	// communication.
	CommManager.regApplet("Rotate", this);
    }

    public void stop() {
    	// On leaving unregister itself.
    	CommManager.unregApplet("Rotate");

    }  

    public void showButton() {
        bRotate.enable();
    }

    public boolean action(Event E, Object arg) {

	// If the Rotate Button gets pressed 
	if (E.target == bRotate) {

	    // The button stays disabled until showButton is called, so repeated presses cannot ask for
	    // more than one order change at once.
	    bRotate.disable();

	    // Ask the Chart Applet 
	    InsightChart Chart = (InsightChart)CommManager.getApplet("Chart");
	    // Chart is null when no applet is registered as "Chart"; the button then stays disabled.
	    if (Chart != null)
		Chart.changeOrder();
	    
	    return true;
	}else
	    return false;
    }  
}
