/*
 * Holds one row of an approval list as plain strings, with no parsing or validation. The row has
 * three field groups, prefixed sl_, od_ and l_, plus counter and approval_type. A row is filled
 * either through setters after the no-argument constructor or all at once through the 21-argument
 * constructor. Which group a row actually fills is up to the caller. Any field never set reads
 * back as null.
 */
package zalravo.scale.employeeselfservice;

public class Approve_Rowitem{
    /**
     * First group: sl_ id card, name, date, remark, start, end and status.
     */
    private String sl_idcrd;

    private String sl_name;

    private String sl_date;

    private String sl_remark;

    private String sl_start;

    private String sl_end;

    private String sl_status;

    /**
     * Second group: od_ fields matching the sl_ ones one for one.
     */
    private String od_idcrd;

    private String od_date;

    private String od_name;

    private String od_remark;

    private String od_start;

    private String od_end;

    /**
     * Declared among the od_ fields, but the constructor takes it as its final argument, after all
     * three groups.
     */
    private String counter;

    private String od_status;




    /**
     * Third group: l_ fields, which have no end field, unlike the sl_ and od_ groups.
     */
    private String l_idcrd;

    private String l_date;

    private String l_name;

    private String l_remark;

    private String l_start;


    private String l_status;

    /**
     * Only the setter writes this; both constructors leave it null.
     */
    private String approval_type;

    public String getApproval_type() {
        return approval_type;
    }

    public void setApproval_type(String approval_type) {
        this.approval_type = approval_type;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getOd_name() {
        return od_name;
    }

    public void setOd_name(String od_name) {
        this.od_name = od_name;
    }

    public String getOd_idcrd() {
        return od_idcrd;
    }

    public void setOd_idcrd(String od_idcrd) {
        this.od_idcrd = od_idcrd;
    }

    public String getOd_date() {
        return od_date;
    }

    public void setOd_date(String od_date) {
        this.od_date = od_date;
    }

    public String getOd_remark() {
        return od_remark;
    }

    public void setOd_remark(String od_remark) {
        this.od_remark = od_remark;
    }

    public String getOd_start() {
        return od_start;
    }

    public void setOd_start(String od_start) {
        this.od_start = od_start;
    }

    public String getOd_end() {
        return od_end;
    }

    public void setOd_end(String od_end) {
        this.od_end = od_end;
    }

    public String getOd_status() {
        return od_status;
    }

    public void setOd_status(String od_status) {
        this.od_status = od_status;
    }

    /**
     * Leaves every field null; the caller then fills the row through setters.
     */
    public Approve_Rowitem() {
    }

    public String getSl_idcrd() {
        return sl_idcrd;
    }

    public void setSl_idcrd(String sl_idcrd) {
        this.sl_idcrd = sl_idcrd;
    }

    public String getSl_name() {
        return sl_name;
    }

    public void setSl_name(String sl_name) {
        this.sl_name = sl_name;
    }

    public String getSl_date() {
        return sl_date;
    }

    public void setSl_date(String sl_date) {
        this.sl_date = sl_date;
    }

    public String getSl_remark() {
        return sl_remark;
    }

    public void setSl_remark(String sl_remark) {
        this.sl_remark = sl_remark;
    }

    public String getSl_start() {
        return sl_start;
    }

    public void setSl_start(String sl_start) {
        this.sl_start = sl_start;
    }

    public String getSl_end() {
        return sl_end;
    }

    public void setSl_end(String sl_end) {
        this.sl_end = sl_end;
    }

    public String getSl_status() {
        return sl_status;
    }

    public void setSl_status(String sl_status) {
        this.sl_status = sl_status;
    }

    public String getL_idcrd() {
        return l_idcrd;
    }

    public void setL_idcrd(String l_idcrd) {
        this.l_idcrd = l_idcrd;
    }

    public String getL_name() {
        return l_name;
    }

    public void setL_name(String l_name) {
        this.l_name = l_name;
    }

    public String getL_date() {
        return l_date;
    }

    public void setL_date(String l_date) {
        this.l_date = l_date;
    }

    public String getL_remark() {
        return l_remark;
    }

    public void setL_remark(String l_remark) {
        this.l_remark = l_remark;
    }

    public String getL_start() {
        return l_start;
    }

    public void setL_start(String l_start) {
        this.l_start = l_start;
    }

    public String getL_status() {
        return l_status;
    }

    public void setL_status(String l_status) {
        this.l_status = l_status;
    }

    /**
     * Takes 21 Strings in the order: seven sl_ fields, seven od_ fields, six l_ fields, then
     * counter. The compiler cannot catch swapped arguments here. Note that the od_ group takes
     * date before name, while the sl_ and l_ groups take name before date.
     */
    public Approve_Rowitem(String sl_idcrd, String sl_name, String sl_date,
                           String sl_remark, String sl_start,
                           String sl_end,  String sl_status,
                           String od_idcrd, String od_date, String od_name,
                           String od_remark, String od_start,
                           String od_end, String od_status, String l_idcrd, String l_name,
                           String l_date, String l_remark, String l_start,
                           String l_status,
                           String counter) {
        // The assignment order differs from the parameter order; each field is assigned from its
        // same-named parameter, so the order has no effect.
        this.sl_idcrd = sl_idcrd;
        this.sl_date = sl_date;
        this.sl_name = sl_name;
        this.sl_remark = sl_remark;
        this.sl_start = sl_start;
        this.sl_end = sl_end;
        this.sl_status = sl_status;
        this.od_idcrd = od_idcrd;
        this.od_date = od_date;
        this.od_name = od_name;
        this.od_remark = od_remark;
        this.od_start = od_start;
        this.od_end = od_end;
        this.counter = counter;
        this.od_status = od_status;


        this.l_idcrd = l_idcrd;
        this.l_date = l_date;
        this.l_name = l_name;
        this.l_remark = l_remark;
        this.l_start = l_start;


        this.l_status = l_status;

    }
}
