/*
 * Drives the leave screens end to end under Robolectric: applying for leave, the leave report, the
 * yearly summary, refusal of a date already applied for, offline handling, and closing Home while
 * a request runs. Each test signs in, opens a fragment from Home's drawer, works its widgets and
 * then waits on the asynchronous replies with waitUntil, waitForRows, waitForAlert or
 * waitForToast, each bounded by WAIT. Connectivity is switched with network(false) and
 * network(true). Robolectric keeps the latest toast as static state, so ShadowToast.reset()
 * follows each expected offline toast, and a later null check then sees only toasts raised after
 * it. chooseLeave is the common way in: the year must be chosen before the type list fills, and
 * the type's detail must load before Apply becomes visible.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Arjun applies for leave (with the remark master, PRLEAVEREMARKS) and reads his report and summary. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends AppTestBase {

    /**
     * Applies for a full day of casual leave with a remark, then searches the leave report and
     * checks that the new row carries the type, day type, weekday and remark.
     */
    @Test
    public void appliedLeaveShowsInTheLeaveReport() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment leave = chooseLeave(home, "Casual Leave");
        View v = leave.getView();
        // balance 10 - 1 taken: both day types are offered; the history lists the leave taken
        Spinner dayType = v.findViewById(R.id.leavetype);
        assertEquals(2, dayType.getAdapter().getCount());
        click(v.findViewById(R.id.detail));
        // Clicking the detail opens the history dialog. Its row 0 is built fresh by passing a null
        // convertView, so the check does not depend on which rows the ListView has laid out.
        ListView history = latestDialog().findViewById(R.id.list);
        assertEquals("2026-11-06", text(history.getAdapter().getView(0, null, history), R.id.date));
        assertEquals("Approved", text(history.getAdapter().getView(0, null, history), R.id.status));
        // Dismissing the history first means the next latestDialog call, after the report opens,
        // returns the report's search dialog instead of this one.
        latestDialog().dismiss();

        choose(dayType, "Full Day");
        click(v.findViewById(R.id.date));
        // pickDate's month is zero-based: index 11 appears as month 12 in the success message
        // below.
        pickDate(2026, 11, 21);
        Spinner remark = v.findViewById(R.id.sp_remarks);
        // The remark spinner fills from its own request only after a date is picked, so the test
        // waits for all four entries before choosing one.
        waitUntil("the remark master", () -> remark.getAdapter() != null && remark.getAdapter().getCount() == 4, WAIT);
        choose(remark, "Medical");
        click(v.findViewById(R.id.lvapply));
        waitForAlert("Success", "Leave applied for 21-12-2026");

        click(v.findViewById(R.id.lvreport));
        // The report opens with a search dialog, and the test searches with that dialog's
        // defaults.
        Fragment report = shown(home);
        click(latestDialog().findViewById(R.id.search));
        ListView rows = waitForRows(report.getView().findViewById(R.id.leavelist), "the leave report");
        // row returns null when no row has this date text, which the assertNotNull turns into a
        // clear failure.
        View applied = row(rows, R.id.lvdate, "21-12-2026");
        assertNotNull(applied);
        assertEquals("Casual Leave", text(applied, R.id.lvtype));
        assertEquals("Full Day", text(applied, R.id.lvdaytype));
        // The weekday is not entered anywhere on the form, so this checks the report's own value
        // for the picked date.
        assertEquals("Mon", text(applied, R.id.lvday));
        assertEquals("Medical", text(applied, R.id.lvremark));
    }

    /**
     * The first summary search runs offline and must raise only the offline toast. After
     * reconnecting, a second search shows the year's figures with no further toast.
     */
    @Test
    public void summaryForTheYear() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        click(drawer(home, R.id.applyleave).getView().findViewById(R.id.lvsummary));
        View v = shown(home).getView();
        network(false);
        // The summary screen opens its search dialog on entry, so this click searches with the
        // network off.
        click(latestDialog().findViewById(R.id.search));
        waitForToast(OFFLINE);
        ShadowToast.reset();
        network(true);
        // The fragment's own search button reopens the dialog for the retry.
        click(v.findViewById(R.id.search));
        Dialog search = latestDialog();
        choose(search.findViewById(R.id.year), "2026");
        click(search.findViewById(R.id.search));
        waitUntil("the summary", () -> v.findViewById(R.id.display).getVisibility() == View.VISIBLE, WAIT);
        // The casual figures agree with each other: 10 assigned less 1 availed leaves the balance
        // of 9 checked next.
        assertEquals("10", text(v, R.id.classign));
        assertEquals("1", text(v, R.id.clavail));
        assertEquals("9", text(v, R.id.clbalance));
        assertEquals("5.5", text(v, R.id.slbalance));
        assertEquals("18", text(v, R.id.elassign));
        assertEquals("34.5", text(v, R.id.total));
        // Because the toast state was reset before reconnecting, null here means the successful
        // retry raised no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * A full day on a date that already has a pending leave must be refused by the server's check.
     */
    @Test
    public void aDateAlreadyAppliedForIsRefused() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment leave = chooseLeave(home, "Earned Leave");
        View v = leave.getView();
        choose(v.findViewById(R.id.leavetype), "Full Day");
        click(v.findViewById(R.id.date));
        pickDate(2026, 10, 20); // his sick leave of 20-11-2026 is pending
        click(v.findViewById(R.id.lvapply));
        // The refusal comes as a Warning alert, not as a toast or a Success alert.
        waitForAlert("Warning", "Leave already applied for 20-11-2026");
    }

    /**
     * Fails a request offline, then repeats it online. The failure must be reported exactly once,
     * and the later success must not bring back the earlier error. This is checked for a year
     * change (alert), a type change (toast) and Apply (toast).
     */
    @Test
    public void aFailedRequestIsReportedOnceAndNotAfterLaterSuccesses() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        View v = drawer(home, R.id.applyleave).getView();
        Spinner year = v.findViewById(R.id.year), types = v.findViewById(R.id.leave), remark = v.findViewById(R.id.sp_remarks);
        choose(year, "2026");
        // Letting the first load finish before going offline makes sure the failure comes only
        // from the next year change.
        waitForTasks();
        network(false);
        choose(year, "2025");
        // Dismissing the alert means offlineAlertShown below can only find one raised after this
        // point.
        waitForAlert(OFFLINE).dismiss();
        network(true);
        choose(year, "2026");
        waitForTasks();
        // After a successful reload, no showing dialog may still carry the offline message.
        assertFalse(offlineAlertShown());

        network(false);
        choose(year, "2025");
        waitForAlert(OFFLINE).dismiss();
        network(true);
        choose(types, "Casual Leave"); // its detail, then the remark master
        waitUntil("the remark master", () -> remark.getAdapter() != null && remark.getAdapter().getCount() == 4, WAIT);
        waitForTasks();
        assertFalse(offlineAlertShown());

        network(false);
        // A failed type load is reported through a toast, not an alert.
        choose(types, "Earned Leave");
        waitForToast(OFFLINE);
        ShadowToast.reset();
        network(true);
        choose(types, "Casual Leave");
        waitForTasks();
        // The successful reload of the type list after the reset must add no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        choose(v.findViewById(R.id.leavetype), "Full Day");
        click(v.findViewById(R.id.date));
        pickDate(2026, 11, 21);
        choose(remark, "Medical");
        // Apply is tried offline first, so the success alert below comes from the retry.
        network(false);
        click(v.findViewById(R.id.lvapply));
        waitForToast(OFFLINE);
        ShadowToast.reset();
        network(true);
        click(v.findViewById(R.id.lvapply));
        waitForAlert("Success", "Leave applied for 21-12-2026");
        // The retry that succeeds must raise no toast of its own.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Home is closed (as a rotation does) while each request runs; its reply must not crash the app. */
    @Test
    public void leavingWhileTheReportOrSummaryLoadsOrALeaveIsAppliedIsSafe() throws Exception {
        ActivityController<Home> c = homeController("arjun", "Arjun@123");
        click(drawer(c.get(), R.id.applyleave).getView().findViewById(R.id.lvreport));
        shown(c.get());
        leaveWhileRunning(c, latestDialog().findViewById(R.id.search));

        c = homeController("arjun", "Arjun@123");
        click(drawer(c.get(), R.id.applyleave).getView().findViewById(R.id.lvsummary));
        shown(c.get());
        network(false); // the summary reports only a failure through the screen
        leaveWhileRunning(c, latestDialog().findViewById(R.id.search));
        network(true);

        c = homeController("arjun", "Arjun@123");
        View v = chooseLeave(c.get(), "Casual Leave").getView();
        choose(v.findViewById(R.id.leavetype), "Full Day");
        click(v.findViewById(R.id.date));
        pickDate(2026, 11, 21);
        leaveWhileRunning(c, v.findViewById(R.id.lvapply));
    }

    /**
     * The offline message is shared by the alert checks and the toast checks.
     */
    private static final String OFFLINE = "Check internet connection";

    /**
     * Checks every dialog Robolectric recorded as shown. Only a platform AlertDialog that is still
     * showing and has the offline message counts, so dialogs already dismissed are ignored.
     * String.valueOf turns a missing message into the text "null", which never matches.
     */
    private static boolean offlineAlertShown() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && OFFLINE.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        return false;
    }

    /** Opens Leave from the drawer, picks 2026 and the leave type, and waits for its detail. */
    private static Fragment chooseLeave(Home home, String type) throws InterruptedException {
        Fragment leave = drawer(home, R.id.applyleave);
        View v = leave.getView();
        choose(v.findViewById(R.id.year), "2026");
        Spinner types = v.findViewById(R.id.leave);
        // Waiting for more than one entry means a list that still holds a single entry is treated
        // as not yet loaded.
        waitUntil("the leave types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 1, WAIT);
        choose(types, type);
        // Apply becomes visible only once the chosen type's detail has arrived, so callers can use
        // the form as soon as this returns.
        waitUntil("the leave detail", () -> v.findViewById(R.id.lvapply).getVisibility() == View.VISIBLE, WAIT);
        return leave;
    }
}
