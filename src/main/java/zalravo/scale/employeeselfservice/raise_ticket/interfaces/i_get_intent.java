/*
 * Callback that passes a flag string with an Intent and an int request code.
 */
package zalravo.scale.employeeselfservice.raise_ticket.interfaces;

import android.content.Intent;

public interface i_get_intent {
    void getIntent(String flag,Intent intent,int requestCode);
}
