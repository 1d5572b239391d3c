/*
 * Exercises the short leave screens for a signed-in employee. It views one day's shift, punches
 * and short leaves, then opens the report from there. It also applies a pre-intimation short leave
 * and sees it on that day, and closes Home while requests run. pickDate takes a zero-based month,
 * so showDay(v, 2026, 10, 12) shows 12-11-2026. showDay is the shared step: it opens the date
 * picker from the date field and waits for the day's list to fill.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Arjun's short leave for a day, its report, and a pre-intimation short leave. */
@RunWith(RobolectricTestRunner.class)
public class ShortLeaveTest extends AppTestBase {

    @Test
    public void dayShowsShiftPunchesAndShortLeavesThenTheReport() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment sl = drawer(home, R.id.applySL);
        View v = sl.getView();
        ListView day = showDay(v, 2026, 10, 12);
        assertEquals("12-11-2026", text(v, R.id.sl_date));
        assertEquals("09:00:00", text(v, R.id.sl_shiftin));
        assertEquals("18:00:00", text(v, R.id.sl_shiftout));
        assertEquals("09:00:00", text(v, R.id.sl_empin));
        assertEquals("18:00:00", text(v, R.id.sl_empout));
        // getView with a null convert view builds the first row fresh from the adapter, which is
        // enough to read its texts without a laid-out list.
        View taken = day.getAdapter().getView(0, null, day);
        assertEquals("10:00", text(taken, R.id.timefrm));
        assertEquals("11:00", text(taken, R.id.timeto));
        assertEquals("Approved", text(taken, R.id.status));

        click(v.findViewById(R.id.sl_report));
        Fragment report = shown(home);
        // The report opens with a filter dialog, and its search must be pressed before any rows
        // load.
        click(latestDialog().findViewById(R.id.search));
        ListView rows = waitForRows(report.getView().findViewById(R.id.shortleavelist), "the short leave report");
        // Two rows are expected. The one dated 16-11-2026 is found by its date text rather than by
        // its position.
        assertEquals(2, rows.getAdapter().getCount());
        View pending = row(rows, R.id.date, "16-11-2026");
        assertNotNull(pending);
        assertEquals("16:00", text(pending, R.id.start));
        assertEquals("17:00", text(pending, R.id.end));
        assertEquals("Parent teacher meeting", text(pending, R.id.remark));
    }

    @Test
    public void preIntimationIsAppliedAndShowsOnThatDay() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        View v = drawer(home, R.id.preIntimation11).getView();
        click(v.findViewById(R.id.date_from));
        // Month 11 is zero-based, so this picks 23 December 2026, the date the success message
        // names.
        pickDate(2026, 11, 23);
        click(v.findViewById(R.id.timefrom));
        pickTime(15, 0);
        click(v.findViewById(R.id.timeto));
        pickTime(16, 30);
        ((EditText) v.findViewById(R.id.edtRemarks)).setText("Bank work");
        click(v.findViewById(R.id.apply));
        waitForAlert("success", "Short leave applied for 23-12-2026");

        // Opening the short leave screen again for the same day shows the applied request first,
        // still Pending.
        ListView day = showDay(drawer(home, R.id.applySL).getView(), 2026, 11, 23);
        View applied = day.getAdapter().getView(0, null, day);
        assertEquals("15:00", text(applied, R.id.timefrm));
        assertEquals("16:30", text(applied, R.id.timeto));
        assertEquals("Pending", text(applied, R.id.status));
    }

    /** Home is closed (as a rotation does) while each request runs; its reply must not crash the app. */
    @Test
    public void leavingWhileTheReportLoadsOrAPreIntimationIsAppliedIsSafe() throws Exception {
        ActivityController<Home> c = homeController("arjun", "Arjun@123");
        click(drawer(c.get(), R.id.applySL).getView().findViewById(R.id.sl_report));
        shown(c.get());
        // The controller is passed in, not just the activity, so Home itself can be closed while
        // the reply is outstanding.
        leaveWhileRunning(c, latestDialog().findViewById(R.id.search));

        // A fresh controller and sign-in are needed because the first Home has been closed.
        c = homeController("arjun", "Arjun@123");
        View v = drawer(c.get(), R.id.preIntimation11).getView();
        click(v.findViewById(R.id.date_from));
        pickDate(2026, 11, 23);
        leaveWhileRunning(c, v.findViewById(R.id.apply));
    }

    /** Picks the day on the short leave screen and waits for its short leaves. */
    private static ListView showDay(View shortLeave, int year, int month0, int day) throws InterruptedException {
        click(shortLeave.findViewById(R.id.sl_date));
        pickDate(year, month0, day);
        return waitForRows(shortLeave.findViewById(R.id.sl_list), "the day's short leaves");
    }
}
