/*
 * Draws a gains chart for one or more scored models and, for categorical data, a nine-column
 * statistics table under it, inside an AWT panel with its own controls. Each model is one string
 * of "`"-separated fields whose parts are split on "|" into per-percentile cumulative values; the
 * parsing helpers re-read these strings on every paint rather than caching them. update
 * double-buffers the work: it draws the chart into one offscreen image, places the header labels,
 * draws the table into a second image, then copies both to the screen. Mouse events move the
 * selected bin, while button and choice actions change the view, granularity or focused model and
 * set recalculateminmax so the next paint rescales the y axis. The fields minvalue, maxvalue,
 * range and hoff are shared state: the draw methods set them, and vertpixelpoint and the mouse hit
 * test read them.
 */
import common.graphics.MLineLabel;
import common.graphics.MsgBox;
import common.graphics.imColor;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * The fields below are pixel layout constants plus chart state that survives between paints and is
 * shared by the draw methods and the event handlers.
 */
public class ModelGainsChartCanvas extends Panel {
    public MsgBox errmsg;
    /**
     * Width of the control panel area, raised to 250 by the constructor when the applet is at
     * least 800 pixels wide.
     */
    public int fOuterPanelWidth = 200;
    int fTopLeftYouterPanel;
    /**
     * Horizontal origin of the plot, rebuilt on every draw from the widest y-axis label and then
     * moved 7 pixels right; mouse() hit-tests against whatever value the last draw left here.
     */
    int hoff;
    /**
     * Top margin of the chart; vertpixelpoint adds it to every y position.
     */
    int voff = 5;
    /**
     * Pixel height that the range minvalue..maxvalue is stretched over by vertpixelpoint.
     */
    int chartheight = 100;
    /**
     * 100 percentile positions at 3 pixels each, the same 300 that the x-axis code uses when it
     * places "100%".
     */
    int chartwidth = 300;
    int oldbinnumber = 10;
    /**
     * Selected bin, counted from 1 in the current granularity; the table reads the cumulative
     * entry at index binnumber*binwidthadj-1, and mouse() keeps it within 1..100/binwidthadj.
     */
    int binnumber = 10;
    /**
     * Number of percentile positions on the axis. The "100%" x label is drawn only when this is
     * 100, and average lines divide totals by lastfilledbin/binwidthadj bins.
     */
    int lastfilledbin = 100;
    int fAppletWidth;
    int winheight;
    /**
     * Height of the chart image; the label row and then the table image are placed below it.
     */
    int gainswinheight = 150;
    /**
     * Height of the header label row: 80 for categorical data and 40 otherwise, as set in the
     * constructor.
     */
    int multilinelabelheight = 80;
    int multilineystart = 135;
    /**
     * Subtracted from gainswinheight to get the height of the control panel beside the chart.
     */
    int numofcustsize = 40;
    int boxoffset = 10;
    /**
     * Percentile positions per bin: 1, 5 or 10. The per-model vectors hold one cumulative entry
     * per percentile, so bin k (from 0) ends at index binwidthadj-1 + k*binwidthadj; for deciles
     * that is 9, 19, 29 and so on.
     */
    int binwidthadj = 10;
    /**
     * Granularity index used by the switches: 0 for percentile, 1 for demidecile and 2 for decile,
     * paired with binwidthadj values of 1, 5 and 10 by action().
     */
    int bingranchoice = 2;
    /**
     * Number of y-axis intervals, chosen from the range when the axis is rescaled.
     */
    int ival = 10;
    /**
     * Model count at construction, passed to the overlay window along with the shared ScoreVec.
     */
    int initScoreVecSize;
    /**
     * Index of the model drawn last, so it lies on top, and named in the legend; every draw method
     * resets it to 0 when it is past the end.
     */
    int focusongraph;
    /**
     * The y-axis scale: values from minvalue to maxvalue, with range as their difference, which
     * vertpixelpoint divides by chartheight.
     */
    double minvalue;
    double maxvalue = 1.0;
    double range = 1.0;
    double remain;
    boolean cumulativechart = false;
    /**
     * When true, the next draw recomputes the y scale and clears the flag; action() sets it on a
     * change of view, granularity or focus, so plain bin moves reuse the old axis.
     */
    boolean recalculateminmax = true;
    public boolean ModelSaved = false;
    Font fplain10 = new Font("SansSerif", Font.PLAIN, 10);
    Font fplain11 = new Font("SansSerif", Font.PLAIN, 11);
    Font fplain12 = new Font("SansSerif", Font.PLAIN, 12);
    Font fbold10 = new Font("SansSerif", Font.BOLD, 10);
    Font fbold11 = new Font("SansSerif", Font.BOLD, 11);
    Font fbold12 = new Font("SansSerif", Font.BOLD, 12);
    Font fbold14 = new Font("SansSerif", Font.BOLD, 14);
    /**
     * One "`"-separated stats string per model; drawing and table code index it by model number.
     */
    Vector ScoreVec;
    Vector OverLayVec;
    Vector AllModels;
    Vector AttritsCount = new Vector();
    Vector BinSumProfitability = new Vector();
    Vector yvalues;
    Image fImage;
    Image fTableImage;
    Graphics fGainsCharti;
    Graphics fGainsChart2;
    Choice BinGranChoice = new Choice();
    Choice GraphViewChoice = new Choice();
    Panel outerControlPanel = new Panel();
    Panel innerControlPanel = new Panel();
    Panel dataPanel = new Panel();
    /**
     * Code values compared against projType and dataType to pick attrition wording and the
     * categorical or continuous layout.
     */
    String attrition = "1";
    String cattype = "1";
    String conttype = "2";
    String percentstr = "%";
    String percentofcustomers = AppletMsgs.PercentofCustomers;
    String yAxisCumStr = "";
    String yAxisMargStr = "";
    String focus = AppletMsgs.Focus;
    String GraphView = AppletMsgs.GraphView;
    String BinGranularity = AppletMsgs.BinGranularity;
    String Cumulative = AppletMsgs.Cumulative;
    String Marginal = AppletMsgs.Marginal;
    String Percentile = AppletMsgs.Percentile;
    String Demidecile = AppletMsgs.Demidecile;
    String Decile = AppletMsgs.Decile;
    String Overlay = AppletMsgs.Overlay;
    String SaveModel = AppletMsgs.SaveModel;
    String RotateFocus = AppletMsgs.RotateFocus;
    String mModelOperation = AppletMsgs.mModelOperation;
    String mNumberofCustomers = AppletMsgs.mNumberofCustomers;
    String mBinSumProfitability = AppletMsgs.mBinSumProfitability;
    String mCumulativeLift = AppletMsgs.mCumulativeLift;
    String mMarginalLift = AppletMsgs.mMarginalLift;
    String mMeanAbsoluteError = AppletMsgs.mMeanAbsoluteError;
    String mMarginalResponseRate = AppletMsgs.mMarginalResponseRate;
    String mRespondersCorrectlyPredicted = AppletMsgs.mRespondersCorrectlyPredicted;
    String mNonRespondersCorrectlyPredicted = AppletMsgs.mNonRespondersCorrectlyPredicted;
    String mNumberofResponders = AppletMsgs.mNumberofResponders;
    String mCumPercentResponders = AppletMsgs.mCumPercentResponders;
    String mCumPercentNonResponders = AppletMsgs.mCumPercentNonResponders;
    String mAttritersCorrectlyPredicted = AppletMsgs.mAttritersCorrectlyPredicted;
    String mNonAttritersCorrectlyPredicted = AppletMsgs.mNonAttritersCorrectlyPredicted;
    String mNumberofAttriters = AppletMsgs.mNumberofAttriters;
    String mCumPercentAttriters = AppletMsgs.mCumPercentAttriters;
    String mCumPercentNonAttriters = AppletMsgs.mCumPercentNonAttriters;
    String mMarginalAttritionRate = AppletMsgs.mMarginalAttritionRate;
    String LoadURL;
    String SaveURL;
    String projType;
    String dataType;
    String Print = AppletMsgs.PrintButton;
    Button bOverlay = new Button(Overlay);
    Button bSaveModel = new Button(SaveModel);
    Button bRotateFocus = new Button(RotateFocus);
    Button bPrint = new Button(Print);
    Label lGraphView = new Label(GraphView);
    Label lBinGranularity = new Label(BinGranularity);
    MLineLabel mllMO;
    MLineLabel mllNoC;
    MLineLabel mllMRR;
    MLineLabel mllML;
    MLineLabel mllRCP;
    MLineLabel mllNRCP;
    MLineLabel mllNoR;
    MLineLabel mllCPR;
    MLineLabel mllCPNR;
    MLineLabel mllBSP;
    MLineLabel mllMAE;
    MLineLabel yAxisLabel;
    overLay OverLayWin;
    SaveModel SaveModelWin;

