/*
 * Applet that reads a numeric Result parameter and, for codes 0 to 3, adds an ROIgraphPanel chart;
 * negative or unreadable codes show a matching message instead. The getters take the chart's
 * current bin width and bin number and pick one entry from a pipe-separated page parameter. Widths
 * 10, 20 and 100 select the decile, demidecile or percentile list. stop closes any message boxes
 * still open.
 */
import common.graphics.MLineLabel;
import common.graphics.MsgBox;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.util.Vector;

import messages.AppletMsgs;

public class ROIgraph
	extends Applet
{
	/**
	 * Marks where the numeric part of a target ROI entry ends.
	 */
	String percentstr = "%";

	public boolean yesgains = false;
	public String cutoff = "";
	ROIgraphPanel chart;
	String haltstrAp = AppletMsgs.BDSError;
	String NoCustomers = AppletMsgs.noCustMsg;
	Label l;
	MsgBox msg;
	MsgBox errormsg;

	public void init()
	{
		String dbstr = getParameter("Result");
		setBackground(Color.white);
		int dbvalue;

		try
		{
			// A missing or non-numeric Result falls through to -3, the general error message.
			dbvalue = (new Integer(dbstr)).intValue();
		} catch (Exception e)
		{
			dbvalue = -3;
		}

		switch (dbvalue)
		{
		case 0:
			yesgains = true;
			chart = new ROIgraphPanel(this);
			this.add(chart);
			break;

		case 1:
			yesgains = true;
			chart = new ROIgraphPanel(this);
			this.add(chart);
			break;

		case 2:
			yesgains = true;
			chart = new ROIgraphPanel(this);
			this.add(chart);
			break;

		case 3:
			yesgains = true;
			chart = new ROIgraphPanel(this);
			this.add(chart);
			break;

		case -1:
			//fewer than one customer per bin in training data
			showError(AppletMsgs.less1CustPerBinTrainData);
			break;

		case -2:
			// No customers in training data
			showError(AppletMsgs.noCustMsgTrain);
			break;

		case -3:
			// Fundamental BDS error
			showError(AppletMsgs.BDSError);
			break;

		case -4:
			//fewer than one customer per bin in production data
			showError(AppletMsgs.less1CustPerBinProductionData);
			break;
		
		case -5:
			// No customers        
			showError(AppletMsgs.noCustMsg);
			break;
		
		default:
			showError(AppletMsgs.BDSError);
			break;
		}
		repaint();
	}

	// end of init

	public void showError(String errstr)
	{
		// A multi-line label sized to the applet's current size carries the message.
		MLineLabel ml = new MLineLabel(errstr);
		ml.setBackground(Color.white);
		ml.setForeground(Color.black);
		this.add(ml);
		ml.resize(size().width, size().height);

	}

	/**
	 * Closes and disposes any box already open before opening a new one; a null message only
	 * closes the old one.
	 */
	public void showErrorBox(String msgstr)
	{
		if (errormsg != null)
		{
			errormsg.hide();
			errormsg.dispose();
			errormsg = null;
		}
		if (msgstr != null)
		{
			String hdrstr = AppletMsgs.error;
			String OKstr = AppletMsgs.OK;
			errormsg = new MsgBox(hdrstr, msgstr, OKstr);
		}
	}

	/**
	 * The chart's bin number is turned into a 0-based index, so bin 3 picks element 2. Without a
	 * chart, the last stored cutoff is returned, which starts out empty.
	 */
	public String getCutoff()
	{
		int binwid = 10, i = 0, binnum = 1;
		Vector cvec = null;

		if (chart != null)
		{
			binnum = chart.getBinNumber() - 1;
			binwid = chart.getBinWidth();

			switch (binwid)
			{
			case 10:
				cvec = chart.parseVec(getParameter("C1decile"), "|");
				break;

			case 20:
				cvec = chart.parseVec(getParameter("C1demidecile"), "|");
				break;

			case 100:
				cvec = chart.parseVec(getParameter("C1percentile"), "|");
				break;
			}

			cutoff = (String) cvec.elementAt(binnum);
		}

		System.out.println("cutoff: " + cutoff);
		return cutoff;
	}

	/**
	 * For the three known widths the result is 100 divided by the width, so 20 gives 5; any other
	 * width, or no chart, gives 10.
	 */
	public String getBinGranularity()
	{
		String bg;

		switch (chart != null ? chart.getBinWidth() : 10)
		{
		case 10:
			bg = "10";
			break;
		case 20:
			bg = "5";
			break;
		case 100:
			bg = "1";
			break;
		default:
			bg = "10";
			break;
		}

		return bg;
	}

	/**
	 * Takes the chosen bin's entry from the matching D8 list, cuts it at the first percent sign
	 * and returns it as a plain number string, so 12.5% becomes 12.5.
	 */
	public String getTargetROI()
	{
		int roibinwid = 10, i = 0, roibinnum = 1;
		Vector cvec = null;
		String roistr = "0";

		if (chart != null)
		{
			roibinnum = chart.getBinNumber() - 1;
			roibinwid = chart.getBinWidth();

			switch (roibinwid)
			{
			case 10:
				cvec = chart.parseVec(getParameter("D8decile"), "|");
				break;

			case 20:
				cvec = chart.parseVec(getParameter("D8demidecile"), "|");
				break;

			case 100:
				cvec = chart.parseVec(getParameter("D8percentile"), "|");
				break;
			}

			roistr = (String) cvec.elementAt(roibinnum);
			int mindex = roistr.indexOf(percentstr);

			if (mindex != -1)
			{
				roistr = roistr.substring(0, mindex);
			}
		}

		Double roid;
		// Text that does not parse counts as 0.
		try
		{
			roid = new Double(roistr);
		} catch (Exception e)
		{
			roid = new Double(0.0);
		}

		// Values at or below 0 become "0", and values at or above Long.MAX_VALUE become that
		// constant's decimal form.
		if (roid <= 0.0) roistr = "0";
		else if (roid >= Long.MAX_VALUE) roistr = String.valueOf(Long.MAX_VALUE);

		System.out.println("TargetROI: " + roistr);
		return roistr;
	}

	/**
	 * Closes the applet's own boxes first, then the chart's. When init built no chart, the access
	 * to chart.msg throws, and the catch prints the exception.
	 */
	public void stop()
	{
		try
		{
			if (errormsg != null)
			{
				errormsg.hide();
				errormsg.dispose();
			}
			if (msg != null)
			{
				msg.hide();
				msg.dispose();
				msg = null;
			}
			if (chart.msg != null)
			{
				chart.msg.hide();
				chart.msg.dispose();
				chart.msg = null;
			}
			if (chart.nohistmsg != null)
			{
				chart.nohistmsg.hide();
				chart.nohistmsg.dispose();
				chart.nohistmsg = null;
			}
		} catch (Exception e)
		{
			System.out.println("Exception in stop routine: " + e);
		}
	}

	public void destroy()
	{
		chart=null;
	}

//end of ROIgraph
}
