/*
 * Holds one row of verification data as plain fields, each with a getter and setter. It has
 * strings for shift and in/out values, hour figures and the at, sl and gp groups, plus three
 * boolean flags and two int counters. It has no logic, validation or derived values: every getter
 * returns exactly what the matching setter or constructor stored. The no-arg constructor leaves
 * every field at its Java default, and the long constructor fills every field in one call.
 */
package zalravo.scale.employeeselfservice;

public class VerifyRowitem {

    /**
     * All string fields start as null until set, and code is stored as given, with no format
     * checks.
     */
    private String date,indate,outdate ,code;
    /**
     * Every hour, time and amount value is kept as text, so any arithmetic or comparison must
     * parse it first, since this class never does.
     */
    private String shiftin,shiftout,intime,outtime,amount,earlycom,latecom,latego,earlygo,gatepass,leavehr,breakhr,
            dedhr,othr,nethr,otval,atdate,atindate,atoutdate,atin,atout,sldate,sltimefrom,sltimeto,sltotal,gpdate,
            gptimefrom,gptimeto,gptotal;

    /**
     * Both ints default to 0, and nothing here relates them, so a counter larger than the length
     * is stored as given.
     */
    private int gpcounter,gplength;

    public void setGplength(int gplength) {
        this.gplength = gplength;
    }

    public int getGplength() {
        return gplength;
    }

    public int getGpcounter() {
        return gpcounter;
    }

    public void setGpcounter(int gpcounter) {
        this.gpcounter = gpcounter;
    }

    /**
     * The three flags default to false, and nothing here ties a flag to whether its group's
     * strings are filled.
     */
    public boolean isAtaction() {
        return ataction;
    }

    public void setAtaction(boolean ataction) {
        this.ataction = ataction;
    }

    public boolean isSlaction() {
        return slaction;
    }

    public void setSlaction(boolean slaction) {
        this.slaction = slaction;
    }

    public boolean isGpaction() {
        return gpaction;
    }

