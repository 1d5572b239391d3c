package zalravo.scale.employeeselfservice;

/**
 * A leave remark from the remarks master. The spinner shows toString(), the remark text.
 */
public class struct_remark {

    private String code;
    private String id;
    private String remarks;

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        return remarks;
    }
}