    public ModelGainsChartCanvas(Applet applet, Vector ScoreVec, Vector OverLayVec, Vector AllModels, String LoadURL, String SaveURL, String projType, String dataType, String yAxisCumStr, String yAxisMargStr) {
        // Parses the first model before anything else is stored, and the result is not kept; an
        // empty ScoreVec throws here, because elementAt(0) on an empty Vector fails.
        this.ScoreElementAt((String)ScoreVec.elementAt(0));
        this.ScoreVec = ScoreVec;
        this.initScoreVecSize = ScoreVec.size();
        this.OverLayVec = OverLayVec;
        this.AllModels = AllModels;
        this.LoadURL = LoadURL;
        this.SaveURL = SaveURL;
        this.projType = projType;
        this.dataType = dataType;
        // The applet's size at construction fixes the image sizes, label widths and preferred
        // size; later resizes of the applet are not read again.
        this.fAppletWidth = applet.size().width;
        this.winheight = applet.size().height;
        if (this.fAppletWidth >= 800) {
            this.fOuterPanelWidth = 250;
        }
        // Both dialogs receive this panel and the same ScoreVec object, so any models they change
        // are seen by the next paint here.
        this.OverLayWin = new overLay(this.Overlay, LoadURL, OverLayVec, applet, this.ScoreVec, this.initScoreVecSize, this);
        this.SaveModelWin = new SaveModel(this.SaveModel, SaveURL, this.ScoreVec, applet, this, AllModels);
        // Must follow the assignment of dataType and OverLayVec, since setupGraphControlPanel
        // branches on the data type and on the overlay count.
        this.setupGraphControlPanel();
        // Categorical data opens in the cumulative view with a nine-column header; any other data
        // type opens in the marginal view with only the y-axis label.
        if (this.dataType.equals(this.cattype)) {
            this.cumulativechart = true;
            this.multilinelabelheight = 80;
            this.mllMO = new MLineLabel(this.mModelOperation);
            this.mllNoC = new MLineLabel(this.mNumberofCustomers);
            this.mllML = new MLineLabel(this.mMarginalLift);
            // Attrition projects get attriter wording for the axis and the columns, and every
            // other project type gets responder wording.
            if (projType.equals(this.attrition)) {
                this.yAxisCumStr = AppletMsgs.yAxisCumAttr;
                this.yAxisMargStr = AppletMsgs.yAxisMargAttr;
                this.yAxisLabel = new MLineLabel(this.yAxisCumStr);
                this.mllMRR = new MLineLabel(this.mMarginalAttritionRate);
                this.mllRCP = new MLineLabel(this.mAttritersCorrectlyPredicted);
                this.mllNRCP = new MLineLabel(this.mNonAttritersCorrectlyPredicted);
                this.mllNoR = new MLineLabel(this.mNumberofAttriters);
                this.mllCPR = new MLineLabel(this.mCumPercentAttriters);
                this.mllCPNR = new MLineLabel(this.mCumPercentNonAttriters);
            } else {
                this.yAxisCumStr = AppletMsgs.yAxisCumResp;
                this.yAxisMargStr = AppletMsgs.yAxisMargResp;
                this.yAxisLabel = new MLineLabel(this.yAxisCumStr);
                this.mllMRR = new MLineLabel(this.mMarginalResponseRate);
                this.mllRCP = new MLineLabel(this.mRespondersCorrectlyPredicted);
                this.mllNRCP = new MLineLabel(this.mNonRespondersCorrectlyPredicted);
                this.mllNoR = new MLineLabel(this.mNumberofResponders);
                this.mllCPR = new MLineLabel(this.mCumPercentResponders);
                this.mllCPNR = new MLineLabel(this.mCumPercentNonResponders);
            }
            this.add(this.yAxisLabel);
            this.add(this.mllMO);
            this.add(this.mllNoC);
            this.add(this.mllMRR);
            this.add(this.mllML);
            this.add(this.mllRCP);
            this.add(this.mllNRCP);
            this.add(this.mllNoR);
            this.add(this.mllCPR);
            this.add(this.mllCPNR);
            this.yAxisLabel.setFont(this.fplain10);
            this.mllMO.setFont(this.fplain10);
            this.mllNoC.setFont(this.fplain10);
            this.mllMRR.setFont(this.fplain10);
            this.mllML.setFont(this.fplain10);
            this.mllRCP.setFont(this.fplain10);
            this.mllNRCP.setFont(this.fplain10);
            this.mllNoR.setFont(this.fplain10);
            this.mllCPR.setFont(this.fplain10);
            this.mllCPNR.setFont(this.fplain10);
            this.mllMO.setBackground(Color.white);
            this.mllNoC.setBackground(Color.white);
            this.mllMRR.setBackground(Color.white);
            this.mllML.setBackground(Color.white);
            this.mllRCP.setBackground(Color.white);
            this.mllNRCP.setBackground(Color.white);
            this.mllNoR.setBackground(Color.white);
            this.mllCPR.setBackground(Color.white);
            this.mllCPNR.setBackground(Color.white);
            this.yAxisLabel.setBackground(Color.white);
        } else {
            // Non-categorical data takes its axis captions from the caller instead of from the
            // message bundle.
            this.yAxisCumStr = yAxisCumStr;
            this.yAxisMargStr = yAxisMargStr;
            this.multilinelabelheight = 40;
            this.yAxisLabel = new MLineLabel(this.yAxisCumStr);
            this.add(this.yAxisLabel);
            this.yAxisLabel.setFont(this.fplain10);
            this.yAxisLabel.setBackground(Color.white);
        }
        this.repaint();
    }

    public void setupGraphControlPanel() {
        // The percentile entry exists only for categorical data, so the Choice indices of
        // continuous data are shifted down by one; action() adds 1 back when it reads the
        // selection.
        if (this.dataType.equals(this.cattype)) {
            this.BinGranChoice.addItem(this.Percentile);
        }
        this.BinGranChoice.addItem(this.Demidecile);
        this.BinGranChoice.addItem(this.Decile);
        // Both branches select Decile (index 2 with the percentile entry, index 1 without it),
        // which matches the starting bingranchoice of 2 and binwidthadj of 10.
        if (this.dataType.equals(this.cattype)) {
            this.BinGranChoice.select(2);
        } else {
            this.BinGranChoice.select(1);
        }
        this.GraphViewChoice.addItem(this.Cumulative);
        this.GraphViewChoice.addItem(this.Marginal);
        // Continuous data selects Marginal, which keeps cumulativechart false in action(), even
        // though this Choice is added to the panel only for categorical data.
        if (this.dataType.equals(this.cattype)) {
            this.GraphViewChoice.select(0);
        } else {
            this.GraphViewChoice.select(1);
        }
        this.outerControlPanel.setLayout(new FlowLayout());
        // The 4 by 2 grid has room for eight cells; categorical data fills all eight, and other
        // data uses six.
        this.innerControlPanel.setLayout(new GridLayout(4, 2));
        if (this.dataType.equals(this.cattype)) {
            this.innerControlPanel.add(this.lGraphView);
            this.innerControlPanel.add(this.GraphViewChoice);
        }
        this.innerControlPanel.add(this.lBinGranularity);
        this.innerControlPanel.add(this.BinGranChoice);
        this.innerControlPanel.add(this.bOverlay);
        // Overlay is usable only when there are overlay models to offer.
        if (this.OverLayVec.size() > 0) {
            this.bOverlay.enable();
        } else {
            this.bOverlay.disable();
        }
        this.innerControlPanel.add(this.bSaveModel);
        this.innerControlPanel.add(this.bRotateFocus);
        this.innerControlPanel.add(this.bPrint);
        // Rotating focus needs at least two models to switch between.
        if (this.ScoreVec.size() < 2) {
            this.bRotateFocus.disable();
        } else {
            this.bRotateFocus.enable();
        }
        this.outerControlPanel.add(this.innerControlPanel);
        this.add(this.outerControlPanel);
    }

    @Override
    public void paint(Graphics g) {
        // Painting goes straight to update, which is overridden below without the default
        // background clear; the offscreen images cover the area, which avoids flicker.
        this.update(g);
    }

