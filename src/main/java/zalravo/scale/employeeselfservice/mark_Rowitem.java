/*
 * Holds one mark-attendance request as plain string fields that are filled through setters. Values
 * are stored exactly as given, with no checks or conversion.
 */
package zalravo.scale.employeeselfservice;

/**
 * One mark-attendance request awaiting approval.
 */
public class mark_Rowitem {

    /**
     * Every field stays null until its setter is called.
     */
    private String action;
    private String date;
    private String dept;
    private String gps_loc;
    private String idcrd;
    private String loc;
    private String name;
    private String remark;

    public void setAction(String action) {
        this.action = action;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setGps_loc(String gps_loc) {
        this.gps_loc = gps_loc;
    }

    public String getIdcrd() {
        return idcrd;
    }

    public void setIdcrd(String idcrd) {
        this.idcrd = idcrd;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
