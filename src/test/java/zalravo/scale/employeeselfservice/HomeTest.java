/*
 * Checks Home's startup and drawer behaviour against server settings posted before sign-in. A
 * raised server version opens a blocking update dialog, a new-app flag opens a blocking alert that
 * links to another store listing, and a manager's badge counts only the approvals that manager
 * handles and comes back after a resume. It also checks that log out empties the cred preferences
 * and opens login, that each of the five info pages opens and closes its dialog, and that the
 * Reimbursement tile only shows a dialog. dialogWith and texts find dialogs and read their text
 * without depending on the order in which dialogs were shown.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Home: the Remote Config dialogs, the approvals badge, log out, the info pages and Reimbursement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void updateDialogWhenServerVersionIsHigher() throws Exception {
        // The server's version is raised before sign-in, and the dialog checked below follows from
        // it.
        post("/__stub/set", "app_ver_utility=211");
        Home home = signIn("arjun", "Arjun@123");
        Dialog d = dialogWith(R.id.infomsg);
        assertEquals("Your App is not Up to Date , Please install  the latest Version from Play Store",
                ((TextView) d.findViewById(R.id.infomsg)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.info_cancel).getVisibility());
        // Not cancelable and with its cancel button hidden, so Update is the only way out.
        assertFalse(shadowOf(d).isCancelable());
        TextView update = d.findViewById(R.id.info_ok);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=zalravo.scale.employeeselfservice", store.getDataString());
    }

    @Test
    public void newAppDialogWithoutUpdateAtInstalledVersion() throws Exception {
        post("/__stub/set", "new_app_uti=yes");
        Home home = signIn("arjun", "Arjun@123");
        AlertDialog d = (AlertDialog) dialogWith(R.id.alertTitle);
        assertEquals("ZenUtility (New App)", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect runs only once the main looper is idled, so that happens before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=zalravo.scale.zenutility",
                shadowOf(home).getNextStartedActivity().getDataString());
        // No shown dialog holds the update message, because the version was left as it is.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertNull(shown.findViewById(R.id.infomsg));
    }

    @Test
    public void managerBadgeCountsTheApprovalsTheManagerHandles() throws Exception {
        // leave approval turned off: the server's two pending leaves are left out of its total of 9
        post("/__stub/set", "idcrd=E1001&modid.PRLVAPR=X");
        // Keeps the controller so the activity can be paused and resumed later.
        ActivityController<Home> controller = homeController("meera", "Meera@123");
        Home home = controller.get();
        View badgeLayout = home.findViewById(R.id.badge_layout1);
        TextView badge = home.findViewById(R.id.badge);
        waitUntil("the badge", () -> badgeLayout.getVisibility() == View.VISIBLE, 15_000);
        // The server's total of 9, less the two pending leaves whose approval is turned off, gives
        // 7.
        assertEquals("7", badge.getText().toString());

        home.findViewById(R.id.notify).performClick();
        Intent approvals = shadowOf(home).getNextStartedActivity();
        assertEquals(Notification.class.getName(), approvals.getComponent().getClassName());
        assertEquals("M", approvals.getStringExtra("usertype"));
        // Opening approvals hides the badge, and the pause and resume below must bring it back
        // with the same count.
        assertEquals(View.GONE, badgeLayout.getVisibility());
        controller.pause().resume();
        waitUntil("the badge again", () -> badgeLayout.getVisibility() == View.VISIBLE, 15_000);
        assertEquals("7", badge.getText().toString());
    }

    @Test
    public void logoutClearsRememberedCredentialsAndOpensLogin() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        assertEquals("Arjun@123", app().getSharedPreferences("cred", Context.MODE_PRIVATE).getString("pass", null));
        drawer(home, R.id.logout);
        // Every key is gone, not just the password.
        assertTrue(app().getSharedPreferences("cred", Context.MODE_PRIVATE).getAll().isEmpty());
        started(Login.class);
        // Home is finishing, so login replaces it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void infoPagesOpenAndCloseTheirDialog() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        int[] items = {R.id.privacy, R.id.terms, R.id.refund, R.id.aboutus, R.id.contactus};
        String[] titles = {"Privacy Policy", "Terms and Conditions", "Refund Policy", "About us", "Contact us"};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(titles[i], d.isShowing());
            // The first text in the dialog's view tree is its title.
            assertEquals(titles[i], texts(d.getWindow().getDecorView()).get(0));
            d.findViewById(R.id.ok).performClick();
            assertFalse(titles[i], d.isShowing());
        }
    }

    @Test
    public void reimbursementTileSaysComingSoon() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        tile(home, "Reimbursement");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Reimbursement", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(d.getWindow().getDecorView()).contains("Coming soon"));
        // The action bar title is still Home, so the tile opened no fragment.
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
    }

    /** Waits for a shown dialog that holds the view with this id. */
    private static Dialog dialogWith(int id) throws Exception {
        AtomicReference<Dialog> found = new AtomicReference<>();
        // Scans every shown dialog on each poll; a later match overwrites an earlier one, so the
        // last matching dialog is returned.
        waitUntil("a dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(id) != null) found.set(d);
            return found.get() != null;
        }, 20_000);
        return found.get();
    }

    /**
     * Collects text depth-first, a parent before its children, so index 0 is the topmost TextView;
     * buttons count too, since they are TextViews.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
