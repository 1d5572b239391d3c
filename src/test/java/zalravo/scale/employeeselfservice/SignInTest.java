/*
 * Checks the sign-in paths. Login's form can succeed, fail on a wrong password, fail on a server
 * error, or stop an unsubscribed user. The launcher can sign in from remembered credentials or
 * send the user to Login. Success is judged by the intent handed to Home and by the drawer items
 * and grid tiles Home then shows. Failure is judged by the toast or alert shown and by no activity
 * having been started. launch resolves the launcher through the package manager, so the manifest's
 * choice is tested too.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-in through Login's form, the subscription gate, and the launcher's auto sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void signInOpensHomeWithTheEnabledModules() throws Exception {
        // Before signing in, /__stub/set is given ID E2001 and MBSAL=X. With that setting the
        // salary item is expected hidden while the other modules stay visible.
        post("/__stub/set", "idcrd=E2001&stngs.MBSAL=X");
        Intent intent = signInIntent("arjun", "Arjun@123");
        assertEquals("E2001", intent.getStringExtra("User"));
        assertEquals("Arjun Rao", intent.getStringExtra("name"));

        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.attendance).isVisible());
        assertTrue(menu.findItem(R.id.applyleave).isVisible());
        assertTrue(menu.findItem(R.id.markattend).isVisible());
        assertTrue(menu.findItem(R.id.preIntimation11).isVisible());
        assertFalse(menu.findItem(R.id.salary).isVisible());
        assertEquals("Arjun Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        // The grid order is fixed, so any added, removed or reordered tile breaks this list
        // comparison.
        assertEquals(Arrays.asList("Attendance", "Leave", "Loan", "Official Duty", "Reimbursement", "Shortleave", "TDS",
                "Pre Intimation Short Leave", "Expense Claim", "Raise Ticket", "Mark Attendance"), tiles(home));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "arjun", "wrong");
        // Waits up to 15 seconds for any toast, then checks its text, so a different message fails
        // as a mismatch rather than a timeout.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null, 15_000);
        assertEquals("Invalid credential...Please try again..", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returning null means Home was never launched.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void serverErrorClosesTheLoaderWithAMessage() throws Exception {
        // Makes the sign-in path answer 500 so the error branch runs. The loader must end hidden
        // and no activity may start.
        post("/__stub/fail", "path=we_signin&code=500");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "arjun", "Arjun@123");
        waitForToast("Something went wrong..Try again");
        assertFalse(login.myloader.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unsubscribedUserGetsTheSubscriptionAlert() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "kiran", "Kiran@123");
        AlertDialog alert = waitForAlert("To subscribe this app. kindly go to www.vendor.example");
        assertEquals("YOU ARE NOT SUBSCRIBED TO THIS APP", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void launcherSignsInWithRememberedCredentials() throws Exception {
        app().getSharedPreferences("cred", Context.MODE_PRIVATE).edit().putString("code_bukrs", "ZAL100")
                .putString("user", "E2001").putString("pass", "Arjun@123").putString("usertype", "E").commit();
        Splash splash = launch();
        Intent home = started(Home.class);
        assertEquals("E2001", home.getStringExtra("User"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherOpensLoginWithoutRememberedCredentials() throws Exception {
        Splash splash = launch();
        started(Login.class);
        assertTrue(splash.isFinishing());
    }

    /** Starts the launcher activity the manifest names, with the intent Android's launcher uses. */
    private static Splash launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Asserting the component checks that the manifest's launcher entry is Splash before
        // Splash is built with that same intent.
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    /** The captions of the home grid's tiles, in order. */
    private static List<String> tiles(Home home) throws Exception {
        GridView grid = grid(home);
        ListAdapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.txt)).getText().toString());
        return out;
    }
}
