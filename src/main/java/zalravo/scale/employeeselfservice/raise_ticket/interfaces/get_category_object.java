/*
 * Callback contract that hands an implementer an id string with an untyped object.
 */
package zalravo.scale.employeeselfservice.raise_ticket.interfaces;

public interface get_category_object {
    void getCategoryObject(String id, Object object);
}
