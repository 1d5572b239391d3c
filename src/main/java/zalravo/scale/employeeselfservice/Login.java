/*
 * Validates the sign-in form and, when the device is online, hands the company code, user name and
 * password to AllAsyncTask in "signin"/"login" mode with a new loader. Empty fields are reported
 * one at a time in form order, so only the first missing one is named.
 */
package zalravo.scale.employeeselfservice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sign-in form: company code, user name and password. The reply is handled by AllAsyncTask,
 * which opens Home and finishes this screen.
 */
public class Login extends AppCompatActivity {

    /**
     * A fixed endpoint; the data screens instead build their URLs from the stored baseurl
     * preference.
     */
    public static final String URL = "https://www.ess-portal.example/we_signin";

    EditText edt_bukrs, edt_username, edt_password;
    Button btn_signin;
    ProgressDialog myloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_bukrs = (EditText) findViewById(R.id.edt_bukrs);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_signin = (Button) findViewById(R.id.btn_signin);

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bukrs = edt_bukrs.getText().toString().trim();
                String user = edt_username.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent as typed,
                // and a password of only spaces passes the empty check.
                String pass = edt_password.getText().toString();

                if (bukrs.length() == 0) {
                    Alert.showAlert1(Login.this, "Please enter Company Code");
                } else if (user.length() == 0) {
                    Alert.showAlert1(Login.this, "Please enter Username");
                } else if (pass.length() == 0) {
                    Alert.showAlert1(Login.this, "Please enter Password");
                } else if (ShortleaveFragment.isOnline(Login.this)) {
                    // A new dialog is created on each tap and passed to AllAsyncTask.
                    myloader = new ProgressDialog(Login.this);
                    new AllAsyncTask(bukrs, Login.this, user, pass, "signin", myloader, "login").execute(URL);
                } else {
                    Toast.makeText(Login.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
