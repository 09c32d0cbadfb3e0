/*
 * An applet that paints only a blank white area and mainly holds public helpers for checking form
 * input text. The numeric checks parse the string with the wrapper-class constructors. Any parse
 * failure, including a null argument, is caught, printed to standard output and reported as
 * invalid. validDate splits a year-month-day string on hyphens, stores the parsed parts in the
 * public iyear, imonth and iday fields, and returns a status code. comboDescValidation,
 * notInteger, foundSpace and validDate need a non-null argument, while trimStr, areEqual,
 * containsStr and isEmpty handle null themselves.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Provides validation methods.
 */
public class CampAssumAp extends Applet {
    
    /**
     * validDate writes these three fields once the parts have passed the format checks. They keep
     * the last parsed values even when that call then returns 2.
     */
    public int iyear;
    public int imonth;
    public int iday;
        
    /**
     * Only requests a repaint. The applet builds no components and holds no state for drawing.
     */
    public void init(){
        repaint();
    }
    
    /**
     * Hands off to update, so every paint gives a plain white area and nothing else.
     */
    public void paint(Graphics g)
    {
        //clear panel
        update(g);
    }
    
    public void update(Graphics g){
        g.setColor(Color.white);
        // clearRect fills with the background colour. The fillRect that follows makes the area
        // white whatever that colour is, and black is then left set for any later drawing.
        g.clearRect(0, 0, size().width, size().height);
        g.fillRect(0, 0, size().width, size().height);
        g.setColor(Color.black);
        //no call to paint()
    }
    
    /**
     * Accepts values from zero up to Float.MAX_VALUE, both ends included: "0" and "12.5" pass,
     * while "-1", "1e39" and "Infinity" fail. "NaN" fails because both comparisons are false.
     */
    public boolean validdouble(String str) {
        Double doublevalue;
        try{
            doublevalue = new Double(str);
            if ((doublevalue.doubleValue() >= 0) && (doublevalue.doubleValue() <= Float.MAX_VALUE)) {
                return true;
            } else {
                return false;
            }
        } //end of try
        catch(Exception ne) {
            System.out.println("validdouble: " + ne);
            return false;
        } //end of catch(Exception ne)
    }
    
    /**
     * The lower bound is exclusive and the upper is inclusive, so "0" fails, "0.5" passes and "1"
     * passes.
     */
    public boolean validarr(String str) {
        Double doublevalue;
        double actualdouble;
        try{
            doublevalue = new Double(str);
            actualdouble = doublevalue.doubleValue();
            if ( (actualdouble > (double)0) && (actualdouble <= (double)1)) {
                return true;
            } else {
                return false;
            }
        } //end of try
        catch(Exception ne) {
            System.out.println("validarr: " + ne);
            return false;
        } //end of catch(Exception ne)
    }
    
    /**
     * Same as validarr except that zero is allowed, so the accepted range is 0 to 1 with both ends
     * included.
     */
    public boolean validoar(String str) {
        Double doublevalue;
        double actualdouble;
        try{
            doublevalue = new Double(str);
            actualdouble = doublevalue.doubleValue();
            if ( (actualdouble >= (double)0) && (actualdouble <= (double)1)) {
                return true;
            } else {
                return false;
            }
        } //end of try
        catch(Exception ne) {
            System.out.println("valid oar: " + ne);
            return false;
        } //end of catch(Exception ne)
    }
    
    /**
     * Needs a whole number within int range that is not negative. "1.5", " 5" and "3000000000" all
     * fail to parse and return false, while "0" passes.
     */
    public boolean validtargetroi(String str) {
        Integer intvalue;
        int actualint;
        try{
            intvalue = new Integer(str);
            actualint = intvalue.intValue();
            if ( actualint < 0) {
                return false;
            } else {
                return true;
            }
        } //end of try
        catch(Exception ne) {
            System.out.println("target roi: " + ne);
            return false;
        } //end of catch(Exception ne)
    }
    
