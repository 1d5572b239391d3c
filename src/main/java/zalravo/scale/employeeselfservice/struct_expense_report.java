/*
 * Holds one expense claim as plain strings that its users fill in through setters. No field is
 * parsed or checked here, so amount, date, month and year stay text. Any numeric or date handling
 * falls to the code that reads the row, and a field that was never set reads as null.
 */
package zalravo.scale.employeeselfservice;

/**
 * One expense claim row of the expense report.
 */
public class struct_expense_report {

    /**
     * Text, not a number, so something like "1500.00" keeps the form it arrived in, and sorting or
     * totals need parsing elsewhere.
     */
    private String amount;
    /**
     * bukrs, desc and idcrd have setters only, so the shown code never reads them back through
     * this class.
     */
    private String bukrs;
    private String claimid;
    private String date;
    private String desc;
    private String id;
    private String idcrd;
    private String remarks;
    /**
     * month and year are separate strings from date, and nothing here keeps them consistent with
     * date.
     */
    private String month;
    private String year;
    private String claimds;
    private String status;
    /**
     * file is kept as a string, with no check on its form.
     */
    private String file;
    private String sop;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBukrs(String bukrs) {
        this.bukrs = bukrs;
    }

    public String getClaimid() {
        return claimid;
    }

    public void setClaimid(String claimid) {
        this.claimid = claimid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcrd(String idcrd) {
        this.idcrd = idcrd;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getClaimds() {
        return claimds;
    }

    public void setClaimds(String claimds) {
        this.claimds = claimds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getSop() {
        return sop;
    }

    public void setSop(String sop) {
        this.sop = sop;
    }
}
