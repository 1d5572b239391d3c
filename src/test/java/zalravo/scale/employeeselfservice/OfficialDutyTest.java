/*
 * Drives the official-duty form and its report. The date and time pickers fill the span, the form
 * shows the duration, Apply posts the duty, and a report search over a month must list it. A user
 * with the time check on and dates fixed to today is also covered, with an offline Apply followed
 * by a retry, and Home is closed while the report search and Apply are running.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Meera (no OD location tracking, dates selectable) applies for official duty and finds it in her report. */
@RunWith(RobolectricTestRunner.class)
public class OfficialDutyTest extends AppTestBase {

    @Test
    public void appliedDutyShowsInTheReport() throws Exception {
        Home home = signIn("meera", "Meera@123");
        Fragment od = drawer(home, R.id.officialduty);
        View v = od.getView();
        click(v.findViewById(R.id.date_from));
        pickDate(2026, 11, 22);
        click(v.findViewById(R.id.dateto));
        pickDate(2026, 11, 22);
        click(v.findViewById(R.id.from));
        pickTime(10, 30);
        click(v.findViewById(R.id.to));
        pickTime(12, 0);
        // Ten thirty to twelve is 1 h 30 min, shown here as "1.30"; the under-an-hour test expects
        // "0:45".
        assertEquals("1.30", text(v, R.id.duration));
        ((EditText) v.findViewById(R.id.remarks)).setText("Bank audit");
        click(v.findViewById(R.id.apply));
        // The alert title is the lowercase "success".
        waitForAlert("success", "Official duty applied for 22-12-2026");

        click(v.findViewById(R.id.report));
        Fragment report = shown(home);
        // The report opens with a search dialog. Its range runs from day 1 to day 31 of month
        // index 11, so the duty falls inside it.
        Dialog search = latestDialog();
        click(search.findViewById(R.id.from));
        pickDate(2026, 11, 1);
        click(search.findViewById(R.id.to));
        pickDate(2026, 11, 31);
        click(search.findViewById(R.id.search));
        ListView rows = waitForRows(report.getView().findViewById(R.id.list), "the OD report");
        View applied = row(rows, R.id.date, "22-12-2026");
        assertNotNull(applied);
        assertEquals("10:30", text(applied, R.id.start));
        assertEquals("12:00", text(applied, R.id.end));
        assertEquals("Bank audit", text(applied, R.id.remark));
    }

    /** Priya's time check is on and her dates are fixed to today. */
    @Test
    public void aSpanUnderAnHourIsAppliedAndARetryAfterAFailureReportsNoError() throws Exception {
        Home home = signIn("priya", "Priya@123");
        View v = drawer(home, R.id.officialduty).getView();
        // The dates are fixed and cannot be picked, so the shown date is read back to build the
        // expected success message.
        String today = text(v, R.id.dttxt).trim();
        click(v.findViewById(R.id.from));
        pickTime(10, 0);
        click(v.findViewById(R.id.to));
        pickTime(10, 45);
        assertEquals("10:45", text(v, R.id.totxt));
        // 10:00 to 10:45 gives 45 minutes, shown as "0:45".
        assertEquals("0:45", text(v, R.id.duration));
        ((EditText) v.findViewById(R.id.remarks)).setText("Client visit");
        network(false);
        click(v.findViewById(R.id.apply));
        waitForToast("Check internet connection");
        ShadowToast.reset();
        network(true);
        click(v.findViewById(R.id.apply));
        waitForAlert("success", "Official duty applied for " + today);
        // After the reset, null means the successful retry raised no error toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Home is closed (as a rotation does) while each request runs; its reply must not crash the app. */
    @Test
    public void leavingWhileTheReportLoadsOrADutyIsAppliedIsSafe() throws Exception {
        ActivityController<Home> c = homeController("meera", "Meera@123");
        click(drawer(c.get(), R.id.officialduty).getView().findViewById(R.id.report));
        shown(c.get());
        Dialog search = latestDialog();
        click(search.findViewById(R.id.from));
        pickDate(2026, 11, 1);
        click(search.findViewById(R.id.to));
        pickDate(2026, 11, 31);
        // The search dialog's range is set before the click, so the request is already running
        // when Home is closed.
        leaveWhileRunning(c, search.findViewById(R.id.search));

        // The second round uses the user with fixed dates, so only the times and remarks need
        // filling before Apply.
        c = homeController("priya", "Priya@123");
        View v = drawer(c.get(), R.id.officialduty).getView();
        click(v.findViewById(R.id.from));
        pickTime(10, 0);
        click(v.findViewById(R.id.to));
        pickTime(12, 0);
        ((EditText) v.findViewById(R.id.remarks)).setText("Client visit");
        leaveWhileRunning(c, v.findViewById(R.id.apply));
    }
}
