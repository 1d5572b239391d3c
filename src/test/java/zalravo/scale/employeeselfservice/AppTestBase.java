package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the stand-in server (stubs/server), resets its state before each test and Firebase's after,
 * and takes the steps a user takes: sign in, drawer, tiles, pickers, and waits for the replies.
 */
public abstract class AppTestBase {
    protected static final String SERVER = "https://www.staffportal.example";
    static final long WAIT = 20_000;

    @Before
    public void resetServer() throws IOException {
        StubServer.ensureStarted();
        post("/__stub/reset", "");
    }

    /** Spinners report a selection once, from layout, as on a device (not also straight from setSelection). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** AsyncTasks still to finish: counted as they are handed to the default (serial) executor. */
    private static final AtomicInteger tasks = new AtomicInteger();

    @Before
    public void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
    }

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        ConfigStorageClient.clearInstancesForTest();
        ConfigCacheClient.clearInstancesForTest();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Posts a form (already encoded) to the server and returns the reply, e.g. post("/__stub/set", "app_ver_utility=211"). */
    protected static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Points the app at a closed port of the server's host, so its requests fail as with no network, or back. */
    static void network(boolean up) {
        new prefs().setString("baseurl", up ? SERVER + "/" : "https://www.staffportal.example:1/");
    }

    /** Idles the main looper until the condition holds (results come back on real threads). */
    protected static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- sign-in and navigation ----------------------------------------------------------

    /** Fills Login's form and taps Sign In. */
    static void submit(Login login, String user, String pass) {
        ((EditText) login.findViewById(R.id.edt_bukrs)).setText("ZAL100");
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(pass);
        login.findViewById(R.id.btn_signin).performClick();
    }

    /** Signs in through Login's form and returns the intent the app starts Home with. */
    static Intent signInIntent(String user, String pass) throws InterruptedException {
        submit(Robolectric.buildActivity(Login.class).setup().get(), user, pass);
        return started(Home.class);
    }

    /** Signs in through Login's form and opens the Home the app starts. */
    static Home signIn(String user, String pass) throws InterruptedException {
        return homeController(user, pass).get();
    }

    /** As signIn, with the controller that takes Home through the rest of its lifecycle. */
    static ActivityController<Home> homeController(String user, String pass) throws InterruptedException {
        return Robolectric.buildActivity(Home.class, signInIntent(user, pass)).setup();
    }

    /**
     * Waits for the app to start one of its screens; it must be this one. Intents for the host's
     * apps (camera, viewers), which the tests answer through the activity's shadow, are passed over.
     */
    static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(activity.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) next.set(i);
            return next.get() != null;
        }, WAIT);
        assertEquals(activity.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    /** Picks a drawer item, which must be visible for this user, and returns the screen then shown. */
    static Fragment drawer(Home home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return shown(home);
    }

    static Fragment shown(Home home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static GridView grid(Home home) throws InterruptedException {
        waitUntil("the home grid", () -> home.findViewById(R.id.grid) != null, WAIT);
        return home.findViewById(R.id.grid);
    }

    /** Taps the home grid tile with this caption and returns the screen then shown. */
    static Fragment tile(Home home, String heading) throws InterruptedException {
        GridView grid = grid(home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (heading.equals(text(v, R.id.txt))) {
                grid.performItemClick(v, i, i);
                return shown(home);
            }
        }
        throw new AssertionError("no tile " + heading);
    }

    // ---- views, lists and pickers --------------------------------------------------------

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void click(Fragment f, int id) {
        click(f.getView().findViewById(id));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The latest Dialog shown (search popups, pickers and the like). */
    static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Selects the spinner entry shown as `label` and lets its listener run. */
    static void choose(Spinner s, String label) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (label.equals(s.getAdapter().getItem(i).toString())) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    /** Answers the date picker last shown, as the user's OK does. */
    static void pickDate(int year, int month0, int day) {
        DatePickerDialog d = (DatePickerDialog) latestDialog();
        d.updateDate(year, month0, day);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Answers the time picker last shown. */
    static void pickTime(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) latestDialog();
        d.updateTime(hour, minute);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static ListView waitForRows(ListView list, String what) throws InterruptedException {
        waitUntil(what, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0, WAIT);
        return list;
    }

    /** The row of the list whose text view `id` reads `text`; null when there is none. */
    static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (text.equals(text(v, id))) return v;
        }
        return null;
    }

    // ---- replies -------------------------------------------------------------------------

    /** Waits for a shown message dialog with this text (a ProgressDialog may be shown after it). */
    static AlertDialog waitForAlert(String message) throws InterruptedException {
        AtomicReference<AlertDialog> found = new AtomicReference<>();
        waitUntil("alert \"" + message + "\"", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) found.set((AlertDialog) d);
            return found.get() != null;
        }, WAIT);
        return found.get();
    }

    /** Waits for the message dialog, checks its title and closes it. */
    static void waitForAlert(String title, String message) throws InterruptedException {
        AlertDialog d = waitForAlert(message);
        assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        d.dismiss();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** Waits until no AsyncTask is running or queued and their results are handled (a task may start another). */
    static void waitForTasks() throws InterruptedException {
        waitUntil("tasks to finish", () -> tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), WAIT);
    }

    /** Taps the button, then closes Home (as a rotation does) before the reply comes; the reply must not crash the app. */
    static void leaveWhileRunning(ActivityController<Home> home, View button) throws InterruptedException {
        waitForTasks();
        button.performClick();
        home.pause().stop().destroy();
        waitForTasks();
    }

    // ---- files ---------------------------------------------------------------------------

    /** The host's file chooser: answers the app's ACTION_GET_CONTENT with a file written to storage. */
    static File pickFile(Activity activity, String name, byte[] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), data);
        ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return file;
    }

    /** The file a download wrote: Utility/<bukrs>_<name> in external storage. */
    static File downloaded(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Utility"), "ZAL100_" + name);
    }
}
