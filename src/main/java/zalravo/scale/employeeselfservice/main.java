/*
 * Application subclass whose onCreate stores the application context in prefs, which every later
 * prefs constructor needs to open preferences.
 */
package zalravo.scale.employeeselfservice;

import android.app.Application;
import android.content.Context;

public class main extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //init helper class
        prefs.init(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
