/*
 * Holds row values as text for several list screens: request times and status, shift and punch
 * times, leave requests, attendance lateness and early going, the ta-suffixed group, and loan
 * details. Every field is a String with a matching getter and setter. Nothing is parsed or
 * validated, so numbers and dates keep whatever text the caller stored. An instance is filled
 * either field by field through setters after the no-argument constructor, or all at once through
 * the 44-argument constructor.
 */
package zalravo.scale.employeeselfservice;

public class Rowitem {
    /**
     * First group: a request's post date, time range, duration and status, all kept as text.
     */
    private String postdate;
    private String timefrm;
    private String timeto;
    private String duration;
    private String status;

    /**
     * Day-level fields for shift and in/out data; no relation between the shift times and the
     * employee's times is enforced here.
     */
    private String date;
    private String start;
    private String end;
    private String remark;
    private String shiftcode;
    private String shiftin;
    private String shiftout;
    private String empin;
    private String empout;
    private String indate;
    private String outdate;
    private String day;

    private String desc;

    //leave request data
    private String lvdate;
    private String lvtype;
    private String lvday;
    private String lvremark;

    //attendance data
    private String attendate;
    private String late_duration;
    /**
     * Declared with the attendance fields, but passed as the last constructor argument, after loc.
     */
    private String earlygoing_duration;
    
    /**
     * Group with the ta suffix: date, time, remarks and location, stored as given.
     */
    private String dateta;
    private String timeta;
    private String remarksta;
    private String locationta;

    /**
     * Amounts and instalment counts are Strings, so any arithmetic on them must parse first and
     * handle empty or null text.
     */
    private String loanamt;
    private String pendingamt,totalinstall,installpaid,installsum;
    private String loanreason;
    private String loanstatus;

    /**
     * The grtr fields, loantype and imgpath are set together in the constructor, between
     * loanstatus and lvduration.
     */
    private String grtrname,grtrdept,grtrdes,loantype,imgpath;
    /**
     * Leave duration and status sit apart from the other lv fields and come near the end of the
     * constructor.
     */
    private String lvduration,lvstatus;
    private String loc;

    /**
     * Leaves every field null; callers using this constructor must set each value they later read,
     * or its getter returns null.
     */
    public Rowitem() {
    }


    /**
     * Takes all 44 fields by position. Because every parameter is a String, swapping two arguments
     * still compiles, so callers must follow this exact order, which differs from the declaration
     * order for loc and earlygoing_duration.
     */
    public Rowitem(String postdate, String timefrm, String timeto, String duration, String status,String date, String start, String end,
                   String remark, String shiftcode, String shiftin,String shiftout,String empin,String empout,String indate,String outdate,String day, String desc,
                   String lvdate,String lvtype, String lvday,String lvremark,String attendate, String late_duration,String dateta,
                   String timeta,String remarksta,String locationta,String loanamt,
                   String pendingamt, String totalinstall, String installpaid, String installsum,String loanreason,String loanstatus,String grtrname,
                   String grtrdept,String grtrdes,String loantype,String imgpath, String lvduration,String lvstatus, String loc, String earlygoing_duration) {
        // Each argument is stored as passed, null included; nothing is trimmed or checked.
        this.postdate = postdate;
        this.timefrm = timefrm;
        this.timeto = timeto;
        this.duration = duration;
        this.status = status;
        this.date = date;
        this.start = start;
        this.end = end;
        this.remark = remark;
        this.shiftcode=shiftcode;
        this.shiftin=shiftin;
        this.shiftout=shiftout;
        this.empin=empin;
        this.empout=empout;
        this.indate=indate;
        this.outdate=outdate;
        this.day=day;
        this.desc=desc;

        this.lvdate = lvdate;
        this.lvtype = lvtype;
        this.lvday = lvday;
        this.lvremark = lvremark;

        this.attendate=attendate;
        this.late_duration=late_duration;
        this.dateta=dateta;
        this.timeta=timeta;
        this.remarksta=remarksta;
        this.locationta=locationta;

        this.loanamt=loanamt;
        this.pendingamt=pendingamt;
        this.totalinstall=totalinstall;
        this.installpaid=installpaid;
        this.installsum=installsum;
        this.loanreason=loanreason;
        this.loanstatus=loanstatus;
        this.grtrname=grtrname;
        this.grtrdept=grtrdept;
        this.grtrdes=grtrdes;
        this.loantype=loantype;

        this.imgpath=imgpath;
        this.lvduration=lvduration;
        this.lvstatus=lvstatus;
        this.loc = loc;
        this.earlygoing_duration = earlygoing_duration;
    }

    /**
     * Accessors for earlygoing_duration come first, even though the field is declared in the
     * attendance group.
     */
    public String getEarlygoing_duration() {
        return earlygoing_duration;
    }

    public void setEarlygoing_duration(String earlygoing_duration) {
        this.earlygoing_duration = earlygoing_duration;
    }

