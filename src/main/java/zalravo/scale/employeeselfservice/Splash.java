package zalravo.scale.employeeselfservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. Signs in again with the credentials Home saved in the "cred" preferences; without
 * them it opens Login. AllAsyncTask finishes this screen on success and starts Login on a
 * rejected sign-in (splash value "splash").
 */
public class Splash extends AppCompatActivity {

    ProgressDialog myloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences sharedpreferences = getSharedPreferences("cred", Context.MODE_PRIVATE);
        String bukrs = sharedpreferences.getString("code_bukrs", null);
        String user = sharedpreferences.getString("user", null);
        String pass = sharedpreferences.getString("pass", null);

        if (bukrs != null && user != null && pass != null) {
            myloader = new ProgressDialog(this);
            new AllAsyncTask(bukrs, this, user, pass, "signin", myloader, "splash").execute(Login.URL);
        } else {
            startActivity(new Intent(Splash.this, Login.class));
            finish();
        }
    }
}
