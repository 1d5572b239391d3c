package zalravo.scale.employeeselfservice;

/**
 * One punch time of the day.
 */
public class struct_punch {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
