/*
 * Exercises the change-password dialog reached from Settings: each test signs in, opens the dialog
 * with openDialog, then fills its three fields and taps update with fill. A successful change is
 * checked in three places: the toast and the closed dialog, the password held in the cred
 * preferences, and a fresh sign-in that accepts the new password and refuses the old one. Local
 * checks (an empty field, a mismatch) put an error on the field and raise no toast. A wrong old
 * password goes to the server, whose refusal keeps the dialog open and the stored password
 * unchanged.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalravo.scale.employeeselfservice.Settings.ChangePassword;
import zalravo.scale.employeeselfservice.Settings.Settings;

/** Settings → Change password, and the refusals the dialog and the server give. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTestBase {

    @Test
    public void newPasswordSignsInAndTheOldOneIsRefused() throws Exception {
        Dialog d = openDialog();
        fill(d, "Arjun@123", "Arjun@456", "Arjun@456");
        // The reply comes later, so the test waits up to fifteen seconds for its toast before
        // checking the dialog and the preferences.
        waitUntil("the reply", () -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        assertFalse(d.isShowing());
        assertEquals("Arjun@456", cred("pass"));

        // Signing in with the new password must give the employee id E2001 in the started intent's
        // User extra.
        assertEquals("E2001", signInIntent("arjun", "Arjun@456").getStringExtra("User"));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "arjun", "Arjun@123");
        waitUntil("the refusal", () -> "Invalid credential...Please try again..".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        // No activity was started, so the refused sign-in stayed on the login screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsMismatchAndWrongOldPasswordAreRefused() throws Exception {
        Dialog d = openDialog();
        // One dialog is reused for every case; each local refusal is read back from the error text
        // on the field that failed.
        fill(d, "", "Arjun@456", "Arjun@456");
        assertEquals("Field cannot be empty", field(d, R.id.edt_old_pass).getError().toString());
        fill(d, "Arjun@123", "", "Arjun@456");
        assertEquals("Field cannot be empty", field(d, R.id.edt_new_pass).getError().toString());
        fill(d, "Arjun@123", "Arjun@456", "");
        assertEquals("Field cannot be empty", field(d, R.id.edt_confirm_pass).getError().toString());
        fill(d, "Arjun@123", "Arjun@456", "Arjun@789");
        assertEquals("New password and Confirm password does not match!", field(d, R.id.edt_confirm_pass).getError().toString());
        // No toast yet: the four local refusals showed nothing beyond the field errors.
        assertNull(ShadowToast.getTextOfLatestToast());

        fill(d, "Wrong@123", "Arjun@456", "Arjun@456");
        waitUntil("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null, 15_000);
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // The refused change leaves the stored password as it was, and the sign-in that follows
        // uses it again.
        assertEquals("Arjun@123", cred("pass"));
        signInIntent("arjun", "Arjun@123");
    }

    /** Signs in, opens Settings from the drawer and taps Change password. */
    private static Dialog openDialog() throws Exception {
        drawer(signIn("arjun", "Arjun@123"), R.id.settings);
        // Settings is built from the intent that the drawer click started, because Robolectric
        // does not launch started activities by itself.
        Settings settings = Robolectric.buildActivity(Settings.class, started(Settings.class)).setup().get();
        settings.findViewById(R.id.txt_change_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Makes sure the latest dialog is the change-password dialog and not one left over from
        // sign-in.
        assertTrue(d instanceof ChangePassword && d.isShowing());
        return d;
    }

    private static void fill(Dialog d, String old, String neu, String confirm) {
        field(d, R.id.edt_old_pass).setText(old);
        field(d, R.id.edt_new_pass).setText(neu);
        field(d, R.id.edt_confirm_pass).setText(confirm);
        // All three fields are set before the tap, so each case submits exactly the values given.
        d.findViewById(R.id.txt_updatePass).performClick();
    }

    private static EditText field(Dialog d, int id) {
        return d.findViewById(id);
    }

    /**
     * Reads a value from the cred preferences that sign-in fills; null when the key is absent.
     */
    private static String cred(String key) {
        return app().getSharedPreferences("cred", Context.MODE_PRIVATE).getString(key, null);
    }
}
