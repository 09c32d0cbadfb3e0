/*
 * An applet that creates a ChartCategoricalDataCanvas reading its parameters from this applet. It
 * places the canvas in a one-cell grid panel, sizes it to the applet and requests a repaint.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;

public class ChartCategoricalData extends Applet{ 
    ChartCategoricalDataCanvas ccdc;
    Panel p = new Panel();
	
    public void init()
    {
        setBackground (Color.white);
	ccdc = new ChartCategoricalDataCanvas(this);
	
	p.setLayout(new GridLayout(1,1));
	p.add(ccdc);
	
	add(p);

	Dimension d = size();
	ccdc.resize(d);
	
        repaint();
    } //end of init

}
