/*
 * A mutable holder of id, type and amount strings. Each getter returns exactly what was last set,
 * or null if nothing was set.
 */
package zalravo.scale.employeeselfservice;

/**
 * A TDS saving type (or year) with its amount.
 */
public class struct_savingtype {

    private String amount;
    private String id;
    private String type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
