import java.util.Observable;

// observable class to keep track of flyover
class flyOverVal extends Observable
{
        int attr;
	int x;
	int y;
	int seg;

	public flyOverVal(int attrIndex, int segment, int xpos, int ypos)
	{
		attr = attrIndex;
		x = xpos;
		y = ypos;
		seg = segment;
	}

	public void setValue(int attrIndex, int segment, int xpos, int ypos) {
	  attr = attrIndex;
	  x = xpos;
	  y = ypos;
	  seg = segment;
	  setChanged();
	  notifyObservers();	
	}

	/**
	 * Returns {attrIndex, segment, xpos, ypos}. The constructor stores attrIndex in attr and
	 * segment in seg.
	 */
	public int[] getValue()
	{
		int[] valx;
		valx = new int[4];
		valx[0] = attr;
		valx[1] = seg;
		valx[2] = x;
		valx[3] = y;
		return valx;
	}
}