    public void setGpaction(boolean gpaction) {
        this.gpaction = gpaction;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body, so this
     * placement has no effect on the methods above.
     */
    private boolean gpaction,slaction,ataction;

    public String getAtindate() {
        return atindate;
    }

    public void setAtindate(String atindate) {
        this.atindate = atindate;
    }

    public String getAtoutdate() {
        return atoutdate;
    }

    public void setAtoutdate(String atoutdate) {
        this.atoutdate = atoutdate;
    }

    public String getAtdate() {
        return atdate;
    }

    public void setAtdate(String atdate) {
        this.atdate = atdate;
    }

    public String getAtin() {
        return atin;
    }

    public void setAtin(String atin) {
        this.atin = atin;
    }

    public String getAtout() {
        return atout;
    }

    public void setAtout(String atout) {
        this.atout = atout;
    }

    /**
     * sltotal is stored as given rather than computed from sltimefrom and sltimeto, so keeping
     * them consistent is up to the caller.
     */
    public String getSldate() {
        return sldate;
    }

    public void setSldate(String sldate) {
        this.sldate = sldate;
    }

    public String getSltimeto() {
        return sltimeto;
    }

    public void setSltimeto(String sltimeto) {
        this.sltimeto = sltimeto;
    }

    public String getSltimefrom() {
        return sltimefrom;
    }

    public void setSltimefrom(String sltimefrom) {
        this.sltimefrom = sltimefrom;
    }

    public String getSltotal() {
        return sltotal;
    }

    public void setSltotal(String sltotal) {
        this.sltotal = sltotal;
    }

    /**
     * As with the sl group, gptotal is independent of gptimefrom and gptimeto here.
     */
    public String getGpdate() {
        return gpdate;
    }

    public void setGpdate(String gpdate) {
        this.gpdate = gpdate;
    }

    public String getGptimeto() {
        return gptimeto;
    }

    public void setGptimeto(String gptimeto) {
        this.gptimeto = gptimeto;
    }

    public String getGptimefrom() {
        return gptimefrom;
    }

    public void setGptimefrom(String gptimefrom) {
        this.gptimefrom = gptimefrom;
    }

    public String getGptotal() {
        return gptotal;
    }

    public void setGptotal(String gptotal) {
        this.gptotal = gptotal;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShiftin() {
        return shiftin;
    }

    public void setShiftin(String shiftin) {
        this.shiftin = shiftin;
    }

    public String getShiftout() {
        return shiftout;
    }

    public void setShiftout(String shiftout) {
        this.shiftout = shiftout;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getOutdate() {
        return outdate;
    }

    public void setOutdate(String outdate) {
        this.outdate = outdate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLatecom() {
        return latecom;
    }

    public void setLatecom(String latecom) {
        this.latecom = latecom;
    }

    public String getEarlycom() {
        return earlycom;
    }

    public void setEarlycom(String earlycom) {
        this.earlycom = earlycom;
    }

    public String getLatego() {
        return latego;
    }

    public void setLatego(String latego) {
        this.latego = latego;
    }

    public String getEarlygo() {
        return earlygo;
    }

    public void setEarlygo(String earlygo) {
        this.earlygo = earlygo;
    }

    public String getGatepass() {
        return gatepass;
    }

    public void setGatepass(String gatepass) {
        this.gatepass = gatepass;
    }

    public String getLeavehr() {
        return leavehr;
    }

    public void setLeavehr(String leavehr) {
        this.leavehr = leavehr;
    }

    public String getBreakhr() {
        return breakhr;
    }

    public void setBreakhr(String breakhr) {
        this.breakhr = breakhr;
    }

    public String getDedhr() {
        return dedhr;
    }

    public void setDedhr(String dedhr) {
        this.dedhr = dedhr;
    }

    public String getOthr() {
        return othr;
    }

    public void setOthr(String othr) {
        this.othr = othr;
    }

    public String getNethr() {
        return nethr;
    }

    public void setNethr(String nethr) {
        this.nethr = nethr;
    }

    public String getOtval() {
        return otval;
    }

    public void setOtval(String otval) {
        this.otval = otval;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    /**
     * Leaves strings null, booleans false and ints 0; callers fill the object through setters.
     */
    public VerifyRowitem() {
        super();    }

    /**
     * Parameters are positional and mostly String, so the compiler cannot catch two swapped text
     * arguments. The flags come in the order ataction, slaction, gpaction, the reverse of their
     * field declaration, and code follows otval rather than date.
     */
    public VerifyRowitem(String date, String shiftin, String shiftout, String intime, String outtime, String amount,
                         String earlycom, String latecom, String latego, String earlygo, String gatepass,
                         String leavehr, String breakhr, String dedhr, String othr, String nethr, String otval,
                         String code, String atdate, String atin, String atout, String atindate, String atoutdate,
                         String sldate, String sltimefrom, String sltimeto, String sltotal, String gpdate,
                         String gptimefrom, String gptimeto, String gptotal,boolean ataction,boolean slaction,
                         boolean gpaction,int gpcounter,int gplength) {
        super();
        this.date = date;
        this.code = code;
        this.shiftin = shiftin;
        this.shiftout = shiftout;
        this.intime = intime;
        this.outtime = outtime;
        this.date = date;
        this.amount = amount;
        this.earlycom = earlycom;
        this.latecom = latecom;
        this.latego = latego;
        this.shiftin = shiftin;
        this.shiftout = shiftout;
        this.earlygo = earlygo;
        this.gatepass = gatepass;
        this.leavehr = leavehr;
        this.breakhr = breakhr;
        this.dedhr = dedhr;
        this.othr = othr;
        this.nethr = nethr;
        this.otval = otval;
        this.atdate = atdate;
        this.atin = atin;
        this.atout = atout;
        this.atindate = atindate;
        this.atoutdate = atoutdate;
        this.sldate = sldate;
        this.sltimefrom = sltimefrom;
        this.sltimeto = sltimeto;
        this.sltotal= sltotal;
        this.gpdate= gpdate;
        this.gptimefrom= gptimefrom;
        this.gptimeto= gptimeto;
        this.gptotal= gptotal;
        // Each flag is assigned from the parameter of the same name, so the reversed order between
        // the parameter list and the field declaration changes nothing.
        this.gpaction=gpaction;
        this.slaction=slaction;
        this.ataction=ataction;
        // The ints are stored unchecked, so zero or negative values are kept as given.
        this.gpcounter=gpcounter;
        this.gplength=gplength;
    }

}
