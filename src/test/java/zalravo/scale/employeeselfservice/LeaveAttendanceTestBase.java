package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, drawer and picker steps as a user takes them, for the attendance and leave tests. */
abstract class LeaveAttendanceTestBase extends AppTestBase {
    static final long WAIT = 20_000;

    /** Spinners report a selection once, from layout, as on a device (not also straight from setSelection). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in through Login's form and returns the intent the app starts Home with. */
    static Intent signInIntent(String user, String pass) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_bukrs)).setText("ZAL100");
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(pass);
        login.findViewById(R.id.btn_signin).performClick();
        return nextStarted(Home.class);
    }

    static Home signIn(String user, String pass) throws Exception {
        return Robolectric.buildActivity(Home.class, signInIntent(user, pass)).setup().get();
    }

    static Intent nextStarted(Class<?> activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(activity.getSimpleName() + " to start", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null && activity.getName().equals(started.getComponent().getClassName())) next.set(started);
            return next.get() != null;
        }, WAIT);
        return next.get();
    }

    /** Picks a visible drawer item and returns the screen then shown. */
    static Fragment drawer(Home home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return shown(home);
    }

    static Fragment shown(Home home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest plain Dialog shown (search popups and the like). */
    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the date picker last shown, as the user's OK does. */
    static void pickDate(int year, int month0, int day) {
        DatePickerDialog d = (DatePickerDialog) latestDialog();
        d.updateDate(year, month0, day);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Answers the date picker a DialogFragment tagged "DatePicker" shows. */
    static void pickDateIn(Fragment screen, int year, int month0, int day) {
        DatePickerDialog d = (DatePickerDialog) pickerIn(screen, "DatePicker");
        d.updateDate(year, month0, day);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Answers the time picker a DialogFragment tagged "timePicker" shows. */
    static void pickTimeIn(Fragment screen, int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) pickerIn(screen, "timePicker");
        d.updateTime(hour, minute);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Dialog pickerIn(Fragment screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Answers the time picker last shown. */
    static void pickTime(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) latestDialog();
        d.updateTime(hour, minute);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Selects the spinner entry shown as `label` and lets its listener run. */
    static void choose(Spinner s, String label) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (label.equals(s.getAdapter().getItem(i).toString())) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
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

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    static void waitForAlert(String title, String message) throws InterruptedException {
        waitUntil("alert " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))
                    && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, WAIT);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }
}