    /**
     * Only checks that the text parses as a long: any sign is allowed and there is no range test,
     * so "-7" passes and "12.0" fails.
     */
    public boolean genericvalidlong(String str) {
        Long longvalue;
        long actuallong;
        try{
            longvalue = new Long(str);
            actuallong = longvalue.longValue();
            return true;
        } //end of try
        catch(Exception ne) {
            System.out.println("generic valid long: " + ne);
            return false;
        } //end of catch(Exception ne)
    }
    
    /**
     * Accepts any parseable double from -1e38 to 1e38 inclusive. For example, "2e38" prints the
     * over-max message and returns false. "NaN" compares false against both limits and so returns
     * true.
     */
    public boolean genericvalidfloat(String str) {
        Double doublevalue;
        double actualdouble;
        try{
            doublevalue = new Double(str);
            actualdouble = doublevalue.doubleValue();
            Double min = new Double(-1e38);
            double dmin = min.doubleValue();
            Double max = new Double(1e38);
            double dmax = max.doubleValue();
            if ( actualdouble < dmin) {
                System.out.println("value lt min: -1e38");
                return false;
            } else if ( actualdouble > dmax ) {
                System.out.println("value gt max: 1e38");
                return false;
            }
            return true;
        } //end of try
        catch(Exception ne) {
            System.out.println("generic valid float: " + ne);
            return false;
        } //end of catch(Exception ne)
    }
    