    @Override
    public void update(Graphics g) {
        // The images are created lazily on the first paint, because createImage needs the
        // component to be displayable. Once made they keep their first size.
        if (this.fImage == null) {
            this.fImage = this.createImage(this.size().width, this.gainswinheight);
            this.fGainsCharti = this.fImage.getGraphics();
        }
        if (this.fTableImage == null) {
            // The table image fills what is left below the chart and the header: for example, a
            // 400-pixel applet with categorical data gives 400-150-80 = 170 pixels.
            this.fTableImage = this.createImage(this.fAppletWidth, this.winheight - this.gainswinheight - this.multilinelabelheight);
            this.fGainsChart2 = this.fTableImage.getGraphics();
        }
        // The cumulative view comes first; otherwise the data type selects the categorical or
        // continuous marginal step chart.
        if (this.cumulativechart) {
            this.drawCumulativeChartasPercent();
        } else if (this.dataType.equals(this.cattype)) {
            this.drawCatagoricalMarginalStepChart();
        } else {
            this.drawContinuousMarginalStepChart();
        }
        g.drawImage(this.fImage, 0, 0, this);
        // The y-axis caption occupies the left eighth of the width beside the chart.
        this.yAxisLabel.reshape(0, 0, this.fAppletWidth / 8 - 4, this.chartheight);
        // Nine equal columns after the left margin: with an applet 910 pixels wide each column is
        // (910-10)/9 = 100 pixels, and column k starts at 10+100k. drawStatsTableCat uses the same
        // arithmetic so the values line up under their headers.
        int multilinelabelwidth = this.fAppletWidth - this.boxoffset;
        if (this.dataType.equals(this.cattype)) {
            this.mllMO.reshape(this.boxoffset, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllNoC.reshape(this.boxoffset + multilinelabelwidth / 9, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllNoR.reshape(this.boxoffset + multilinelabelwidth / 9 * 2, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllMRR.reshape(this.boxoffset + multilinelabelwidth / 9 * 3, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllML.reshape(this.boxoffset + multilinelabelwidth / 9 * 4, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllRCP.reshape(this.boxoffset + multilinelabelwidth / 9 * 5, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllNRCP.reshape(this.boxoffset + multilinelabelwidth / 9 * 6, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllCPR.reshape(this.boxoffset + multilinelabelwidth / 9 * 7, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            this.mllCPNR.reshape(this.boxoffset + multilinelabelwidth / 9 * 8, this.multilineystart, multilinelabelwidth / 9, this.multilinelabelheight);
            // The table is rebuilt on every paint only for categorical data; otherwise the table
            // image is still copied below but is not drawn into.
            this.drawStatsTableCat(this.fGainsChart2, this.fAppletWidth, this.winheight - this.gainswinheight - this.multilinelabelheight);
        }
        g.drawImage(this.fTableImage, 0, this.gainswinheight + this.multilinelabelheight, this);
    }

    /**
     * Writes one row per model with nine statistics taken at the end of the selected bin, in the
     * same column order as the header labels placed by update.
     */
    public void drawStatsTableCat(Graphics g, int width, int height) {
        int multilinelabelwidth = this.fAppletWidth - this.boxoffset;
        // binno is the index of the cumulative value at the end of the selected bin, and lastbinno
        // is the end of the bin before it. For decile bin 3 these are 29 and 19; for bin 1
        // lastbinno is -1, which lvalueAt reads as 0.
        int binno = this.binnumber * this.binwidthadj - 1;
        int lastbinno = binno - this.binwidthadj;
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setFont(this.fplain10);
        FontMetrics fplain10 = g.getFontMetrics();
        for (int i = 0; i < this.ScoreVec.size(); ++i) {
            g.setColor(this.getColor(i));
            // Rows sit 13 pixels apart, starting at the second row; the swatch uses the same
            // colour as the model's line on the chart.
            g.fillRect(0, (i + 2) * 13 - 3, 8, 8);
            g.setColor(Color.black);
            Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
            Vector RecsSoFar = this.RecsSoFar((String)this.ScoreVec.elementAt(i));
            String ModelType = this.ModelType((String)this.ScoreVec.elementAt(i));
            String ModelName = this.ModelName((String)this.ScoreVec.elementAt(i));
            // The label is "name type" when a name exists; the shortening loop below switches the
            // separator to "..".
            String ModelType_Name = ModelName.length() > 0 ? ModelName + " " + ModelType : ModelType;
            // shorten the model name until the label fits its column
            while (ModelName.length() > 0 && fplain10.stringWidth(ModelType_Name) >= multilinelabelwidth / 9) {
                ModelName = ModelName.substring(0, ModelName.length() - 1);
                ModelType_Name = ModelName + ".." + ModelType;
            }
            int y = (i + 2) * 13 + 5;
            g.drawString(ModelType_Name, this.boxoffset, y);
            // Cumulative record count up to the selected bin.
            long noofCustomers = this.lvalueAt(RecsSoFar, binno);
            g.drawString(new Long(noofCustomers).toString(), this.boxoffset + multilinelabelwidth / 9, y);
            long cumnoofresponders = this.lvalueAt(ScoreElement, binno);
            g.drawString(new Long(cumnoofresponders).toString(), this.boxoffset + multilinelabelwidth / 9 * 2, y);
            // Each statistic sits in its own try block, so a bad number or a short vector shows 0
            // for that column without blanking the rest of the row.
            long marginalresponserate = 0L;
            try {
                // Responders gained in the bin times 100, divided by records gained, in integer
                // arithmetic. For example, records rising from 100 to 200 and responders from 20
                // to 50 give 30*100/100 = 30%; a bin that adds no records shows 0.
                if (this.lvalueAt(RecsSoFar, binno) - this.lvalueAt(RecsSoFar, lastbinno) > 0L) {
                    marginalresponserate = (this.lvalueAt(ScoreElement, binno) - this.lvalueAt(ScoreElement, lastbinno)) * 100L / (this.lvalueAt(RecsSoFar, binno) - this.lvalueAt(RecsSoFar, lastbinno));
                }
            }
            catch (Exception e) {
                marginalresponserate = 0L;
            }
            g.drawString(new Long(marginalresponserate).toString() + this.percentstr, this.boxoffset + multilinelabelwidth / 9 * 3, y);
            float marginalLift = 0.0f;
            try {
                // The header text follows the view: it is set on each row, so it reads cumulative
                // or marginal lift to match the number below it.
                if (this.cumulativechart) {
                    this.mllML.setLabel(this.mCumulativeLift);
                    if (this.fvalueAt(ScoreElement, ScoreElement.size() - 1) > 0.0f) {
                        // Cumulative lift is the cumulative value at binno divided by what an even
                        // spread would give over binno+1 positions. With 100 entries totalling 500
                        // (5 per position), 300 at index 29 gives 300/(30*5) = 2.0.
                        marginalLift = this.fvalueAt(ScoreElement, binno) / ((binno + 1) * (this.fvalueAt(ScoreElement, ScoreElement.size() - 1) / ScoreElement.size()));
                    }
                } else {
                    this.mllML.setLabel(this.mMarginalLift);
                    // The average per bin is the total divided by the number of bins: 500/(100/10)
                    // = 50 for deciles, so a bin gaining 80 has a marginal lift of 1.6.
                    double avg = this.dvalueAt(ScoreElement, ScoreElement.size() - 1) / ((double)this.lastfilledbin / (double)this.binwidthadj);
                    if (avg != 0.0) {
                        marginalLift = (this.fvalueAt(ScoreElement, binno) - this.fvalueAt(ScoreElement, lastbinno)) / (float)avg;
                    }
                }
            }
            catch (Exception e) {
                marginalLift = 0.0f;
            }
            g.drawString(new Float(marginalLift).toString(), this.boxoffset + multilinelabelwidth / 9 * 4, y);
            long percentresponders = 0L;
            try {
                if (this.lvalueAt(RecsSoFar, binno) > 0L) {
                    // Share of the selected records that are responders: 60 out of 300 gives 20%.
                    percentresponders = this.lvalueAt(ScoreElement, binno) * 100L / this.lvalueAt(RecsSoFar, binno);
                }
            }
            catch (Exception e) {
                percentresponders = 0L;
            }
            g.drawString(new Long(percentresponders).toString() + this.percentstr, this.boxoffset + multilinelabelwidth / 9 * 5, y);
            long percentnonresponders = 0L;
            try {
                // Non-responders among the records not yet selected; skipped when binno is the
                // last entry, because nothing remains. With 1000 records and 100 responders, A =
                // 900; at 300 records and 60 responders, B = 240, so (900-240)*100/700 = 94%.
                if (binno != RecsSoFar.size() - 1) {
                    long A = this.lvalueAt(RecsSoFar, RecsSoFar.size() - 1) - this.lvalueAt(ScoreElement, ScoreElement.size() - 1);
                    long B = this.lvalueAt(RecsSoFar, binno) - this.lvalueAt(ScoreElement, binno);
                    if (this.lvalueAt(RecsSoFar, RecsSoFar.size() - 1) - this.lvalueAt(RecsSoFar, binno) > 0L) {
                        percentnonresponders = (A - B) * 100L / (this.lvalueAt(RecsSoFar, RecsSoFar.size() - 1) - this.lvalueAt(RecsSoFar, binno));
                    }
                }
            }
            catch (Exception e) {
                percentnonresponders = 0L;
            }
            g.drawString(new Long(percentnonresponders).toString() + this.percentstr, this.boxoffset + multilinelabelwidth / 9 * 6, y);
            long cumpercentresponders = 0L;
            try {
                if (this.lvalueAt(ScoreElement, ScoreElement.size() - 1) > 0L) {
                    // Share of all responders captured by the selected bin: 60 of 100 gives 60%.
                    cumpercentresponders = this.lvalueAt(ScoreElement, binno) * 100L / this.lvalueAt(ScoreElement, ScoreElement.size() - 1);
                }
            }
            catch (Exception e) {
                cumpercentresponders = 0L;
            }
            g.drawString(new Long(cumpercentresponders).toString() + this.percentstr, this.boxoffset + multilinelabelwidth / 9 * 7, y);
            long cumpercentnonresponders = 0L;
            try {
                // Non-responders left after binno, as a share of all non-responders. With the same
                // figures, (1000-300)-(100-60) = 660 and 660*100/900 = 73%.
                cumpercentnonresponders = this.lvalueAt(RecsSoFar, RecsSoFar.size() - 1) - this.lvalueAt(RecsSoFar, binno) - (this.lvalueAt(ScoreElement, ScoreElement.size() - 1) - this.lvalueAt(ScoreElement, binno));
                if (this.lvalueAt(RecsSoFar, RecsSoFar.size() - 1) - this.lvalueAt(ScoreElement, ScoreElement.size() - 1) > 0L) {
                    cumpercentnonresponders = cumpercentnonresponders * 100L / (this.lvalueAt(RecsSoFar, RecsSoFar.size() - 1) - this.lvalueAt(ScoreElement, ScoreElement.size() - 1));
                }
            }
            catch (Exception e) {
                cumpercentnonresponders = 0L;
            }
            g.drawString(new Long(cumpercentnonresponders).toString() + this.percentstr, this.boxoffset + multilinelabelwidth / 9 * 8, y);
        }
    }

    /**
     * Plots, for each model, the per-bin gain (the difference of consecutive cumulative values) as
     * a step line, with a horizontal line at each model's average per bin. Non-focused models go
     * first and the focused one last, so it lies on top.
     */
    public void drawCatagoricalMarginalStepChart() {
        int ypixel = 0;
        int prevpixel = 0;
        int firstpixel = 0;
        int labelwidth = 0;
        double lastval = 0.0;
        double prevval = 0.0;
        this.fGainsCharti.setColor(Color.white);
        this.fGainsCharti.fillRect(0, 0, this.size().width, this.size().height);
        this.fGainsCharti.setFont(this.fplain10);
        this.fGainsCharti.setColor(Color.black);
        // The axis is rebuilt only when flagged, so moving the selection redraws with the same
        // scale.
        if (this.recalculateminmax) {
            this.yAxisLabel.setLabel(this.yAxisMargStr);
            this.recalculateminmax = false;
            // Starting both bounds at 0 keeps zero on the axis whatever the data.
            this.maxvalue = 0.0;
            this.minvalue = 0.0;
            for (int i = 0; i < this.ScoreVec.size(); ++i) {
                Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
                prevval = 0.0;
                int j = this.binwidthadj - 1;
                while (j < ScoreElement.size()) {
                    String scoreStr = (String)ScoreElement.elementAt(j);
                    // Gain of this bin: cumulative values of 40 at index 9 and 70 at index 19 give
                    // bin gains of 40 and 30.
                    lastval = new Double(scoreStr) - prevval;
                    prevval = new Double(scoreStr);
                    if (lastval < this.minvalue) {
                        this.minvalue = lastval;
                    }
                    if (lastval > this.maxvalue) {
                        this.maxvalue = lastval;
                    }
                    j += this.binwidthadj;
                }
            }
            // Rounds the bounds outward to whole numbers: 30.4 becomes 31, and -2.3 becomes -3,
            // because the int cast truncates toward zero and 1 is then subtracted.
            if ((double)((int)this.maxvalue) != this.maxvalue) {
                this.maxvalue = (int)this.maxvalue + 1.0;
            }
            if ((double)((int)this.minvalue) != this.minvalue) {
                this.minvalue = (int)this.minvalue - 1.0;
            }
            // A flat axis is widened: a level of 7 gives 2..12, a level of 3 gives 0..10, and 0 or
            // below gives the level plus and minus 5.
            if (this.minvalue == this.maxvalue) {
                if (this.maxvalue >= 5.0) {
                    this.maxvalue += 5.0;
                    this.minvalue -= 5.0;
                } else if (this.maxvalue > 0.0) {
                    this.maxvalue = 10.0;
                    this.minvalue = 0.0;
                } else {
                    this.maxvalue += 5.0;
                    this.minvalue -= 5.0;
                }
            }
            this.range = this.maxvalue - this.minvalue;
            // Keeps at least two units of range so the tick count below is never under 2.
            if (this.range < 2.0) {
                this.maxvalue = this.minvalue + 2.0;
                this.range = this.maxvalue - this.minvalue;
            }
            this.remain = this.range % 10.0;
            // Ranges of 50 or more get 10 intervals, ranges of 10 to 49 get 5, and smaller ranges
            // get one interval per unit. A range of 36 gives 5 steps of 7.2, and each label is
            // truncated to an int.
            if (this.range >= 50.0) {
                this.ival = 10;
            } else if (this.range >= 10.0) {
                this.ival = 5;
            } else {
                this.ival = (int)this.range;
            }
        }
        // hoff starts at an eighth of the width and grows so the widest label plus 5 pixels fits
        // before the tick marks.
        this.hoff = this.fAppletWidth / 8;
        FontMetrics fm = this.fGainsCharti.getFontMetrics();
        this.yvalues = new Vector();
        for (int k = 0; k <= this.ival; ++k) {
            Double val = new Double(this.maxvalue - (double)k * (this.range / (double)this.ival));
            int intval = val.intValue();
            String valstring = new Integer(intval).toString();
            labelwidth = fm.stringWidth(valstring);
            if (this.fAppletWidth / 8 + labelwidth + 5 > this.hoff) {
                this.hoff = this.fAppletWidth / 8 + labelwidth + 5;
            }
            // Each label is placed at the pixel of its truncated integer value, so it matches its
            // tick, which is drawn from the same string.
            this.fGainsCharti.drawString(valstring, this.fAppletWidth / 8, this.vertpixelpoint(intval) + 5);
            this.yvalues.addElement(valstring);
        }
        // The control panel is moved to the right of the plot on every draw, because hoff, and
        // with it the plot's right edge, changes with the label widths.
        int px = this.chartwidth + 25 + this.hoff + 7;
        int py = this.gainswinheight - this.numofcustsize;
        this.outerControlPanel.setBounds(px, 0, this.fOuterPanelWidth, py);
        this.innerControlPanel.setSize(this.fOuterPanelWidth, py);
        this.fGainsCharti.setColor(Color.black);
        this.fGainsCharti.setFont(this.fplain10);
        for (int m = 0; m < this.ival + 1; ++m) {
            int intval = new Integer(this.yvalues.elementAt(m).toString());
            this.fGainsCharti.drawLine(this.hoff, this.vertpixelpoint(intval), this.hoff + 4, this.vertpixelpoint(intval));
        }
        // Moves hoff from the tick marks to the plot origin; the x axis, the lines and the mouse
        // hit test all use this shifted value.
        this.hoff += 7;
        this.drawXaxisStepChart(fm);
        this.oldbinnumber = this.binnumber;
        this.fGainsCharti.setColor(Color.black);
        // Pulls the selection line back about half a bin so it falls mid-bin: for decile bin 3,
        // 3*30-15 = 75 lies inside the bin's 60..90 pixel span. Demideciles use 7 of a 15-pixel
        // bin and percentiles 1 of 3.
        int bingranadjust = 0;
        switch (this.bingranchoice) {
            case 0: {
                bingranadjust = 1;
                break;
            }
            case 1: {
                bingranadjust = 7;
                break;
            }
            case 2: {
                bingranadjust = 15;
            }
        }
        this.fGainsCharti.drawLine(this.binnumber * (3 * this.binwidthadj) + this.hoff - bingranadjust, this.voff, this.binnumber * (3 * this.binwidthadj) + this.hoff - bingranadjust, this.voff + this.chartheight);
        // Guards against the model list having shrunk since the focus was last set.
        if (this.focusongraph >= this.ScoreVec.size()) {
            this.focusongraph = 0;
        }
        double lastscoreval = 0.0;
        Vector avgypixels = new Vector();
        for (int i = 0; i < this.ScoreVec.size(); ++i) {
            if (i == this.focusongraph) continue;
            this.fGainsCharti.setColor(this.getColor(i));
            Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
            if (!this.dataType.equals(this.cattype)) {
                lastval = this.getCumActual((String)this.ScoreVec.elementAt(i));
            }
            prevval = 0.0;
            prevpixel = this.vertpixelpoint(prevval);
            double scoreval = new Double((String)ScoreElement.elementAt(ScoreElement.size() - 1));
            boolean firstpoint = true;
            int j = this.binwidthadj - 1;
            while (j < ScoreElement.size()) {
                String scoreStr = (String)ScoreElement.elementAt(j);
                lastscoreval = new Double(scoreStr);
                firstpixel = this.vertpixelpoint(lastscoreval - prevval);
                prevval = lastscoreval;
                // Horizontal step across the bin: for deciles, index 9 spans pixels 1..30 after
                // hoff and index 19 spans 31..60, so bin k covers 30k+1 to 30k+30.
                this.fGainsCharti.drawLine((j - (1 + (this.binwidthadj - 1))) * 3 + this.hoff + 4, firstpixel, (j - 1) * 3 + this.hoff + 3 + 3, firstpixel);
                if (!firstpoint) {
                    // Vertical riser at the bin's left edge joining the previous level to this
                    // one; the first bin has none, since it has no earlier level to join.
                    this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, prevpixel, (j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, firstpixel);
                }
                prevpixel = firstpixel;
                firstpoint = false;
                j += this.binwidthadj;
            }
            if (this.dataType.equals(this.cattype)) {
                // average line of this model
                ypixel = this.vertpixelpoint(scoreval / ((double)this.lastfilledbin / (double)this.binwidthadj));
                // The average line runs from the origin to the last filled position, 300 pixels
                // when lastfilledbin is 100.
                this.fGainsCharti.drawLine(this.hoff, ypixel, this.lastfilledbin * 3 + this.hoff, ypixel);
                avgypixels.addElement(new Integer(ypixel));
            }
        }
        // The focused model is drawn after the loop so its lines cover the others.
        int i = this.focusongraph;
        this.fGainsCharti.setColor(this.getColor(i));
        Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
        if (!this.dataType.equals(this.cattype)) {
            lastval = this.getCumActual((String)this.ScoreVec.elementAt(i));
        }
        prevval = 0.0;
        prevpixel = this.vertpixelpoint(prevval);
        boolean firstpoint = true;
        int j = this.binwidthadj - 1;
        while (j < ScoreElement.size()) {
            String scoreStr = (String)ScoreElement.elementAt(j);
            lastscoreval = new Double(scoreStr);
            firstpixel = this.vertpixelpoint(lastscoreval - prevval);
            prevval = lastscoreval;
            this.fGainsCharti.drawLine((j - (1 + (this.binwidthadj - 1))) * 3 + this.hoff + 4, firstpixel, (j - 1) * 3 + this.hoff + 3 + 3, firstpixel);
            if (!firstpoint) {
                this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, prevpixel, (j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, firstpixel);
            }
            prevpixel = firstpixel;
            firstpoint = false;
            j += this.binwidthadj;
        }
        double scoreval = new Double((String)ScoreElement.elementAt(ScoreElement.size() - 1));
        if (this.dataType.equals(this.cattype)) {
            // the average line turns black when all models share it
            boolean same = true;
            ypixel = this.vertpixelpoint(scoreval / ((double)this.lastfilledbin / (double)this.binwidthadj));
            // Compares against the average pixels of every other model; with a single model the
            // vector is empty, so same stays true and the line is drawn black.
            for (int k = 0; k < avgypixels.size(); ++k) {
                if (ypixel == (Integer)avgypixels.elementAt(k)) continue;
                same = false;
            }
            if (same) {
                this.fGainsCharti.setColor(Color.black);
            }
            this.fGainsCharti.drawLine(this.hoff, ypixel, this.lastfilledbin * 3 + this.hoff, ypixel);
        } else {
            // The data-type branch draws the average from the field 5 total instead of the last
            // cumulative score, and always in black.
            ypixel = this.vertpixelpoint(lastval / ((double)this.lastfilledbin / (double)this.binwidthadj));
            this.fGainsCharti.setColor(Color.black);
            this.fGainsCharti.drawLine(this.hoff, ypixel, this.lastfilledbin * 3 + this.hoff, ypixel);
        }
        this.drawfocusstr(this.ScoreVec, fm, this.focusongraph);
    }

    /**
     * Plots, for the focused model, the per-record average gained in each bin as a step line, with
     * black bars from the min interval level up to the max interval level at each bin. Other
     * models appear as step lines behind it.
     */
    public void drawContinuousMarginalStepChart() {
        if (this.focusongraph >= this.ScoreVec.size()) {
            this.focusongraph = 0;
        }
        Vector ScoreElement = null;
        Vector RecsSoFar = null;
        // The interval bars belong to the focused model and the current granularity, and they are
        // fetched before scaling because they take part in it.
        Vector MaxIBar = this.GetIBar((String)this.ScoreVec.elementAt(this.focusongraph), this.bingranchoice, "Max");
        Vector MinIBar = this.GetIBar((String)this.ScoreVec.elementAt(this.focusongraph), this.bingranchoice, "Min");
        int ypixel = 0;
        int prevpixel = 0;
        int firstpixel = 0;
        int labelwidth = 0;
        double prevval = 0.0;
        double prevnoofrecs = 0.0;
        this.fGainsCharti.setColor(Color.white);
        this.fGainsCharti.fillRect(0, 0, this.size().width, this.size().height);
        this.fGainsCharti.setFont(this.fplain10);
        this.fGainsCharti.setColor(Color.black);
        if (this.recalculateminmax) {
            this.yAxisLabel.setLabel(this.yAxisMargStr);
            this.recalculateminmax = false;
            // min starts at the largest double so the first value replaces it. max starts at the
            // smallest positive double, so an all-negative set leaves it just above zero, which
            // the rounding below turns into 1.
            this.maxvalue = Double.MIN_VALUE;
            this.minvalue = Double.MAX_VALUE;
            int i = 0;
            // the models first, then the min and max interval bars
            while (i < this.ScoreVec.size() + 2) {
                // Indices past the model list select the min bar and then the max bar, so one loop
                // scales everything that will be drawn.
                if (i < this.ScoreVec.size()) {
                    ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
                    RecsSoFar = this.RecsSoFar((String)this.ScoreVec.elementAt(i));
                } else if (i == this.ScoreVec.size()) {
                    ScoreElement = MinIBar;
                } else {
                    ScoreElement = MaxIBar;
                }
                prevval = 0.0;
                prevnoofrecs = 0.0;
                int j = this.binwidthadj - 1;
                while (j < ScoreElement.size()) {
                    if (i < this.ScoreVec.size()) {
                        String scoreStr = (String)ScoreElement.elementAt(j);
                        double scoreValue = new Double(scoreStr) - prevval;
                        String noofRecsStr = (String)RecsSoFar.elementAt(j);
                        double noofRecsValue = new Double(noofRecsStr) - prevnoofrecs;
                        prevnoofrecs = new Double(noofRecsStr);
                        prevval = new Double(scoreStr);
                        // The marginal value is the score gained in a bin divided by the records
                        // gained in it, an average per record: 1500 added over 100 new records
                        // gives 15, and a bin with no new records gives 0. The interval bars below
                        // are taken as levels and are not differenced.
                        double marginalval = noofRecsValue != 0 ? scoreValue / noofRecsValue : 0;
                        if (marginalval < this.minvalue) {
                            this.minvalue = marginalval;
                        }
                        if (marginalval > this.maxvalue) {
                            this.maxvalue = marginalval;
                        }
                    } else {
                        String scoreStr = (String)ScoreElement.elementAt(j);
                        double val = new Double(scoreStr);
                        prevval = new Double(scoreStr);
                        if (val < this.minvalue) {
                            this.minvalue = val;
                        }
                        if (val > this.maxvalue) {
                            this.maxvalue = val;
                        }
                    }
                    j += this.binwidthadj;
                }
                ++i;
            }
            // The same outward rounding, flat-axis padding, minimum range and tick-count rules as
            // the categorical chart.
            if ((double)((int)this.maxvalue) != this.maxvalue) {
                this.maxvalue = (int)this.maxvalue + 1.0;
            }
            if ((double)((int)this.minvalue) != this.minvalue) {
                this.minvalue = (int)this.minvalue - 1.0;
            }
            if (this.minvalue == this.maxvalue) {
                if (this.maxvalue >= 5.0) {
                    this.maxvalue += 5.0;
                    this.minvalue -= 5.0;
                } else if (this.maxvalue > 0.0) {
                    this.maxvalue = 10.0;
                    this.minvalue = 0.0;
                } else {
                    this.maxvalue += 5.0;
                    this.minvalue -= 5.0;
                }
            }
            this.range = this.maxvalue - this.minvalue;
            if (this.range < 2.0) {
                this.maxvalue = this.minvalue + 2.0;
                this.range = this.maxvalue - this.minvalue;
            }
            this.remain = this.range % 10.0;
            if (this.range >= 50.0) {
                this.ival = 10;
            } else if (this.range >= 10.0) {
                this.ival = 5;
            } else {
                this.ival = (int)this.range;
            }
        }
        this.hoff = this.fAppletWidth / 8;
        FontMetrics fm = this.fGainsCharti.getFontMetrics();
        this.yvalues = new Vector();
        // Same label placement and hoff widening as the categorical chart.
        for (int k = 0; k <= this.ival; ++k) {
            Double val = new Double(this.maxvalue - (double)k * (this.range / (double)this.ival));
            int intval = val.intValue();
            String valstring = new Integer(intval).toString();
            labelwidth = fm.stringWidth(valstring);
            if (this.fAppletWidth / 8 + labelwidth + 5 > this.hoff) {
                this.hoff = this.fAppletWidth / 8 + labelwidth + 5;
            }
            this.fGainsCharti.drawString(valstring, this.fAppletWidth / 8, this.vertpixelpoint(intval) + 5);
            this.yvalues.addElement(valstring);
        }
        int px = this.chartwidth + 25 + this.hoff + 7;
        int py = this.gainswinheight - this.numofcustsize;
        this.outerControlPanel.setBounds(px, 0, this.fOuterPanelWidth, py);
        this.innerControlPanel.setSize(this.fOuterPanelWidth, py);
        this.fGainsCharti.setColor(Color.black);
        this.fGainsCharti.setFont(this.fplain10);
        for (int m = 0; m < this.ival + 1; ++m) {
            int intval = new Integer(this.yvalues.elementAt(m).toString());
            this.fGainsCharti.drawLine(this.hoff, this.vertpixelpoint(intval), this.hoff + 4, this.vertpixelpoint(intval));
        }
        // After this shift, hoff is the plot origin that the steps, the bars and the mouse hit
        // test share.
        this.hoff += 7;
        this.drawXaxisStepChart(fm);
        this.oldbinnumber = this.binnumber;
        Vector avgypixels = new Vector();
        for (int i = 0; i < this.ScoreVec.size(); ++i) {
            if (i == this.focusongraph) continue;
            this.fGainsCharti.setColor(this.getColor(i));
            ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
            RecsSoFar = this.RecsSoFar((String)this.ScoreVec.elementAt(i));
            if (!this.dataType.equals(this.cattype)) {
                this.getCumActual((String)this.ScoreVec.elementAt(i));
            }
            prevval = 0.0;
            prevnoofrecs = 0.0;
            prevpixel = this.vertpixelpoint(prevval);
            double scoreval = new Double((String)ScoreElement.elementAt(ScoreElement.size() - 1));
            boolean firstpoint = true;
            int j = this.binwidthadj - 1;
            while (j < ScoreElement.size()) {
                String scoreStr = (String)ScoreElement.elementAt(j);
                double scoreValue = new Double(scoreStr) - prevval;
                String noofrecsStr = (String)RecsSoFar.elementAt(j);
                double noofRecsValue = new Double(noofrecsStr) - prevnoofrecs;
                // Per-record average in the bin: 1500 gained over 100 new records plots at 15, and
                // a bin with no new records plots at 0.
                firstpixel = this.vertpixelpoint(noofRecsValue != 0 ? scoreValue / noofRecsValue : 0);
                prevval = new Double(scoreStr);
                prevnoofrecs = new Double(noofrecsStr);
                this.fGainsCharti.drawLine((j - (1 + (this.binwidthadj - 1))) * 3 + this.hoff + 4, firstpixel, (j - 1) * 3 + this.hoff + 3 + 3, firstpixel);
                if (!firstpoint) {
                    this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, prevpixel, (j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, firstpixel);
                }
                prevpixel = firstpixel;
                firstpoint = false;
                j += this.binwidthadj;
            }
            if (this.dataType.equals(this.cattype)) {
                ypixel = this.vertpixelpoint(scoreval / ((double)this.lastfilledbin / (double)this.binwidthadj));
                this.fGainsCharti.drawLine(this.hoff, ypixel, this.lastfilledbin * 3 + this.hoff, ypixel);
                avgypixels.addElement(new Integer(ypixel));
            }
        }
        // After the background models, the bars and the focused model are drawn last so they stay
        // visible.
        int i = this.focusongraph;
        Vector MAXYIndices = new Vector();
        int counter = 0;
        // pass 0 draws the max bar, pass 1 the min bar joined to it, pass 2 the focused model
        for (int type = 0; type < 3; ++type) {
            switch (type) {
                case 0: {
                    this.fGainsCharti.setColor(Color.black);
                    ScoreElement = MaxIBar;
                    break;
                }
                case 1: {
                    this.fGainsCharti.setColor(Color.black);
                    ScoreElement = MinIBar;
                    break;
                }
                case 2: {
                    this.fGainsCharti.setColor(this.getColor(i));
                    ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
                    RecsSoFar = this.RecsSoFar((String)this.ScoreVec.elementAt(i));
                }
            }
            if (!this.dataType.equals(this.cattype)) {
                this.getCumActual((String)this.ScoreVec.elementAt(i));
            }
            prevval = 0.0;
            prevnoofrecs = 0.0;
            prevpixel = this.vertpixelpoint(prevval);
            boolean firstpoint = true;
            int j = this.binwidthadj - 1;
            while (j < ScoreElement.size()) {
                // The bar passes treat each entry as a level and draw a short horizontal cap at
                // it, with no risers between bins.
                if (type != 2) {
                    String scoreStr = (String)ScoreElement.elementAt(j);
                    double val = new Double(scoreStr);
                    firstpixel = this.vertpixelpoint(val);
                    prevval = val;
                    this.fGainsCharti.drawLine((j - (1 + (this.binwidthadj - 1))) * 3 + this.hoff + 4, firstpixel, (j - 1) * 3 + this.hoff + 3 + 3, firstpixel);
                } else {
                    String scoreStr = (String)ScoreElement.elementAt(j);
                    double scoreValue = new Double(scoreStr) - prevval;
                    String noofrecsStr = (String)RecsSoFar.elementAt(j);
                    double noofRecsValue = new Double(noofrecsStr) - prevnoofrecs;
                    firstpixel = this.vertpixelpoint(noofRecsValue != 0 ? scoreValue / noofRecsValue : 0);
                    prevval = new Double(scoreStr);
                    prevnoofrecs = new Double(noofrecsStr);
                    this.fGainsCharti.drawLine((j - (1 + (this.binwidthadj - 1))) * 3 + this.hoff + 4, firstpixel, (j - 1) * 3 + this.hoff + 3 + 3, firstpixel);
                }
                if (type == 2) {
                    if (!firstpoint) {
                        this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, prevpixel, (j - (this.binwidthadj - 1)) * 3 + this.hoff + 1, firstpixel);
                    }
                } else if (type == 0) {
                    // The max pass only stores each bin's pixel; the min pass reads them back in
                    // the same order through counter. This relies on the min bar having no more
                    // bins than the max bar.
                    MAXYIndices.addElement(new Integer(firstpixel));
                } else if (type == 1) {
                    // Places the vertical bar near the middle of the bin: for deciles, index 9
                    // gives 0*3 + hoff + 15, half of the 30-pixel bin.
                    int bincorrection = 0;
                    switch (this.bingranchoice) {
                        case 0: {
                            bincorrection = 2;
                            break;
                        }
                        case 1: {
                            bincorrection = 8;
                            break;
                        }
                        case 2: {
                            bincorrection = 15;
                        }
                    }
                    Integer I = (Integer)MAXYIndices.elementAt(counter);
                    ++counter;
                    // Vertical line from this bin's min level to the stored max level.
                    this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff + bincorrection, firstpixel, (j - (this.binwidthadj - 1)) * 3 + this.hoff + bincorrection, I);
                }
                prevpixel = firstpixel;
                firstpoint = false;
                j += this.binwidthadj;
            }
        }
        this.drawfocusstr(this.ScoreVec, fm, this.focusongraph);
    }

    /**
     * Plots each model's cumulative value at each bin end as a fraction of its own final total, so
     * every curve ends at 100%. A black diagonal from 0 to 100% shows a random selection for
     * comparison.
     */
    public void drawCumulativeChartasPercent() {
        int prevpixel = 0;
        int firstpixel = 0;
        int labelwidth = 0;
        this.fGainsCharti.setColor(Color.white);
        this.fGainsCharti.fillRect(0, 0, this.size().width, this.size().height);
        this.fGainsCharti.setFont(this.fplain10);
        this.fGainsCharti.setColor(Color.black);
        if (this.recalculateminmax) {
            this.yAxisLabel.setLabel(this.yAxisCumStr);
            this.recalculateminmax = false;
            // The bounds start at 0 and 1 so the axis covers at least 0%..100%, and values above
            // or below widen it.
            this.maxvalue = 1.0;
            this.minvalue = 0.0;
            for (int i = 0; i < this.ScoreVec.size(); ++i) {
                Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
                // Each model is scaled by its own final cumulative value, so models with different
                // totals share one percentage axis.
                double lastval = this.dvalueAt(ScoreElement, ScoreElement.size() - 1);
                int j = this.binwidthadj - 1;
                while (j < ScoreElement.size()) {
                    double val = this.dvalueAt(ScoreElement, j) / lastval;
                    if (val < this.minvalue) {
                        this.minvalue = val;
                    }
                    if (val > this.maxvalue) {
                        this.maxvalue = val;
                    }
                    j += this.binwidthadj;
                }
            }
            if (this.minvalue == this.maxvalue) {
                if (this.maxvalue >= 5.0) {
                    this.maxvalue += 5.0;
                    this.minvalue -= 5.0;
                } else if (this.maxvalue > 0.0) {
                    this.maxvalue = 10.0;
                    this.minvalue = 0.0;
                } else {
                    this.maxvalue += 5.0;
                    this.minvalue -= 5.0;
                }
            }
            this.range = this.maxvalue - this.minvalue;
        }
        this.hoff = this.fAppletWidth / 8;
        FontMetrics fm = this.fGainsCharti.getFontMetrics();
        // Eleven labels spaced 10 pixels apart, which matches vertpixelpoint because chartheight
        // is 100. With bounds 0..1 they read 100%, 90%, down to 0%.
        for (int k = 0; k <= 10; ++k) {
            Double val = new Double(this.maxvalue * 100.0 - (double)k * (this.range * 100.0 / 10.0));
            long longval = Math.round(val);
            String valstring = new Long(longval).toString() + "%";
            labelwidth = fm.stringWidth(valstring);
            if (this.fAppletWidth / 8 + labelwidth + 3 > this.hoff) {
                this.hoff = this.fAppletWidth / 8 + labelwidth + 3;
            }
            this.fGainsCharti.drawString(valstring, this.fAppletWidth / 8, this.voff + 5 + k * 10);
        }
        int px = this.chartwidth + 25 + this.hoff + 7;
        int py = this.gainswinheight - this.numofcustsize;
        this.outerControlPanel.setBounds(px, 0, this.fOuterPanelWidth, py);
        this.innerControlPanel.setSize(this.fOuterPanelWidth, py);
        this.fGainsCharti.setColor(Color.black);
        this.fGainsCharti.setFont(this.fplain10);
        // The eleven ticks use the same fixed 10-pixel spacing as the labels.
        for (int m = 0; m < 11; ++m) {
            this.fGainsCharti.drawLine(this.hoff, this.voff + 10 * m, this.hoff + 4, this.voff + 10 * m);
        }
        this.hoff += 7;
        this.drawXaxis(fm);
        this.oldbinnumber = this.binnumber;
        this.fGainsCharti.setColor(Color.black);
        // The selection line sits exactly at the bin end (decile bin 3 at 90 pixels), unlike the
        // step charts, which shift it to the middle of the bin.
        this.fGainsCharti.drawLine(this.binnumber * (3 * this.binwidthadj) + this.hoff, this.voff, this.binnumber * (3 * this.binwidthadj) + this.hoff, this.voff + this.chartheight);
        if (this.focusongraph >= this.ScoreVec.size()) {
            this.focusongraph = 0;
        }
        for (int i = 0; i < this.ScoreVec.size(); ++i) {
            if (i == this.focusongraph) continue;
            this.fGainsCharti.setColor(this.getColor(i));
            Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
            prevpixel = this.vertpixelpoint(0.0);
            double lastval = this.dvalueAt(ScoreElement, ScoreElement.size() - 1);
            for (int j = this.binwidthadj - 1; j < ScoreElement.size(); j += this.binwidthadj) {
                String scoreStr = (String)ScoreElement.elementAt(j);
                double val = new Double(scoreStr) / lastval;
                firstpixel = this.vertpixelpoint(val);
                // Each segment runs from the start of the bin to its end: for deciles, index 9
                // goes from hoff to hoff+30. prevpixel starts at value 0, so the first segment
                // rises from the origin.
                this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff, prevpixel, j * 3 + this.hoff + 3, firstpixel);
                prevpixel = firstpixel;
            }
        }
        // diagonal of a random selection
        this.fGainsCharti.setColor(Color.black);
        // The diagonal ends at the last filled position, at the 100% level.
        this.fGainsCharti.drawLine(this.hoff, this.vertpixelpoint(0.0), this.lastfilledbin * 3 + this.hoff, this.vertpixelpoint(1.0));
        int i = this.focusongraph;
        // The focused model is drawn after the diagonal and the other models, so it is never
        // hidden behind them.
        this.fGainsCharti.setColor(this.getColor(i));
        Vector ScoreElement = this.ScoreElementAt((String)this.ScoreVec.elementAt(i));
        prevpixel = this.vertpixelpoint(0.0);
        double lastval = this.dvalueAt(ScoreElement, ScoreElement.size() - 1);
        for (int j = this.binwidthadj - 1; j < ScoreElement.size(); j += this.binwidthadj) {
            String scoreStr = (String)ScoreElement.elementAt(j);
            double val = new Double(scoreStr) / lastval;
            firstpixel = this.vertpixelpoint(val);
            this.fGainsCharti.drawLine((j - (this.binwidthadj - 1)) * 3 + this.hoff, prevpixel, j * 3 + this.hoff + 3, firstpixel);
            prevpixel = firstpixel;
        }
        this.drawfocusstr(this.ScoreVec, fm, this.focusongraph);
    }

    /**
     * Writes the legend at a fixed y of 120, right of the plot: the focus caption, a swatch in the
     * model's colour, and the model's name and type with the "|" turned into a space.
     */
    public void drawfocusstr(Vector ScoreVec, FontMetrics fm, int i) {
        this.fGainsCharti.setColor(Color.black);
        this.fGainsCharti.drawString(this.focus, this.chartwidth + 25 + this.hoff, 120);
        int labelwidth = fm.stringWidth(this.focus);
        this.fGainsCharti.setColor(this.getColor(i));
        this.fGainsCharti.fillRect(this.chartwidth + 25 + this.hoff + labelwidth + 3, 113, 8, 8);
        this.fGainsCharti.setColor(Color.black);
        this.fGainsCharti.drawString(this.strippipe(this.ModelNameType((String)ScoreVec.elementAt(i))), this.chartwidth + 25 + this.hoff + labelwidth + 14, 120);
    }

    // fields 6 to 11 hold the max and min interval bars for each bin granularity;
    // blank entries pad them to the positions of the bin ends
    Vector GetIBar(String ModelStats, int GranChoice, String minmax) {
        int returnedtokencounter = 0;
        switch (GranChoice) {
            case 0: {
                if (minmax.equals("Max")) {
                    returnedtokencounter = 6;
                    break;
                }
                returnedtokencounter = 7;
                break;
            }
            case 1: {
                if (minmax.equals("Max")) {
                    returnedtokencounter = 8;
                    break;
                }
                returnedtokencounter = 9;
                break;
            }
            case 2: {
                if (minmax.equals("Max")) {
                    returnedtokencounter = 10;
                    break;
                }
                returnedtokencounter = 11;
                break;
            }
        }
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        int stokencounter = stokens.countTokens();
        Vector returnedVec = new Vector();
        String lscoreToken = "";
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            if (i != returnedtokencounter) continue;
            StringTokenizer lscoreTokens = new StringTokenizer(lscoreToken.trim(), "|", false);
            int counter = lscoreTokens.countTokens();
            for (int j = 0; j < counter; ++j) {
                String field = lscoreTokens.nextToken().trim();
                // Four blanks before each demidecile field and nine before each decile field put
                // the values at indices 4, 9, 14 or 9, 19, 29, the same indices the bin loops step
                // through.
                if (GranChoice == 1) {
                    for (int k = 0; k < 4; ++k) {
                        returnedVec.addElement("");
                    }
                }
                if (GranChoice == 2) {
                    for (int k = 0; k < 9; ++k) {
                        returnedVec.addElement("");
                    }
                }
                returnedVec.addElement(field);
            }
            return returnedVec;
        }
        return returnedVec;
    }

    // model stats are "`"-separated fields; field 1 holds the cumulative scores per bin
    Vector ScoreElementAt(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        int stokencounter = stokens.countTokens();
        Vector returnedVec = new Vector();
        String lscoreToken = "";
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 1: {
                    // Entries are kept as trimmed strings and parsed by the callers; a string with
                    // fewer than two "`" fields returns an empty vector.
                    StringTokenizer lscoreTokens = new StringTokenizer(lscoreToken, "|", false);
                    int counter = lscoreTokens.countTokens();
                    for (int j = 0; j < counter; ++j) {
                        String field = lscoreTokens.nextToken();
                        returnedVec.addElement(field.trim());
                    }
                    break;
                }
            }
        }
        return returnedVec;
    }

    // field 3 holds the cumulative record counts per bin
    Vector RecsSoFar(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        int stokencounter = stokens.countTokens();
        Vector returnedVec = new Vector();
        String lscoreToken = "";
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 3: {
                    // The same splitting as ScoreElementAt, applied to field 3; the table and the
                    // continuous chart pair its entries with the score entries by index.
                    StringTokenizer lscoreTokens = new StringTokenizer(lscoreToken, "|", false);
                    int counter = lscoreTokens.countTokens();
                    for (int j = 0; j < counter; ++j) {
                        String field = lscoreTokens.nextToken();
                        returnedVec.addElement(field.trim());
                    }
                    break;
                }
            }
        }
        return returnedVec;
    }

