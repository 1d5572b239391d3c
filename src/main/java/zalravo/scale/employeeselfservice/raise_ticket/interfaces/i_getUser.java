package zalravo.scale.employeeselfservice.raise_ticket.interfaces;

/**
 * The argument order is object then id, the reverse of get_category_object.
 */
public interface i_getUser {
    void getUsersss(Object object,String id);
}
