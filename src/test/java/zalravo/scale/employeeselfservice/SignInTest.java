package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-in through Login's form, the subscription gate, and the launcher's auto sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void signInOpensHomeWithTheEnabledModules() throws Exception {
        post("/__stub/set", "idcrd=E2001&stngs.MBSAL=X");
        Intent intent = signIn("arjun", "Arjun@123");
        assertEquals("E2001", intent.getStringExtra("User"));
        assertEquals("Arjun Rao", intent.getStringExtra("name"));

        Home home = openHome(intent);
        NavigationView nav = home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.attendance).isVisible());
        assertTrue(menu.findItem(R.id.applyleave).isVisible());
        assertTrue(menu.findItem(R.id.markattend).isVisible());
        assertTrue(menu.findItem(R.id.preIntimation11).isVisible());
        assertFalse(menu.findItem(R.id.salary).isVisible());
        assertEquals("Arjun Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        assertEquals(Arrays.asList("Attendance", "Leave", "Loan", "Official Duty", "Reimbursement", "Shortleave", "TDS",
                "Pre Intimation Short Leave", "Expense Claim", "Raise Ticket", "Mark Attendance"), tiles(home));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "arjun", "wrong");
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null, 15_000);
        assertEquals("Invalid credential...Please try again..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unsubscribedUserGetsTheSubscriptionAlert() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "kiran", "Kiran@123");
        AtomicReference<AlertDialog> alert = new AtomicReference<>();
        waitUntil("the alert", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && !(d instanceof ProgressDialog)) alert.set(d);
            return alert.get() != null;
        }, 15_000);
        assertEquals("YOU ARE NOT SUBSCRIBED TO THIS APP", shadowOf(alert.get()).getTitle().toString());
        assertEquals("To subscribe this app. kindly go to www.vendor.example", shadowOf(alert.get()).getMessage().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void launcherSignsInWithRememberedCredentials() throws Exception {
        app().getSharedPreferences("cred", Context.MODE_PRIVATE).edit().putString("code_bukrs", "ZAL100")
                .putString("user", "E2001").putString("pass", "Arjun@123").putString("usertype", "E").commit();
        Splash splash = launch();
        Intent home = nextStarted("Home");
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("E2001", home.getStringExtra("User"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherOpensLoginWithoutRememberedCredentials() throws Exception {
        Splash splash = launch();
        assertEquals(Login.class.getName(), nextStarted("Login").getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Starts the launcher activity the manifest names, with the intent Android's launcher uses. */
    private static Splash launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fills Login's form and taps Sign In. */
    static void submit(Login login, String user, String pass) {
        ((EditText) login.findViewById(R.id.edt_bukrs)).setText("ZAL100");
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(pass);
        login.findViewById(R.id.btn_signin).performClick();
    }

    /** Signs in through Login's form and returns the intent that starts Home. */
    static Intent signIn(String user, String pass) throws Exception {
        submit(Robolectric.buildActivity(Login.class).setup().get(), user, pass);
        Intent intent = nextStarted("Home");
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent nextStarted(String what) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(what + " to start", () -> {
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) next.set(started);
            return next.get() != null;
        }, 15_000);
        return next.get();
    }

    static Home openHome(Intent intent) {
        return Robolectric.buildActivity(Home.class, intent).setup().get();
    }

    static GridView grid(Home home) throws Exception {
        waitUntil("the home grid", () -> home.findViewById(R.id.grid) != null, 5_000);
        return home.findViewById(R.id.grid);
    }

    /** The captions of the home grid's tiles, in order. */
    static List<String> tiles(Home home) throws Exception {
        GridView grid = grid(home);
        ListAdapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.txt)).getText().toString());
        return out;
    }
}
