/*
 * Draws a pair of small charts that compare a selected group with the general population for the
 * attribute the panel currently has chosen, plus a text legend. update reads that attribute's
 * backtick-separated definition from the panel, and the number of tokens picks the mode: two
 * tokens give two histograms, built from percentages that BuildXY computes and SMaxgtGMax
 * compares, and three tokens give two pie charts. Each chart is drawn into its own 120 by 120
 * off-screen image. Those images, the legend and the captions are then composed on a canvas-sized
 * buffer, which is copied to the screen in one drawImage call. The XYValues arrays are shared
 * state: BuildXY writes them, and SMaxgtGMax and the histograms read them, so BuildXY must run for
 * both before the comparison.
 */
import common.graphics.Histogram;
import common.graphics.PieChart;
import common.graphics.imColor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

class PieBarCanvas
	extends Canvas
{

	PieBarApPanel pbap;
	PieChart GeneralPie;
	PieChart SelectPie;
	Histogram GeneralBar;
	Histogram SelectBar;

	/**
	 * Canvas-sized back buffer; update composes every frame here through offGraphics before
	 * copying it to the screen.
	 */
	public Image image2;
	Graphics offGraphics;
	/**
	 * Fixed 120 by 120 images for the selected and general charts, placed at x 20 and x 160 near
	 * the bottom of the canvas.
	 */
	Image selectImage;
	Graphics selectGraphics;
	Image generalImage;
	Graphics generalGraphics;
	/**
	 * Corners of the chart area inside each 120 by 120 image, passed to every chart call.
	 */
	Dimension upperLeft;
	Dimension lowerRight;
	/**
	 * Filled by BuildXY with one row per category: column 1 holds the category index and column 2
	 * its percentage, while column 0 stays 0. XYValues1 holds the selected group and XYValues2 the
	 * reference.
	 */
	double XYValues1[][];
	double XYValues2[][];
	/**
	 * Passed unchanged to each Histogram constructor; nothing here changes it from 1.0.
	 */
	double barrange = 1.0;

	String Select = AppletMsgs.selected;
	String General = AppletMsgs.general;
	Font fplain = new Font("SansSerif", Font.PLAIN, 12);
	Font fbold = new Font("SansSerif", Font.BOLD, 12);

	public PieBarCanvas(PieBarApPanel pbap)
	{
		this.pbap = pbap;
		setBackground(Color.white);
		GeneralPie = new PieChart();
		SelectPie = new PieChart();
	}

	public void update(Graphics g)
	{
		int binnumber;
		String defstr;
		Vector svec = null;
		Vector gvec = null;
		Vector catlist = null;
		Double dev_value = null;
		Double z_value = null;

		// The buffers are created on the first update, and again whenever the canvas size has
		// changed, so image2 always has the canvas size.
		if (selectImage == null || image2.getWidth(this) != size().width || image2.getHeight(this) != size().height)
		{
			image2 = createImage(size().width, size().height);
			offGraphics = image2.getGraphics();

			selectImage = createImage(120, 120);
			selectGraphics = selectImage.getGraphics();

			generalImage = createImage(120, 120);
			generalGraphics = generalImage.getGraphics();

			upperLeft = new Dimension(0, 0);
			lowerRight = new Dimension(120, 120);

			g.setColor(Color.white);
			g.clearRect(0, 0, size().width, size().height);
			g.fillRect(0, 0, size().width, size().height);
		}

		// Each pass clears all three buffers, so no bars or slices from the previous attribute
		// remain when the new one has fewer categories.
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0, 0, size().width, size().height);
		selectGraphics.setColor(Color.white);
		selectGraphics.fillRect(0, 0, 120, 120);
		generalGraphics.setColor(Color.white);
		generalGraphics.fillRect(0, 0, 120, 120);

		binnumber = pbap.binnumber;

		// Both early returns leave the screen untouched, because the copy to g happens only at the
		// end.
		if (pbap.Attributes.countItems() == 0) return;
		defstr = (String) pbap.AttributeHash.get(pbap.allAttribDBVec.elementAt(pbap.UserSelection));
		if (defstr == null) return;
		// The panel parses each trimmed token: token 0 gives the category labels, token 1 the
		// selected counts and token 2 the general counts; any further tokens are ignored.
		StringTokenizer st = new StringTokenizer(defstr, "`", false);
		int numvals = st.countTokens();

		for (int i = 0; i < numvals; i++)
		{
			String qtoken = st.nextToken().trim();
			switch (i)
			{
			case 0:
				catlist = pbap.initVectors(qtoken);
				break;

			case 1:
				svec = pbap.initVectors(qtoken);
				break;

			case 2:
				gvec = pbap.initVectors(qtoken);
				break;
			}
		}

		// With two tokens no general counts exist, so the bar view compares the chosen bin's row
		// of selected counts against the last row of svec, which serves as the reference in both
		// BuildXY calls.
		if (numvals == 2)
		{
			Vector sevec = (Vector) svec.elementAt(svec.size() - 1);
			// binnumber is used 1-based, so bin 1 reads element 0.
			Vector ssvec = (Vector) svec.elementAt(binnumber - 1);
			Vector scatlist = (Vector) catlist.elementAt(0);

			// numflag is false when the reference row ends in 0; both arrays then omit the last
			// category, and the legend drops that row too.
			boolean numflag = BuildXY(ssvec, sevec, 1);
			BuildXY(sevec, sevec, 2);

			// The histogram whose largest percentage is higher is built with a final argument of
			// false and the other with true; ties go to the selected one.
			if (SMaxgtGMax())
			{
				SelectBar = new Histogram(XYValues1, upperLeft, lowerRight, barrange, true, false);
				GeneralBar = new Histogram(XYValues2, upperLeft, lowerRight, barrange, true, true);
			}
			else
			{
				GeneralBar = new Histogram(XYValues2, upperLeft, lowerRight, barrange, true, false);
				SelectBar = new Histogram(XYValues1, upperLeft, lowerRight, barrange, true, true);
			}

			SelectBar.showHistogramWithColors(selectGraphics, XYValues1,
				upperLeft, lowerRight);
			GeneralBar.showHistogramWithColors(generalGraphics, XYValues2,
				upperLeft, lowerRight);

			DrawBarLegends(offGraphics, 290, size().height - 115, ssvec,
				sevec, scatlist, numflag);
		}
		else
		{
			// With three tokens, every list is indexed by the chosen bin.
			Vector sselectvec = (Vector) svec.elementAt(binnumber - 1);
			Vector generalvec = (Vector) gvec.elementAt(binnumber - 1);
			Vector slist = (Vector) catlist.elementAt(binnumber - 1);
			Vector sevec2;
			Vector gevec2;

			//if the last general count is "0", the last bin is excluded from the pie charts

			if (((String) generalvec.elementAt(generalvec.size() - 1)).compareTo("0") == 0)
			{
				sevec2 = new Vector();
				gevec2 = new Vector();

				for (int i = 0; i < generalvec.size() - 1; i++)
				{
					sevec2.addElement(sselectvec.elementAt(i));
					gevec2.addElement(generalvec.elementAt(i));
				}
			}
			else
			{
				sevec2 = sselectvec;
				gevec2 = generalvec;
			}

			// sevec2 and gevec2 have the same length, and the legend reads slist by position, so
			// the labels line up with the trimmed slices.
			SelectPie.showPieChart(selectGraphics, sevec2, upperLeft,
				lowerRight);
			GeneralPie.showPieChart(generalGraphics, gevec2, upperLeft,
				lowerRight);

			DrawPieLegends(offGraphics, 290, size().height - 115, sevec2,
				gevec2, slist);
		}

		// 126 is the 120-pixel image height plus a 6-pixel gap, which leaves room for the captions
		// drawn at height minus 10.
		offGraphics.drawImage(selectImage, 20, size().height - 126, this);
		offGraphics.drawImage(generalImage, 160, size().height - 126, this);

		offGraphics.setColor(Color.black);
		offGraphics.setFont(fplain);
		offGraphics.drawString(Select, 20, size().height - 10);
		offGraphics.drawString(General, 160, size().height - 10);

		// The finished frame reaches the screen in a single copy, so the freshly cleared buffers
		// are never shown on their own.
		g.drawImage(image2, 0, 0, this);
	}

	/**
	 * Routing paint through update puts both repaint paths on the same buffered drawing.
	 */
	public void paint(Graphics g)
	{
		update(g);
	}

	/**
	 * Converts the count strings of cvec into percentages of their sum and stores them in
	 * XYValues1 when cond is 1, otherwise in XYValues2. The sum covers the first pvec.size()
	 * entries of cvec. When the last entry of pvec is 0, the final category is left out and false
	 * is returned. Example: cvec 2,3,5 with a nonzero last pvec entry gives a total of 10 and
	 * percentages 20, 30, 50; with pvec ending in 0, only the rows 20 and 30 are kept.
	 */
	public boolean BuildXY(Vector cvec, Vector pvec, int cond)
	{
		int pcount = 0;
		double total = 0.0;
		boolean rvalue = true;

		for (int i = 0; i < pvec.size(); i++)
		{
			total = total + (new Double((String) cvec.elementAt(i))).doubleValue();
		}

		String denom = (String) pvec.elementAt(pvec.size() - 1);
		Double denomd = new Double(denom);

		if (denomd.doubleValue() == 0.0)
		{
			double XYValues[][] = new double[cvec.size() - 1][3];
			for (int i = 0; i < cvec.size() - 1; i++)
			{
				XYValues[i][2] = 0.0;
				XYValues[i][1] = i;
			}
			for (int i = 0; i < cvec.size() - 1; i++)
			{
				String value = (String) cvec.elementAt(i);
				Double valued = new Double(value);
				XYValues[i][2] = valued.doubleValue() / total * 100.0;
			}
			if (cond == 1) XYValues1 = XYValues;
			else XYValues2 = XYValues;
			rvalue = false;
		}
		else
		{
			double XYValues[][] = new double[cvec.size()][3];
			for (int i = 0; i < cvec.size(); i++)
			{
				XYValues[i][2] = 0.0;
				XYValues[i][1] = i;
			}
			for (int i = 0; i < cvec.size(); i++)
			{
				String value = (String) cvec.elementAt(i);
				Double valued = new Double(value);
				XYValues[i][2] = valued.doubleValue() / total * 100.0;
			}
			if (cond == 1) XYValues1 = XYValues;
			else XYValues2 = XYValues;
		}

		return rvalue;
	}

	/**
	 * Returns true when the largest percentage in XYValues1 is at least the largest in XYValues2.
	 * The loop runs over the length of XYValues1 and reads XYValues2 at the same indexes. Both
	 * maxima start at 0, so negative values never count.
	 */
	public boolean SMaxgtGMax()
	{
		double i1max = 0.0;
		double i2max = 0.0;
		for (int i = 0; i < XYValues1.length; i++)
		{
			if (XYValues1[i][2] > i1max) i1max = XYValues1[i][2];
			if (XYValues2[i][2] > i2max) i2max = XYValues2[i][2];
		}
		if (i1max >= i2max) return true;
		else return false;
	}

	/**
	 * Writes the attribute description at (x, y), then one 13-pixel row per slice. Each row has a
	 * colour swatch, the slice's share of the selected total at x+14, its share of the general
	 * total at x+54 and its label from rangevec at x+94. Shares are rounded, so 1 of 3 prints 33%.
	 * If every count in a list is 0, each share is 0/0, which Math.round turns into 0%.
	 */
	public void DrawPieLegends(Graphics g, int x, int y, Vector sevec,
		Vector gevec, Vector rangevec)
	{
		long lvalue;
		double drawvalue = 0;
		int selectsum = 0;
		int generalsum = 0;

		for (int i = 0; i < sevec.size(); i++)
		{
			selectsum = selectsum + (new Integer((String) sevec.elementAt(i))).intValue();
			generalsum = generalsum + (new Integer((String) gevec.elementAt(i))).intValue();

		}

		//draw label of specific features
		g.setColor(Color.black);
		g.drawString((String) pbap.allAttribDescVec.elementAt(pbap.UserSelection), x, y);

		for (int i = 0; i < sevec.size(); i++)
		{
			String sname = (String) rangevec.elementAt(i);
			int sevalue = (new Integer((String) sevec.elementAt(i))).intValue();
			int gevalue = (new Integer((String) gevec.elementAt(i))).intValue();

			// Swatch colours cycle through 8 entries, so row 8 reuses the colour of row 0.
			g.setColor(imColor.segColor[i % 8]);
			g.fillRect(x, y + 5 + 13 * i, 8, 8);
			g.setFont(fplain);
			g.setColor(Color.black);
			drawvalue = (double) sevalue / selectsum * 100.0;
			lvalue = Math.round(drawvalue);
			g.drawString(Long.toString(lvalue) + "%", x + 14, y + 13 * (i + 1));

			drawvalue = (double) gevalue / generalsum * 100.0;
			lvalue = Math.round(drawvalue);
			g.drawString(Long.toString(lvalue) + "%", x + 14 + 40, y + 13 * (i + 1));
			g.drawString((String) rangevec.elementAt(i), x + 94, y + 13 * (i + 1));
		}

	}

	/**
	 * Uses the same row layout as DrawPieLegends, for the bar view: rvec holds the chosen bin's
	 * counts and pvec the reference counts. The sums cover every entry, but when flag is false the
	 * last row is not drawn, matching the category BuildXY left out.
	 */
	public void DrawBarLegends(Graphics g, int x, int y, Vector rvec,
		Vector pvec, Vector catlist, boolean flag)
	{
		long lvalue;
		double drawvalue = 0;
		int selectsum = 0;
		int generalsum = 0;
		String pstr = "";

		for (int i = 0; i < rvec.size(); i++)
		{
			selectsum = selectsum + (new Integer((String) rvec.elementAt(i))).intValue();
			generalsum = generalsum + (new Integer((String) pvec.elementAt(i))).intValue();

		}

		//draw label of specific features
		g.setColor(Color.black);
		g.drawString((String) pbap.allAttribDescVec.elementAt(pbap.UserSelection), x, y);

		for (int i = 0; i < rvec.size() - (flag ? 0 : 1); i++)
		{
			String sname = (String) catlist.elementAt(i);
			int rvalue = (new Integer((String) rvec.elementAt(i))).intValue();
			int pvalue = (new Integer((String) pvec.elementAt(i))).intValue();

			g.setColor(imColor.segColor[i % 8]);
			g.fillRect(x, y + 5 + 13 * i, 8, 8);
			g.setFont(fplain);
			g.setColor(Color.black);
			drawvalue = (double) rvalue / selectsum * 100.0;
			lvalue = Math.round(drawvalue);
			g.drawString(Long.toString(lvalue) + "%", x + 14, y + 13 * (i + 1));

			drawvalue = (double) pvalue / generalsum * 100.0;
			lvalue = Math.round(drawvalue);
			g.drawString(Long.toString(lvalue) + "%", x + 14 + 40, y + 13 * (i + 1));
			// Labels read as lower bounds: the first is plain and later ones get a '>' prefix,
			// except that the last row keeps its plain label when flag is true. For example,
			// labels 10, 20, 30 show as 10, >20, 30.
			if ((flag == true) && (i == rvec.size() - 1)) g.drawString((String) catlist.elementAt(i), x + 94, y + 13 * (i + 1));
			else
			{
				if (i == 0) pstr = "";
				else pstr = ">";
				g.drawString(pstr + (String) catlist.elementAt(i), x + 94, y + 13 * (i + 1));
			}
		}
	}
}
