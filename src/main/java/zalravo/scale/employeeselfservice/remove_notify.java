/*
 * Callback to remove the given object at a list position.
 */
package zalravo.scale.employeeselfservice;

public interface remove_notify {
    void removeItem(Object obj,int pos);
}
