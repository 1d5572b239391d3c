/*
 * Holds one punch record of eleven String fields, each bound by a Gson @SerializedName to a JSON
 * key of the same spelling. Because of the annotations, renaming a Java field leaves the JSON
 * format unchanged, while editing an annotation value changes which key is read or written. Every
 * field is text, so dates and locations are neither parsed nor checked here.
 */
package zalravo.scale.employeeselfservice;

import com.google.gson.annotations.SerializedName;

public class model_single_punch {

    @SerializedName("idcrd")
    private String idcrd;

    @SerializedName("name")
    private String name;

    @SerializedName("dept")
    private String dept;

    @SerializedName("date")
    private String date;

    @SerializedName("shiftids")
    private String shiftids;

    /**
     * Kept as a String, so its format is whatever the JSON supplies.
     */
    @SerializedName("punch")
    private String punch;

    @SerializedName("remark")
    private String remark;

    @SerializedName("loc")
    private String loc;

    /**
     * Separate from loc. The two keys are read and written on their own, and neither value is
     * derived from the other.
     */
    @SerializedName("gps_loc")
    private String gps_loc;

    /**
     * Holds whatever text the JSON carries under this key, and no decoding happens in this class.
     */
    @SerializedName("img_capture")
    private String img_capture;

    @SerializedName("action")
    private String action;


    /**
     * Prints all eleven fields in the order they are declared. Unset fields appear as 'null'
     * inside their quotes.
     */
    @Override
    public String toString() {
        return "model_single_punch{" +
                "idcrd='" + idcrd + '\'' +
                ", name='" + name + '\'' +
                ", dept='" + dept + '\'' +
                ", date='" + date + '\'' +
                ", shiftids='" + shiftids + '\'' +
                ", punch='" + punch + '\'' +
                ", remark='" + remark + '\'' +
                ", loc='" + loc + '\'' +
                ", gps_loc='" + gps_loc + '\'' +
                ", img_capture='" + img_capture + '\'' +
                ", action='" + action + '\'' +
                '}';
    }

    /**
     * Gson can create the object through this no-argument constructor before it fills the fields.
     * Any code added here would therefore run on every deserialization.
     */
    public model_single_punch() {}
    public String getIdcrd() {
        return idcrd;
    }

    public void setIdcrd(String idcrd) {
        this.idcrd = idcrd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShiftids() {
        return shiftids;
    }

    public void setShiftids(String shiftids) {
        this.shiftids = shiftids;
    }

    public String getPunch() {
        return punch;
    }

    public void setPunch(String punch) {
        this.punch = punch;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getGps_loc() {
        return gps_loc;
    }

    public void setGps_loc(String gps_loc) {
        this.gps_loc = gps_loc;
    }

    public String getImg_capture() {
        return img_capture;
    }

    public void setImg_capture(String img_capture) {
        this.img_capture = img_capture;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
