/*
 * One ticket row, parsed by Gson from each element of the data array in ResponseOngoingTickets and
 * handed to AdapterTickets by both ticket fragments. Every field is a String whose @SerializedName
 * gives the JSON key, so dates, counts and ids stay as text and any parsing is left to callers. A
 * key missing from a row leaves its field null. The class only stores and returns values; nothing
 * here checks or converts them.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

public class model_tickets_ongoing {
    /**
     * Kept as text even if the server sends a number, since Gson reads a JSON number into a String
     * field as its digits.
     */
    @SerializedName("id")
    private String id;
    /**
     * cat_id and the later cat_des and sub_cat_des come from separate keys; nothing here keeps
     * them consistent with each other.
     */
    @SerializedName("cat_id")
    private String cat_id;
    @SerializedName("title")
    private String title;
    @SerializedName("desc1")
    private String desc1;

    /**
     * The three assigned_to levels come from separate keys, so any one of them can be null on its
     * own when a row omits that key.
     */
    @SerializedName("assigned_to")
    private String assigned_to;
    @SerializedName("sub_assigned_to")
    private String sub_assigned_to;
    @SerializedName("sub_sub_assigned_to")
    private String sub_sub_assigned_to;

    /**
     * delivery_date, committed_dt, creation_date and cretm are all raw strings in whatever format
     * the server sends.
     */
    @SerializedName("delivery_date")
    private String delivery_date;

    @SerializedName("committed_dt")
    private String committed_dt;

    /**
     * status and tstatus are distinct keys mapped to distinct fields, and setting one never
     * changes the other.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("username")
    private String username;
    @SerializedName("creation_date")
    private String creation_date;
    @SerializedName("cretm")
    private String cretm;
    /**
     * username and created_by come from different keys and may hold different values.
     */
    @SerializedName("created_by")
    private String created_by;
    /**
     * technical_file and doc_count are independent values; nothing here derives one from the
     * other.
     */
    @SerializedName("technical_file")
    private String technical_file;
    @SerializedName("effort")
    private String effort;
    @SerializedName("cat_des")
    private String cat_des;
    @SerializedName("sub_cat_des")
    private String sub_cat_des;
    @SerializedName("priority_desc")
    private String priority_desc;

    @SerializedName("tstatus")
    private String tstatus;

    /**
     * A count held as a String, so callers must parse it before any arithmetic, and a missing key
     * gives null, not zero.
     */
    @SerializedName("doc_count")
    private String doc_count;

    /**
     * Prints all 21 fields in declaration order, each in quotes, for debug logging. A null field
     * prints as 'null', which looks the same as the text null.
     */
    @Override
    public String toString() {
        return "model_tickets_ongoing{" +
                "id='" + id + '\'' +
                ", cat_id='" + cat_id + '\'' +
                ", title='" + title + '\'' +
                ", desc1='" + desc1 + '\'' +
                ", assigned_to='" + assigned_to + '\'' +
                ", sub_assigned_to='" + sub_assigned_to + '\'' +
                ", sub_sub_assigned_to='" + sub_sub_assigned_to + '\'' +
                ", delivery_date='" + delivery_date + '\'' +
                ", committed_dt='" + committed_dt + '\'' +
                ", status='" + status + '\'' +
                ", username='" + username + '\'' +
                ", creation_date='" + creation_date + '\'' +
                ", cretm='" + cretm + '\'' +
                ", created_by='" + created_by + '\'' +
                ", technical_file='" + technical_file + '\'' +
                ", effort='" + effort + '\'' +
                ", cat_des='" + cat_des + '\'' +
                ", sub_cat_des='" + sub_cat_des + '\'' +
                ", priority_desc='" + priority_desc + '\'' +
                ", tstatus='" + tstatus + '\'' +
                ", doc_count='" + doc_count + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getAssigned_to() {
        return assigned_to;
    }

    public void setAssigned_to(String assigned_to) {
        this.assigned_to = assigned_to;
    }

    public String getSub_assigned_to() {
        return sub_assigned_to;
    }

    public void setSub_assigned_to(String sub_assigned_to) {
        this.sub_assigned_to = sub_assigned_to;
    }

    public String getSub_sub_assigned_to() {
        return sub_sub_assigned_to;
    }

    public void setSub_sub_assigned_to(String sub_sub_assigned_to) {
        this.sub_sub_assigned_to = sub_sub_assigned_to;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getCommitted_dt() {
        return committed_dt;
    }

    public void setCommitted_dt(String committed_dt) {
        this.committed_dt = committed_dt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getCretm() {
        return cretm;
    }

    public void setCretm(String cretm) {
        this.cretm = cretm;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getTechnical_file() {
        return technical_file;
    }

    public void setTechnical_file(String technical_file) {
        this.technical_file = technical_file;
    }

    public String getEffort() {
        return effort;
    }

    public void setEffort(String effort) {
        this.effort = effort;
    }

    public String getCat_des() {
        return cat_des;
    }

    public void setCat_des(String cat_des) {
        this.cat_des = cat_des;
    }

    public String getSub_cat_des() {
        return sub_cat_des;
    }

    public void setSub_cat_des(String sub_cat_des) {
        this.sub_cat_des = sub_cat_des;
    }

    public String getPriority_desc() {
        return priority_desc;
    }

    public void setPriority_desc(String priority_desc) {
        this.priority_desc = priority_desc;
    }

    public String getTstatus() {
        return tstatus;
    }

    public void setTstatus(String tstatus) {
        this.tstatus = tstatus;
    }

    public String getDoc_count() {
        return doc_count;
    }

    public void setDoc_count(String doc_count) {
        this.doc_count = doc_count;
    }
}