    /**
     * accepts only letters, digits, spaces and connector punctuation
     */
    public boolean comboDescValidation(String str){
        char chartotest;
        // Returns false at the first character that fails all four tests. An empty string returns
        // true. For example, "a_b 1" passes because '_' is connector punctuation, but "a-b" fails
        // because '-' is dash punctuation.
        for(int i = 0; i < str.length(); i++) {
            chartotest = str.charAt(i);
            if ((!( Character.isLetter(chartotest)) &&
            (Character.getType(chartotest) != Character.CONNECTOR_PUNCTUATION) &&
            (!(Character.isSpaceChar(chartotest))) &&
            (!(Character.isDigit(chartotest)))
            )) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * trims the string, returns empty string for null
     */
    public String trimStr(String str){
        String trimmedstr = "";
        if ( str != null) {
            trimmedstr = str.trim();
        }
        return trimmedstr;
    }
    
    /*
     * areequal
     */
    public boolean areEqual(String str1, String str2){
        // Two nulls count as equal and a single null as unequal; otherwise the comparison is
        // String.equals, which is case-sensitive.
        if ((str1 != null) && (str2 != null)) {
            if (str1.equals(str2)) {
                return true;
            } else {
                return false;
            }
        } else if ((str1 == null) && (str2 == null)) {
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * contains
     */
    public boolean containsStr(String str1, String str2){
        // A null on either side gives false. An empty str2 gives true, because indexOf("") is 0.
        if ((str1 != null) && (str2 != null)) {
            if (str1.indexOf(str2) == -1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    
    /**
     * intCheck
     */ 
    public boolean notInteger(String str) {
        // The result is true as soon as a non-digit is seen, so "-5" and "1.0" return true. An
        // empty string returns false. Every character is also printed as a trace.
        System.out.println("intCheck - str length is: " + str.length());
        System.out.println("intCheck - str is: " + str);
        char chartotest;
        for(int i = 0; i < str.length(); i++) {
            chartotest = str.charAt(i);
            System.out.println("intCheck - current chartotest: " + chartotest);
            if (( !( Character.isDigit(chartotest) ) ) ) {
                System.out.println("chartotest is not digit :" + chartotest);
                return true;
            }
        }
        return false;
    }

    /**
     * spaceCheck
     */ 
    public boolean foundSpace(String str) {
        // Character.isSpaceChar matches Unicode space separators only, so a tab or newline is not
        // reported as a space.
        System.out.println("spaceCheck - str length is: " + str.length());
        System.out.println("spaceCheck - str is: " + str);
        char chartotest;
        for(int i = 0; i < str.length(); i++) {
            chartotest = str.charAt(i);
            System.out.println("spaceCheck - current chartotest: " + chartotest);
            if (( ( Character.isSpaceChar(chartotest) ) ) ) {
                System.out.println("chartotest is whitespace :" + chartotest);
                return true;
            }
        }
        return false;
    }

    //
    // validatedate
    //
    // return value
    // 0: is valid
    // 1: not correct format
    // 2: not valid date
    //
    public int validDate(String str){

        // The whole string is trimmed first, so leading or trailing blanks are ignored. A null
        // argument throws instead of returning a code.
        String tempstr = str.trim();
        StringTokenizer tokenizer;
        // With returnDelims false, runs of hyphens and leading hyphens yield no empty tokens.
        // "2020--1-5" and "-2020-1-5" therefore both pass the three-token check.
        tokenizer = new StringTokenizer(tempstr, "-", false);
        if (tokenizer.countTokens() != 3) {
            return 1;
        }
        String iyearstr = tokenizer.nextToken();
        String imonthstr = tokenizer.nextToken();
        String idaystr = tokenizer.nextToken();
        
        // Each part is trimmed again, so "2020 - 1 - 5" is accepted. The year must be exactly four
        // characters and the month and day one or two.
        String iyeartrim = iyearstr.trim();
        if (iyeartrim.length() != 4) {
            return 1;
        }
        String imonthtrim = imonthstr.trim();
        if ((imonthtrim.length() != 1) &&
        (imonthtrim.length() != 2)) {
            return 1;
        }
        String idaytrim = idaystr.trim();
        if ((idaytrim.length() != 1) &&
        (idaytrim.length() != 2)) {
            return 1;
        }
        
        // These digit loops reject signs and decimal points before parsing. The catch around the
        // parse still turns any remaining parse failure into code 1.
        for (int i = 0; i < iyeartrim.length(); i++){
            if (! (Character.isDigit(iyeartrim.charAt(i)))){
                return 1;
            }
        }
        for (int i = 0; i < imonthtrim.length(); i++){
            if (! (Character.isDigit(imonthtrim.charAt(i)))){
                return 1;
            }
        }
        for (int i = 0; i < idaytrim.length(); i++){
            if (! (Character.isDigit(idaytrim.charAt(i)))){
                return 1;
            }
        }
        try {
            iyear = new Integer(iyeartrim).intValue();
            imonth = new Integer(imonthtrim).intValue();
            iday = new Integer(idaytrim).intValue();
        } catch (Exception ne) {
            return 1;
        }

        // A year of "0000" or a month or day of "0" is well formed, so it returns 2 rather than 1.
        if ( (iyear <= 0) ||
        (imonth <= 0) ||
        (iday <= 0)) {
            return 2;
        }
        // A month above 12 reaches the default case and returns 2.
        switch (imonth){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (iday > 31) {
                    return 2;
                }
                else return 0;
            case 4:
            case 6:
            case 9:
            case 11:
                if (iday > 30) {
                    return 2;
                }
                else return 0;
            case 2:
                boolean leapyear;
                // && binds tighter than ||, so this reads as divisible by 4 but not by 100, or
                // divisible by 400. 1900 is not a leap year and 2000 and 2024 are. So "2024-2-29"
                // returns 0 and "2023-02-29" returns 2.
                if (((iyear % 4) == 0) &&
                ((iyear % 100) != 0) ||
                ((iyear % 400) == 0)) {
                    leapyear = true;
                }
                else 
                    leapyear = false; 
                if (leapyear) {
                    if (iday > 29) {
                        return 2;
                    }
                    else return 0;
                }
                else {
                    if (iday > 28) {
                        return 2;
                    }
                    else return 0;
                }
            default:
                return 2;
        } // end switch    
    } //end of validdate()

    /* 
     *  test if string is empty
     */
    public boolean isEmpty(String str) {
        // Null and whitespace-only strings both count as empty.
        if (str == null) {
            return true;
        } else {
            String temp = str.trim();
            if (temp.length() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

}       //end of class
