/*
 * An applet that creates a ChartContinuousDataCanvas reading this applet's parameters. It puts the
 * canvas in a one-cell grid panel, sizes it to the applet and repaints.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;

public class ChartContinuousData extends Applet{ 
    ChartContinuousDataCanvas ccdc;
    Panel p = new Panel();
	
    public void init()
    {
        setBackground (Color.white);
	ccdc = new ChartContinuousDataCanvas(this);
	p.setLayout(new GridLayout(1,1));
	p.add(ccdc);
	
	add(p);
	Dimension d = size();
	ccdc.resize(d);
	
        repaint();
    } //end of init
}