    /**
     * Returns field 4 split on "|" into trimmed strings, or an empty vector when the field is
     * absent.
     */
    Vector ErrVec(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        int stokencounter = stokens.countTokens();
        Vector returnedVec = new Vector();
        String lscoreToken = "";
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 4: {
                    StringTokenizer lscoreTokens = new StringTokenizer(lscoreToken, "|", false);
                    int counter = lscoreTokens.countTokens();
                    for (int j = 0; j < counter; ++j) {
                        String field = lscoreTokens.nextToken();
                        returnedVec.addElement(field.trim());
                    }
                    break;
                }
            }
        }
        return returnedVec;
    }

    /**
     * Parses field 5 as one number, returning 0.0 when there are fewer than six fields; a
     * non-numeric field throws NumberFormatException.
     */
    double getCumActual(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        int stokencounter = stokens.countTokens();
        String lscoreToken = "";
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 5: {
                    return new Double(lscoreToken);
                }
            }
        }
        return 0.0;
    }

    /**
     * Returns field 2 untouched, for example "name|type". With fewer than three fields it returns
     * the last field read, or an empty string when there is none.
     */
    String ModelNameType(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        String lscoreToken = "";
        int stokencounter = stokens.countTokens();
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 2: {
                    return lscoreToken;
                }
            }
        }
        return lscoreToken;
    }

    /**
     * Field 2 is split on "|": "churn|tree" gives "tree", and a field with no "|" is returned
     * whole as the type.
     */
    String ModelType(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        String lscoreToken = "";
        int stokencounter = stokens.countTokens();
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 2: {
                    StringTokenizer ltokens = new StringTokenizer(lscoreToken, "|", false);
                    int counter = ltokens.countTokens();
                    if (counter < 2) {
                        return lscoreToken;
                    }
                    for (int j = 0; j < counter; ++j) {
                        String token = ltokens.nextToken().trim();
                        switch (j) {
                            case 1: {
                                return token;
                            }
                        }
                    }
                }
            }
        }
        return lscoreToken;
    }

    /**
     * Counterpart of ModelType: "churn|tree" gives "churn", and a field with no "|" gives an empty
     * name, which drawStatsTableCat uses to show the type alone.
     */
    String ModelName(String ModelStats) {
        StringTokenizer stokens = new StringTokenizer(ModelStats, "`", false);
        String lscoreToken = "";
        int stokencounter = stokens.countTokens();
        for (int i = 0; i < stokencounter; ++i) {
            lscoreToken = stokens.nextToken();
            lscoreToken = lscoreToken.trim();
            switch (i) {
                case 2: {
                    StringTokenizer ltokens = new StringTokenizer(lscoreToken, "|", false);
                    int counter = ltokens.countTokens();
                    if (counter < 2) {
                        return "";
                    }
                    for (int j = 0; j < counter; ++j) {
                        String token = ltokens.nextToken().trim();
                        switch (j) {
                            case 0: {
                                return token;
                            }
                        }
                    }
                }
            }
        }
        return lscoreToken;
    }

    public String strippipe(String inpstring) {
        // With returnDelims set, the "|" signs come back as their own tokens, so "a|b" yields "a",
        // "|", "b" and becomes "a b". Only the first three tokens are used, so "a|b|c" also
        // becomes "a b".
        StringTokenizer stringTokens = new StringTokenizer(inpstring, "|", true);
        String returnedString = "";
        String token = "";
        String eachtoken = "";
        int stringTokenCounter = stringTokens.countTokens();
        for (int j = 0; j < stringTokenCounter; ++j) {
            token = stringTokens.nextToken();
            token = token.trim();
            switch (j) {
                case 0: {
                    returnedString = token;
                    break;
                }
                case 1: {
                    returnedString = returnedString + " ";
                    break;
                }
                case 2: {
                    returnedString = returnedString + token;
                }
            }
        }
        return returnedString;
    }

    /**
     * Draws the x axis for the cumulative chart, with ticks at bin boundaries and labels every 10%
     * at 30-pixel steps. The percentile and demidecile branches stop at lastfilledbin, and every
     * branch centres the caption on the 300-pixel axis.
     */
    public void drawXaxis(FontMetrics fm) {
        switch (this.binwidthadj) {
            case 10: {
                this.fGainsCharti.drawString("0%", this.hoff - 5, 120);
                // Decile ticks: eleven marks, 30 pixels apart, from 0 to 300.
                for (int i = 0; i <= 10; ++i) {
                    this.fGainsCharti.drawLine(i * 30 + this.hoff, 107, i * 30 + this.hoff, 111);
                }
                for (int i = 1; i < 10; ++i) {
                    String markstr = new Integer(i * 10).toString() + "%";
                    this.fGainsCharti.drawString(markstr, this.hoff + 30 * i - 7, 120);
                }
                if (this.lastfilledbin == 100) {
                    this.fGainsCharti.drawString("100%", this.hoff + 300 - 10, 120);
                }
                break;
            }
            case 1: {
                this.fGainsCharti.drawString("0%", this.hoff - 5, 120);
                for (int i = 1; i < 10; ++i) {
                    if (i * 10 <= this.lastfilledbin) {
                        String markstr = new Integer(i * 10).toString() + "%";
                        this.fGainsCharti.drawString(markstr, this.hoff + 30 * i - 7, 120);
                    }
                }
                if (this.lastfilledbin == 100) {
                    this.fGainsCharti.drawString("100%", this.hoff + 300 - 10, 120);
                }
                for (int i = 0; i <= 10; ++i) {
                    if (i > this.lastfilledbin / 10) continue;
                    this.fGainsCharti.drawLine(i * 30 + this.hoff, 107, i * 30 + this.hoff, 111);
                }
                // Percentile mode adds a 1-pixel minor tick at every 3-pixel position up to the
                // last filled one.
                for (int i = 0; i <= this.lastfilledbin; ++i) {
                    this.fGainsCharti.drawLine(i * 3 + this.hoff, 107, i * 3 + this.hoff, 108);
                }
                break;
            }
            case 5: {
                this.fGainsCharti.drawString("0%", this.hoff - 5, 120);
                // Demidecile ticks every 15 pixels, with the even ones drawn taller to mark the
                // decile boundaries.
                for (int i = 0; i <= 20; ++i) {
                    if (i % 2 == 0) {
                        this.fGainsCharti.drawLine(i * 15 + this.hoff, 107, i * 15 + this.hoff, 111);
                        continue;
                    }
                    this.fGainsCharti.drawLine(i * 15 + this.hoff, 107, i * 15 + this.hoff, 109);
                }
                for (int i = 1; i < 10; ++i) {
                    if (i * 10 > this.lastfilledbin) continue;
                    String markstr = new Integer(i * 10).toString() + "%";
                    this.fGainsCharti.drawString(markstr, this.hoff + 30 * i - 7, 120);
                }
                if (this.lastfilledbin == 100) {
                    this.fGainsCharti.drawString("100%", this.hoff + 300 - 10, 120);
                }
                break;
            }
        }
        int centerwidth = fm.stringWidth(this.percentofcustomers) / 2;
        this.fGainsCharti.drawString(this.percentofcustomers, this.hoff + (150 - centerwidth), 130);
    }

    /**
     * Draws the x axis for the step charts, with ticks and labels shifted left by about half a bin
     * so they mark the middle of each step rather than its edge.
     */
    public void drawXaxisStepChart(FontMetrics fm) {
        switch (this.binwidthadj) {
            case 10: {
                for (int i = 1; i <= 10; ++i) {
                    // Decile ticks at i*30-15, the middle of each 30-pixel bin.
                    this.fGainsCharti.drawLine(i * 30 + this.hoff - 15, 107, i * 30 + this.hoff - 15, 111);
                }
                for (int i = 1; i < 10; ++i) {
                    String markstr = new Integer(i * 10).toString() + "%";
                    this.fGainsCharti.drawString(markstr, this.hoff + 30 * i - 23, 120);
                }
                if (this.lastfilledbin == 100) {
                    this.fGainsCharti.drawString("100%", this.hoff + 300 - 25, 120);
                }
                break;
            }
            case 1: {
                for (int i = 1; i < 10; ++i) {
                    if (i * 10 <= this.lastfilledbin) {
                        String markstr = new Integer(i * 10).toString() + "%";
                        this.fGainsCharti.drawString(markstr, this.hoff + 30 * i - 8, 120);
                    }
                }
                if (this.lastfilledbin == 100) {
                    this.fGainsCharti.drawString("100%", this.hoff + 300 - 11, 120);
                }
                for (int i = 1; i <= 10; ++i) {
                    if (i > this.lastfilledbin / 10) continue;
                    this.fGainsCharti.drawLine(i * 30 + this.hoff - 1, 107, i * 30 + this.hoff - 1, 111);
                }
                for (int i = 1; i <= this.lastfilledbin; ++i) {
                    this.fGainsCharti.drawLine(i * 3 + this.hoff - 1, 107, i * 3 + this.hoff - 1, 108);
                }
                break;
            }
            case 5: {
                // Demidecile ticks at i*15-7, the middle of each 15-pixel bin, with the even ones
                // drawn taller.
                for (int i = 1; i <= 20; ++i) {
                    if (i % 2 == 0) {
                        this.fGainsCharti.drawLine(i * 15 + this.hoff - 7, 107, i * 15 + this.hoff - 7, 111);
                        continue;
                    }
                    this.fGainsCharti.drawLine(i * 15 + this.hoff - 7, 107, i * 15 + this.hoff - 7, 109);
                }
                for (int i = 1; i < 10; ++i) {
                    if (i * 10 > this.lastfilledbin) continue;
                    String markstr = new Integer(i * 10).toString() + "%";
                    this.fGainsCharti.drawString(markstr, this.hoff + 30 * i - 15, 120);
                }
                if (this.lastfilledbin == 100) {
                    this.fGainsCharti.drawString("100%", this.hoff + 300 - 17, 120);
                }
                break;
            }
        }
        int centerwidth = fm.stringWidth(this.percentofcustomers) / 2;
        this.fGainsCharti.drawString(this.percentofcustomers, this.hoff + (150 - centerwidth), 130);
    }

    // maps a value to its y pixel inside the chart area
    int vertpixelpoint(double m) {
        // With minvalue 0, range 50 and chartheight 100, the scale is 0.5, so the value 20 maps to
        // 40 pixels up, which is y = voff + 60 = 65. Values outside the range land outside the
        // chart area.
        double scalefactor = this.range / (double)this.chartheight;
        double number = (m - this.minvalue) / scalefactor;
        return this.voff + (this.chartheight - (int)Math.round(number));
    }

    public double roundIt(double val) {
        // Rounds to two decimals: 3.14159 becomes 3.14.
        return Math.round(val * 100.0) / 100.0;
    }

    @Override
    public Dimension preferredSize() {
        return this.getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        // Preferred and minimum sizes are both the applet size captured at construction.
        return new Dimension(this.fAppletWidth, this.winheight);
    }

    @Override
    public Dimension minimumSize() {
        return this.getMinimumSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(this.fAppletWidth, this.winheight);
    }

    /**
     * Turns an x position into a bin number and repaints only when the bin changes. The hit area
     * is the plot plus 20 pixels on each side, limited to the height of the chart image.
     */
    public boolean mouse(Event evt, int x, int y) {
        int bingranadjust = 0;
        switch (this.bingranchoice) {
            case 0: {
                bingranadjust = 1;
                break;
            }
            case 1: {
                bingranadjust = 7;
                break;
            }
            case 2: {
                bingranadjust = 15;
            }
        }
        // The step charts shift x forward by about half a bin, which cancels the half-bin pullback
        // of their selection line, so a click on a step selects that step.
        if (!this.cumulativechart) {
            x += bingranadjust;
        }
        if (x >= this.hoff - 20 && x <= this.hoff + this.chartwidth + 20 && y <= this.gainswinheight) {
            int newbinnumber;
            // Three pixels per percentile; a remainder of 2 rounds up to the next position. A
            // click 90 pixels in gives 30, and round(30/10) picks decile bin 3.
            int binnumberAfromX = (x - this.hoff) / 3;
            int remainder = (x - this.hoff) % 3;
            if (remainder == 2) {
                ++binnumberAfromX;
            }
            // The result is clamped to the bin count, 100/binwidthadj, and later to at least 1.
            if ((newbinnumber = (int)Math.round((double)binnumberAfromX / (double)this.binwidthadj)) > 100 / this.binwidthadj) {
                newbinnumber = 100 / this.binwidthadj;
            }
            // For the cumulative view with non-categorical data, the bin is moved one further
            // while it stays below the last bin, and it is never allowed below 1.
            if (this.cumulativechart && !this.dataType.equals(this.cattype)) {
                if (newbinnumber > 0 && newbinnumber < 100 / this.binwidthadj) {
                    ++newbinnumber;
                }
                if (newbinnumber <= 0) {
                    newbinnumber = 1;
                }
            } else if (newbinnumber <= 0) {
                newbinnumber = 1;
            }
            if (newbinnumber != this.binnumber) {
                this.binnumber = newbinnumber;
                this.repaint();
            }
        }
        // Returning false reports the event as unhandled, so AWT passes it on to the container.
        return false;
    }

    @Override
    public boolean action(Event evt, Object what) {
        if (evt.target instanceof Button) {
            if (what.equals(this.Overlay)) {
                this.OverLayWin.show();
                this.OverLayWin.li.requestFocus();
            }
            if (what.equals(this.RotateFocus)) {
                // Focus wraps to the first model after the last. A rescale is requested because
                // the continuous chart's scale includes the focused model's interval bars.
                ++this.focusongraph;
                if (this.focusongraph >= this.ScoreVec.size()) {
                    this.focusongraph = 0;
                }
                this.recalculateminmax = true;
                this.repaint();
            }
            if (what.equals(this.SaveModel)) {
                this.SaveModelWin.show();
                this.SaveModelWin.li.requestFocus();
            }
            if (what.equals(this.Print)) {
                this.printChart();
            }
            return true;
        }
        if (evt.target instanceof Choice) {
            boolean newcumulativechart = this.GraphViewChoice.getSelectedIndex() == 0;
            if (newcumulativechart != this.cumulativechart) {
                this.cumulativechart = newcumulativechart;
                this.recalculateminmax = true;
            }
            // continuous data has no percentile entry in the granularity choice
            int newbingranchoice = this.dataType.equals(this.cattype) ? this.BinGranChoice.getSelectedIndex() : this.BinGranChoice.getSelectedIndex() + 1;
            if (newbingranchoice != this.bingranchoice) {
                this.recalculateminmax = true;
                this.bingranchoice = newbingranchoice;
                // Keeps the selected region roughly the same across granularities. Decile bin 3
                // becomes percentile 30 or demidecile 6; percentile 37 becomes demidecile
                // round(7.4) = 7 or decile round(3.7) = 4; demidecile 7 becomes decile round(3.5)
                // = 4.
                switch (newbingranchoice) {
                    case 0: {
                        this.binnumber *= this.binwidthadj;
                        if (this.binnumber <= 0) {
                            this.binnumber = 1;
                        }
                        if (this.binnumber > 100) {
                            this.binnumber = 100;
                        }
                        this.binwidthadj = 1;
                        break;
                    }
                    case 1: {
                        if (this.binwidthadj == 1) {
                            this.binnumber = (int)Math.round((double)this.binnumber / 5.0);
                        }
                        if (this.binwidthadj == 10) {
                            this.binnumber *= 2;
                        }
                        if (this.binnumber <= 0) {
                            this.binnumber = 1;
                        }
                        if (this.binnumber > 20) {
                            this.binnumber = 20;
                        }
                        this.binwidthadj = 5;
                        break;
                    }
                    case 2: {
                        if (this.binwidthadj == 1) {
                            this.binnumber = (int)Math.round((double)this.binnumber / 10.0);
                        }
                        if (this.binwidthadj == 5) {
                            this.binnumber = (int)Math.round((double)this.binnumber / 2.0);
                        }
                        if (this.binnumber <= 0) {
                            this.binnumber = 1;
                        }
                        if (this.binnumber > 10) {
                            this.binnumber = 10;
                        }
                        this.binwidthadj = 10;
                        break;
                    }
                }
            }
            // Only a change of view or granularity repaints here; a Choice event that changes
            // nothing leaves the screen as it is.
            if (this.recalculateminmax) {
                this.repaint();
            }
            return true;
        }
        return false;
    }

    /**
     * Renders the whole panel, controls included, into one image through printAll and tiles it
     * over as many pages as needed. The Frame exists only as the parent for the print dialog and
     * is disposed at the end.
     */
    private void printChart() {
        Frame frame = new Frame();
        PrintJob pjob = null;
        try {
            Image image;
            // Printing from the applet needs this browser privilege; the finally block reverts it
            // and ends the job even when an error occurs.
            PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
            if ((pjob = this.getToolkit().getPrintJob(frame, AppletMsgs.PrintTitle, null)) != null) {
                int horizontal_page_number = 0;
                int vertical_page_number = 0;
                Dimension pgsize = pjob.getPageDimension();
                image = this.createImage(this.size().width, this.size().height);
                Graphics g = image.getGraphics();
                this.printAll(g);
                g.dispose();
                int i = 0;
                // spread the panel image over as many pages as needed
                while (i < this.size().height) {
                    int j = 0;
                    horizontal_page_number = 0;
                    while (j < this.size().width) {
                        // A null page Graphics ends the current row of pages.
                        if ((g = pjob.getGraphics()) == null) break;
                        if (vertical_page_number == 0) {
                            if (horizontal_page_number == 0) {
                                // The first page of the first row is drawn with a margin of 20 on
                                // the left and 40 at the top. Later columns shift the image left
                                // by the width already printed, and later rows shift it up.
                                g.drawImage(image, 20, 40, this);
                                j += pgsize.width - 40;
                            } else {
                                g.drawImage(image, -(j - 40), 40, this);
                                j += pgsize.width - 80;
                            }
                        } else if (horizontal_page_number == 0) {
                            g.drawImage(image, 20, -(i - 80), this);
                            j += pgsize.width - 40;
                        } else {
                            g.drawImage(image, -(j - 40), -(i - 80), this);
                            j += pgsize.width - 80;
                        }
                        ++horizontal_page_number;
                        g.dispose();
                    }
                    if (vertical_page_number == 0) {
                        // The first row advances by the page height minus 80, and later rows by
                        // the height minus 160, which leaves room for the margins.
                        i += pgsize.height - 80;
                    } else {
                        i += pgsize.height - 160;
                    }
                    ++vertical_page_number;
                }
            }
        }
        catch (ForbiddenTargetException ex) {
            // A refused privilege gets its own message; any other failure shows the exception text
            // and prints its stack trace.
            this.showError(AppletMsgs.PrintDeniedError);
        }
        catch (Exception ex) {
            this.showError(new MessageFormat(AppletMsgs.PrintGenError).format(new Object[]{ex.toString()}));
            ex.printStackTrace(System.out);
        }
        finally {
            if (pjob != null) pjob.end();
            PrivilegeManager.revertPrivilege("UniversalPrintJobAccess");
        }
        frame.dispose();
    }

    @Override
    public boolean mouseDown(Event e, int x, int y) {
        // Press, drag and release all go through mouse(), so dragging across the chart moves the
        // selection as the pointer moves.
        return this.mouse(e, x, y);
    }

    @Override
    public boolean mouseDrag(Event e, int x, int y) {
        return this.mouse(e, x, y);
    }

    @Override
    public boolean mouseUp(Event e, int x, int y) {
        return this.mouse(e, x, y);
    }

    /**
     * Closes any open message box before opening a new one with the given owner frame; a null
     * message only closes the box.
     */
    public void showError(String s, Frame frame) {
        if (this.errmsg != null) {
            this.errmsg.hide();
            this.errmsg.dispose();
            this.errmsg = null;
        }
        if (s != null) {
            this.errmsg = new MsgBox(AppletMsgs.error, s, AppletMsgs.OK, frame);
        }
    }

    /**
     * Same as the two-argument form, but without an owner frame.
     */
    public void showError(String s) {
        if (this.errmsg != null) {
            this.errmsg.hide();
            this.errmsg.dispose();
            this.errmsg = null;
        }
        if (s != null) {
            this.errmsg = new MsgBox(AppletMsgs.error, s, AppletMsgs.OK);
        }
    }

    public void hideError() {
        if (this.errmsg != null) {
            this.errmsg.hide();
            this.errmsg.dispose();
            this.errmsg = null;
        }
    }

    /**
     * Lets outside code open the save dialog the same way the button does, and does nothing before
     * the dialog exists.
     */
    public void showSaveModelWin() {
        if (this.SaveModelWin != null) {
            this.SaveModelWin.show();
            this.SaveModelWin.li.requestFocus();
        }
    }

    /**
     * Parses the entry as a double and truncates it toward zero, so "12.9" gives 12. A negative
     * index returns 0, so the previous cumulative value for the first bin reads as zero; an index
     * past the end throws, which the table's try blocks catch.
     */
    long lvalueAt(Vector ScoreElement, int i) {
        if (i >= 0) {
            String scoreStr = (String)ScoreElement.elementAt(i);
            long scoreval = new Double(scoreStr).longValue();
            return scoreval;
        }
        return 0L;
    }

    /**
     * Like lvalueAt but keeps the full double; a negative index gives 0.0.
     */
    double dvalueAt(Vector ScoreElement, int i) {
        if (i >= 0) {
            String scoreStr = (String)ScoreElement.elementAt(i);
            double scoreval = new Double(scoreStr);
            return scoreval;
        }
        return 0.0;
    }

    /**
     * Like dvalueAt but narrowed to float, for the lift calculations.
     */
    float fvalueAt(Vector ScoreElement, int i) {
        if (i >= 0) {
            String scoreStr = (String)ScoreElement.elementAt(i);
            float scoreval = new Double(scoreStr).floatValue();
            return scoreval;
        }
        return 0.0f;
    }

    /**
     * Hides and disposes every window this panel opened, including the save dialog's inner smc
     * window.
     */
    public void stop() {
        if (this.errmsg != null) {
            this.errmsg.hide();
            this.errmsg.dispose();
        }
        if (this.OverLayWin != null) {
            this.OverLayWin.hide();
            this.OverLayWin.dispose();
        }
        if (this.SaveModelWin != null) {
            this.SaveModelWin.smc.hide();
            this.SaveModelWin.smc.dispose();
            this.SaveModelWin.hide();
            this.SaveModelWin.dispose();
        }
    }

    public Color getColor(int n) {
        // Colours cycle every eight models, and slot 5 is replaced by dark gray: model 13 maps to
        // slot 5 and so draws in dark gray.
        n %= 8;
        Color color = n != 5 ? imColor.segColor[n] : imColor.imDarkGray;
        return color;
    }

    /**
     * Returns the selected bin in the current granularity, counted from 1.
     */
    public int getBinNumber() {
        return this.binnumber;
    }
}
