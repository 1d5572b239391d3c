/*
 * Holds one TDS declaration row as strings, plus a list of proof file names, all filled through
 * setters with no checks. The amount and the year field gjahr stay text. The list field is shared
 * by reference rather than copied.
 */
package zalravo.scale.employeeselfservice;

import java.util.ArrayList;

/**
 * One TDS declaration row, with the names of its proof files.
 */
public class struct_tds_report {

    /**
     * Kept as text, so any arithmetic on declared amounts parses it elsewhere.
     */
    private String amount;
    private String gjahr;
    private String imageurl;
    private String proof;
    private String savetype;
    private String serial;
    private String status;
    private String type;
    /**
     * Null until setFile_list is called. Nothing here creates an empty list.
     */
    private ArrayList<String> file_list;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGjahr() {
        return gjahr;
    }

    public void setGjahr(String gjahr) {
        this.gjahr = gjahr;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getProof() {
        return proof;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public String getSavetype() {
        return savetype;
    }

    public void setSavetype(String savetype) {
        this.savetype = savetype;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getFile_list() {
        return file_list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getFile_list,
     * and the getter returns the same list object.
     */
    public void setFile_list(ArrayList<String> file_list) {
        this.file_list = file_list;
    }
}
