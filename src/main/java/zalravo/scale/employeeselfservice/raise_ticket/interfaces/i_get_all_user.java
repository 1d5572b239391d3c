/*
 * Callback that hands over three user levels in one call: a model_user, a model_user_sub and a
 * model_user_sub_sub.
 */
package zalravo.scale.employeeselfservice.raise_ticket.interfaces;

import zalravo.scale.employeeselfservice.responses.model_user;
import zalravo.scale.employeeselfservice.responses.model_user_sub;
import zalravo.scale.employeeselfservice.responses.model_user_sub_sub;

public interface i_get_all_user {
    void iGetAllUser(model_user fixedUser, model_user_sub presetSubUser, model_user_sub_sub presetSubSubUser);
}
