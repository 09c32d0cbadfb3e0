/*
 * Prints a component, or a canvas handed in, by painting it into an offscreen image and tiling
 * that image across as many printer pages as its size needs, row by row with fixed margins. The
 * print privilege is requested before the job opens and is reverted in the finally block on every
 * path. Failures are shown in a message box.
 */
import common.graphics.MsgBox;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Window;
import java.text.MessageFormat;

import messages.AppletMsgs;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class ChartPrinter {


	MsgBox errormsg;


	public boolean printIt(Component comp) {
		return printIt(comp,null);
	}

	public boolean printIt(Component comp,Canvas c) {
		// A given canvas supplies the size and paint, while the component still supplies the
		// toolkit and creates the image.
		boolean isCanv = (c==null)?false:true;
		Frame f = new Frame();
		PrintJob pjob = null;
		try {
			PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
			// getPrintJob returns null when the print dialog is cancelled, and then nothing is
			// printed.
			pjob = comp.getToolkit().getPrintJob(f, AppletMsgs.PrintTitle, null);
			if (pjob!=null) {
				Dimension d = pjob.getPageDimension();

				Image img = isCanv?comp.createImage((c.getSize()).width,(c.getSize()).height):
					comp.createImage((comp.getSize()).width,(comp.getSize()).height);
				Graphics og = img.getGraphics();
				if (isCanv) {
					c.paint(og);
				}
				else {
					comp.paint(og);
				}
				og.dispose();

				// imgHeight is the image height, walked by j in page rows; imgWidth is the width,
				// walked by i across each row.
				int imgHeight=isCanv?(c.getSize()).height:(comp.getSize()).height;
				int imgWidth=isCanv?(c.getSize()).width:(comp.getSize()).width;
				int k = 0,i = 0, j = 0;
				// number of page rows printed so far
				int row = 0;

				Graphics g = null;
				// The first page column places the image at x = 20 and advances d.width - 40;
				// later columns shift it by -(i - 40) and advance d.width - 80. With a width of
				// 600 the first page covers image x 0 to 560, and the second draws at -520 so that
				// x 560 lands at page x 40. Rows follow the same pattern vertically with 40 and
				// 80.
				while (j < imgHeight) {
					i = 0;
					k = 0;
					while (i < imgWidth) {
						g = pjob.getGraphics();
						// Each getGraphics call starts a new page; a null page ends the current
						// row early.
						if (g == null) break;
						if (row == 0) {
							if (k == 0) {
								g.drawImage(img, 20, 40, comp);
								i = i + d.width - 40;
							} else {
								g.drawImage(img, -(i - 40), 40, comp);
								i = i + d.width - 80;
							}
						} else {
							if (k == 0) {
								g.drawImage(img, 20, -(j - 80), comp);
								i = i + d.width - 40;
							} else {
								g.drawImage(img, -(i - 40), -(j - 80), comp);
								i = i + d.width - 80;
							}
						}
						k++;
						g.dispose();
					}
					if (row == 0) {
						j = j + d.height - 80;
					} else {
						j = j + d.height - 160;
					}
					row++;
   
				}
			}
		}
		catch (ForbiddenTargetException e) {
			showError(AppletMsgs.PrintDeniedError);
		}
		catch (Exception e) {
			showError(new MessageFormat(AppletMsgs.PrintGenError).format(new Object[] { e.toString() }));
			e.printStackTrace(System.out);
		}
		finally {
			if (pjob != null) pjob.end();
			f.dispose();
			PrivilegeManager.revertPrivilege("UniversalPrintJobAccess");
		}
		// Returns true whether printing succeeded, failed or was cancelled.
		return true;
	}
    

	/**
	 * Closes any open error box first, so at most one is shown; a null message only closes it.
	 */
	private void showError(String s) {
		if (errormsg!= null) {
			errormsg.hide();
			errormsg.dispose();
			errormsg = null;
		}
		if (s != null) {
			errormsg = new MsgBox(AppletMsgs.error, s, AppletMsgs.OK);
		}
	}
}
