import java.awt.Dimension;
import java.awt.Font;
import java.awt.List;

// Just a simple List object.
// The only thing it does is to keep the list 
// at the fixed size of 250 x 160 in a plain font.

class MList extends List {
    Font f = new Font("SansSerif", Font.PLAIN, 11);

    // This is the minimum size for the list display.
    int minwidth = 250;
    int minheight= 160;
    Dimension d = new Dimension(minwidth,minheight);

  public MList( int rows, boolean multiMode) {
	super(rows,multiMode);
	this.setFont(f);
  }


  // Ignores the requested size and keeps the fixed size.
  public void resize (Dimension dim) { 	
	// Every resize request is ignored and replaced by the fixed 250 x 160 size.
	super.resize(d);
  }
  // resize again does the same thing as above.
  public void resize (int width, int height) { 
	super.resize(minwidth,minheight);

  }
  public void addItem(String item) { 
	super.addItem(item);
  }

  /**
   * Each size query also forces the list back to 250 x 160 before answering, so layout managers
   * always see and get that size.
   */
  public Dimension preferredSize() { 
	super.resize(d);	
	return d;
  }
  public Dimension getSize() { 
	super.resize(minwidth,minheight);
	return d;
  }
  public Dimension size() { 
	super.resize(minwidth,minheight);
	return d;
  }
  public Dimension getPreferredSize() {
	super.resize(d);
	return d;
  }
  public Dimension minimumSize() {
	super.resize(d);
	return d;
  }
  public Dimension getMinimumSize() {
	super.resize(d);
	return d;
  }


}
