/*
 * An applet that creates a ChartDateCanvas from this applet, places it in a one-cell grid panel,
 * sizes it to the applet and requests a repaint.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;

public class ChartDate extends Applet{
    ChartDateCanvas cdc;
    Panel p = new Panel();
	
    public void init()
    {
        setBackground (Color.white);
	cdc = new ChartDateCanvas(this);
	p.setLayout(new GridLayout(1,1));
	p.add(cdc);
	
	add(p);
	
	Dimension d = size();
	cdc.resize(d);
	
        repaint();
    } //end of init
	
}
