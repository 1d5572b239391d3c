/*
 * Callback contract that delivers an untyped object and an id string, object first.
 */
package zalravo.scale.employeeselfservice.raise_ticket.interfaces;

public interface i_getUser {
    void getUser(Object object,String id);
}
