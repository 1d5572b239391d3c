package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and navigation as a user does it, for the salary, TDS, expense and loan tests. */
abstract class PayTestBase extends AppTestBase {
    static final long WAIT = 20_000;

    /** Signs in through Login's form and opens the Home the app starts. */
    static Home signIn(String user, String pass) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_bukrs)).setText("ZAL100");
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(pass);
        login.findViewById(R.id.btn_signin).performClick();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil("Home to start", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Home.class.getName().equals(started.getComponent().getClassName())) next.set(started);
            return next.get() != null;
        }, WAIT);
        return Robolectric.buildActivity(Home.class, next.get()).setup().get();
    }

    /** Picks a drawer item; it must be visible for this user. */
    static Fragment drawer(Home home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return shown(home);
    }

    /** Taps the home grid tile with this heading. */
    static Fragment tile(Home home, String heading) {
        GridView grid = shown(home).getView().findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (heading.equals(((TextView) v.findViewById(R.id.txt)).getText().toString())) {
                grid.performItemClick(v, i, i);
                return shown(home);
            }
        }
        throw new AssertionError("no tile " + heading);
    }

    static Fragment shown(Home home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks queued so far have run, then runs their results. */
    static void waitForTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil("queued tasks", done::get, WAIT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView waitForRows(Fragment f, int listId, String what) throws InterruptedException {
        ListView list = f.getView().findViewById(listId);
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

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void waitForAlert(String message) throws InterruptedException {
        waitUntil("alert " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        }, WAIT);
    }

    static void waitForToast(String text) throws InterruptedException {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** The host's file chooser: answers the app's ACTION_GET_CONTENT with a file written to storage. */
    static File pickFile(Activity activity, String name, byte[] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), data);
        ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** The file a download wrote: Utility/<bukrs>_<name> in external storage. */
    static File downloaded(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Utility"), "ZAL100_" + name);
    }
}
