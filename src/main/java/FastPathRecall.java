/*
 * Applet showing a single button that opens a VRecall window built from the names in the Vnames
 * parameter. init turns the recall and refresh parameters into absolute URLs on the code base host
 * and hands them to VRecall; stop and showError manage that window and one MsgBox error dialog.
 */
import common.graphics.MsgBox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import messages.AppletMsgs;

public class FastPathRecall extends java.applet.Applet {  
	String Recall=AppletMsgs.recallSettings;
	String RecallURL;
	String RefreshURL;
	String Vnames="";   
	Button bRecall;
	VRecall vrecall;
	Vector VnamesVec; 
	MsgBox errormsg;

	public void init() { 
		URL codebase=getCodeBase();    
		RecallURL=getParameter("RecallURL");
		RefreshURL=getParameter("RefreshURL");
		RefreshURL="http://"+codebase.getHost()+RefreshURL;
		RecallURL="http://"+codebase.getHost()+RecallURL;
		if(getParameter("Vnames")!=null) 
			Vnames=getParameter("Vnames"); 
		VnamesVec= initVec(Vnames); 
		bRecall = new Button(Recall);
		vrecall = new VRecall(Recall,RecallURL,VnamesVec,this,RefreshURL);   
		add(bRecall);   
		setBackground(Color.white);  
		repaint(); 
		} // init

	/**
	 * Splits on bars and trims each piece; StringTokenizer skips empty pieces, so "a||b" gives [a,
	 * b] and an empty string gives an empty vector.
	 */
	Vector initVec (String strng) 
	{    
		int i;   
		Vector tempVec = new Vector();   
		int count;
		StringTokenizer st = new StringTokenizer(strng, "|", false);    
		count = st.countTokens();   
		for (i = 0; i < count; i++)    {     
			tempVec.addElement((st.nextToken()).trim());    
		}   
		return tempVec;
	 } // initVec 

	 public boolean action(Event event, Object arg) 
	
	{    
		if (event.target instanceof Button) 
			
		{     
				if (arg.equals(Recall)) 
			
			{      
				vrecall.show();      
				vrecall.li.requestFocus();
			}     
			return true;    
		}    
		else     
			return false; 
		} 
	
	/**
	 * paint delegates to update, which clears the whole applet area to white.
	 */
	public void paint(Graphics g) 
	
	 { 
		update(g); 
	} 
	
	public void update(Graphics g) 
	
		{ 
		g.setColor(Color.white);
		g.clearRect(0, 0, size().width, size().height);
		g.fillRect(0, 0, size().width, size().height);
       	g.setColor(Color.black);
		
		}
	
	public void stop() 
	
	{  
		if (vrecall != null)  
		
		{   
			vrecall.status.setText("");   
			vrecall.hide();  
		}  
		if (errormsg != null) 
		
		{   
			errormsg.hide();   
			errormsg.dispose();
		}
	} 
	
	/**
	 * Any existing box is hidden and disposed first; passing null just closes it without creating
	 * a new one.
	 */
	public void showError(String ErrorMsg)
	
	{ 
		if (errormsg != null) 
		
		{  
			errormsg.hide();  
			errormsg.dispose();  
			errormsg = null; 
		} 
	
		if (ErrorMsg != null) 
		
		{  
			errormsg = new MsgBox(AppletMsgs.error, ErrorMsg,AppletMsgs.OK);  
	
		} 
	} 

	} // class FastPathRecall
