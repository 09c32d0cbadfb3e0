/*
 * An applet that shows numbered attribute sets taken from HTML parameters: a Choice selects a set
 * and a List shows that set's attributes. Changing the Choice rebuilds the List from attrList, and
 * the button sends the browser frame named "Main" to the "url" parameter with the chosen set index
 * appended. Components are placed at fixed pixel positions.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class ShowAttrSet extends Applet
{
    URL url;
    String url_content = "";
    java.awt.List list1;
    java.awt.Button button1;
    
    java.awt.Choice chSets;
    java.awt.Label label1;
    /**
     * One Vector of display strings per set, indexed the same way as the Choice items.
     */
    Vector attrList;

    public void init()
    {
	super.init();
	setBackground(Color.white);
        // With no layout manager, each component is positioned by its reshape call.
        this.setLayout(null);
        addNotify();
        resize(751,90);

	// get parameters from HTML.
        url_content = getParameter("url");
        button1 = new java.awt.Button(getParameter("btnName"));
        button1.reshape(300,0,168,24);
        add(button1);

        chSets = new java.awt.Choice();
        // The "sets" parameter gives the count; set i is read from parameter "set" + i + "Desc".
        int sets = new Integer(getParameter("sets")).intValue();
        String lblSet = getParameter("lblSet");
        attrList = new Vector();
        for (int i=0; i<sets; i++)
        {
            Vector v = new Vector();
            // Splits on whitespace, so "age income+level" yields two attributes, shown as "age"
            // and "income level".
            StringTokenizer st = new StringTokenizer(getParameter("set"+i+"Desc"));
            chSets.addItem(lblSet + " " + i);

            while (st.hasMoreTokens())
            {
                String str = st.nextToken();

                // replace '+' to blank, only for list item's display
                str = str.replace('+',' ');
                v.addElement(str);
            }
            attrList.addElement(v);
        }
        add(chSets);
        chSets.reshape(0, 0, 288, 24);

        // Index of the set selected when the page loads; its attributes fill the List.
        int active_set = new Integer(getParameter("active_set")).intValue();
        chSets.select(active_set);
        
        list1 = new java.awt.List(10, false);
        Vector vec = (Vector) attrList.elementAt(active_set);
        for (int i=0; i<vec.size(); i++)
        {
            String str = (String) (vec.elementAt(i));
            list1.addItem(str);
        }
        
        add(list1);
        list1.reshape(0, 36, 468, 54);

     }

    public boolean handleEvent(Event e)
    {
        if (e.target == chSets && e.id == Event.ACTION_EVENT)
        {
            chSets_Action(e);
            return true;
        }
        if (e.target == button1 && e.id == Event.ACTION_EVENT)
        {
            button1_Clicked(e);
            return true;
        }

        return super.handleEvent(e);
    }

    void button1_Clicked(Event e)
    {
        try
        {
            int active_set = chSets.getSelectedIndex();
            // An empty or blank "url" parameter makes the button do nothing.
            if (url_content.trim().equals("")) return;
            String target = url_content + "&active_set=" + active_set;
            url = new URL("http://"+getCodeBase().getHost()+target);
            if (url==null) return;
            System.out.println("url: "+target);
            getAppletContext().showDocument(url, "Main");
        }
        catch (Exception ex)
        {
            System.out.println("url: failed, reason is:");
            System.out.println(ex.toString());
        }
    }

    void chSets_Action(Event e)
    {
        // Clears the List and fills it again from the stored Vector for the newly selected set.
        int active_set = chSets.getSelectedIndex();

        list1.clear();
        Vector vec = (Vector) attrList.elementAt(active_set);
        for (int i=0; i<vec.size(); i++)
        {
            String str = (String) (vec.elementAt(i));
            list1.addItem(str);
        }
        list1.show();
    }
}