    /**
     * Each getter returns the stored reference, and each setter overwrites it without any check.
     */
    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    public String getTimefrm() {
        return timefrm;
    }

    public void setTimefrm(String timefrm) {
        this.timefrm = timefrm;
    }

    public String getTimeto() {
        return timeto;
    }

    public void setTimeto(String timeto) {
        this.timeto = timeto;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShiftcode() {
        return shiftcode;
    }

    public void setShiftcode(String shiftcode) {
        this.shiftcode = shiftcode;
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

    public String getEmpin() {
        return empin;
    }

    public void setEmpin(String empin) {
        this.empin = empin;
    }

    public String getEmpout() {
        return empout;
    }

    public void setEmpout(String empout) {
        this.empout = empout;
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

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    //-----------------------Leave request getters & setters

    public String getLvdate() {
        return lvdate;
    }

    public void setLvdate(String lvdate) {
        this.lvdate = lvdate;
    }

    public String getLvtype() {
        return lvtype;
    }

    public void setLvtype(String lvtype) {
        this.lvtype = lvtype;
    }

    public String getLvday() {
        return lvday;
    }

    public void setLvday(String lvday) {
        this.lvday = lvday;
    }

    public String getLvremark() {
        return lvremark;
    }

    public void setLvremark(String lvremark) {
        this.lvremark = lvremark;
    }

    //--------------Attendance
    public String getAttendate() {
        return attendate;
    }

    public void setAttendate(String attendate) {
        this.attendate = attendate;
    }

    /**
     * late_duration and earlygoing_duration keep their underscores, so their accessors are
     * getLate_duration and getEarlygoing_duration rather than camel case.
     */
    public String getLate_duration() {
        return late_duration;
    }

    public void setLate_duration(String late_duration) {
        this.late_duration = late_duration;
    }
    /**
     * The ta-suffixed accessors sit under the attendance divider, though their fields form a
     * separate group.
     */
    public String getDateta() {
        return dateta;
    }

    public void setDateta(String dateta) {
        this.dateta = dateta;
    }

    public String getTimeta() {
        return timeta;
    }

    public void setTimeta(String timeta) {
        this.timeta = timeta;
    }

    public String getRemarksta() {
        return remarksta;
    }

    public void setRemarksta(String remarksta) {
        this.remarksta = remarksta;
    }

    public String getLocationta() {
        return locationta;
    }

    public void setLocationta(String locationta) {
        this.locationta = locationta;
    }


    //-----------------Loan details
    public String getLoanamt() {
        return loanamt;
    }

    public void setLoanamt(String loanamt) {
        this.loanamt = loanamt;
    }

    /**
     * Pending amount and instalment values are independent strings; no accessor keeps them in step
     * with loanamt, e.g. setting installpaid leaves pendingamt unchanged.
     */
    public String getPendingamt() {
        return pendingamt;
    }

    public void setPendingamt(String pendingamt) {
        this.pendingamt = pendingamt;
    }

    public String getTotalinstall() {
        return totalinstall;
    }

    public void setTotalinstall(String totalinstall) {
        this.totalinstall = totalinstall;
    }

    public String getInstallpaid() {
        return installpaid;
    }

    public void setInstallpaid(String installpaid) {
        this.installpaid = installpaid;
    }

    public String getInstallsum() {
        return installsum;
    }

    public void setInstallsum(String installsum) {
        this.installsum = installsum;
    }

    public String getLoanreason() {
        return loanreason;
    }

    public void setLoanreason(String loanreason) {
        this.loanreason = loanreason;
    }

    public String getLoanstatus() {
        return loanstatus;
    }

    public void setLoanstatus(String loanstatus) {
        this.loanstatus = loanstatus;
    }

    /**
     * grtrname, grtrdept and grtrdes are read and written independently of the loan fields they
     * are grouped with.
     */
    public String getGrtrname() {
        return grtrname;
    }

    public void setGrtrname(String grtrname) {
        this.grtrname = grtrname;
    }

    public String getGrtrdept() {
        return grtrdept;
    }

    public void setGrtrdept(String grtrdept) {
        this.grtrdept = grtrdept;
    }

    public String getGrtrdes() {
        return grtrdes;
    }

    public void setGrtrdes(String grtrdes) {
        this.grtrdes = grtrdes;
    }

    public String getLoantype() {
        return loantype;
    }

    public void setLoantype(String loantype) {
        this.loantype = loantype;
    }

    /**
     * imgpath is only stored text; nothing here loads or checks the path.
     */
    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    /**
     * lvduration and lvstatus get their accessors here, after the loan group, apart from the leave
     * section above.
     */
    public String getLvduration() {
        return lvduration;
    }

    public void setLvduration(String lvduration) {
        this.lvduration = lvduration;
    }

    public String getLvstatus() {
        return lvstatus;
    }

    public void setLvstatus(String lvstatus) {
        this.lvstatus = lvstatus;
    }

    /**
     * loc is separate from locationta; the two come from different constructor arguments.
     */
    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }
}
