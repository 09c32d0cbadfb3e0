import java.util.Observable;

// observable class to keep track of flyover
class flyOverVal extends Observable
{
        int n;
	int x;
	int y;
	int seg;

	public flyOverVal(int segment, int node, int xpos, int ypos)
	{
		n = segment;
		x = xpos;
		y = ypos;
		seg = node;
	}

	public void setValue(int segment, int node, int xpos, int ypos) {
	  n = segment;
	  x = xpos;
	  y = ypos;
	  seg = node;
	  setChanged();
	  notifyObservers();	
	}

	/**
	 * Returns {segment, node, xpos, ypos}. The constructor stores segment in n and node in seg.
	 */
	public int[] getValue()
	{
		int[] valx;
		valx = new int[4];
		valx[0] = n;
		valx[1] = seg;
		valx[2] = x;
		valx[3] = y;
		return valx;
	}
}
