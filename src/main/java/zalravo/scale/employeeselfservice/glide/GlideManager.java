/*
 * Gives Glide requests tied to the application context rather than to the caller's lifecycle.
 */
package zalravo.scale.employeeselfservice.glide;

import android.content.Context;

public class GlideManager {

    public static GlideRequests getP(Context context){
        return GlideApp.with(context.getApplicationContext());
    }
}
