/*
 * Shows a settings page whose single entry builds and shows a new ChangePassword dialog on each
 * tap, handing it this activity twice.
 */
package zalravo.scale.employeeselfservice.Settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalravo.scale.employeeselfservice.R;

/**
 * Settings screen opened from the drawer. Its one entry opens the ChangePassword dialog.
 */
public class Settings extends AppCompatActivity {

    TextView txt_change_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txt_change_password = findViewById(R.id.txt_change_password);
        txt_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is created on each tap; nothing here tracks whether one is
                // already open.
                new ChangePassword(Settings.this, Settings.this).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up finishes the activity at once, returning to the screen that opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
