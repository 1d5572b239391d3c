package zalravo.scale.employeeselfservice;

/**
 * An id and its display value, for spinners.
 */
public class struct_type {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
