/*
 * Drives each approval flow end to end. Sign in through Login, wait for Home's badge, tap the bell
 * to start Notification, tap a counted grid tile, then act on rows in the fragment placed in
 * fragment_frame. Server state comes from the base class reset plus per-test /__stub/set,
 * /__stub/fail and the app's own apply endpoints. Most checks read only rows that are on screen,
 * so scrolling and row recycling are part of what is checked. Tests that swap the AsyncTask
 * executor put the counting one back with countTasks in a finally block, or waitForTasks would
 * miscount.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The manager's approvals (Home's bell → Notification → Home_notification tiles), each approved or
 * rejected against the stand-in server as meera (E1001), who approves for arjun (E2001), priya
 * (E2002) and kiran (E3001).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest extends AppTestBase {

    @Test
    public void leaveAppliedByEmployeeIsApprovedByManager() throws Exception {
        // arjun applies for a casual leave on 1 December through LeaveFragment
        Home arjun = homeWithBadge("arjun", "Arjun@123").get();
        // The leave is applied through the real form, so its date format and leave code reach the
        // server as the app sends them.
        drawer(arjun, R.id.applyleave);
        View form = shown(arjun.getSupportFragmentManager(), R.id.content_frame, LeaveFragment.class).getView();
        Spinner year = form.findViewById(R.id.year), leave = form.findViewById(R.id.leave);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The date below is picked in thisYear, so the spinner's last entry is taken to be the
        // current year.
        year.setSelection(year.getCount() - 1);
        // Lets any load set off by the year selection finish before the leave spinner is searched
        // for its entries.
        waitForTasks();
        choose(leave, "Casual Leave");
        waitForTasks();
        click(form.findViewById(R.id.date));
        pickDate(thisYear, Calendar.DECEMBER, 1);
        form.findViewById(R.id.lvapply).performClick();
        // The dd-MM-yyyy form the alert and the list rows use, e.g. "01-12-2026" when the year is
        // 2026.
        String day = "01-12-" + thisYear;
        waitForAlert("Leave applied for " + day);

        // meera sees it among the pending leaves and approves it
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        SecFragment leaves = openTile(approvals, "Leave", SecFragment.class);
        ListView list = leaves.getView().findViewById(R.id.l_approve_list);
        // Three rows: the two leaves in the data (20-11 and 23-11, as the reload at the end shows)
        // plus arjun's new one.
        waitUntil("three pending leaves", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 15_000);
        // the search box narrows the list to the casual leave
        ((EditText) leaves.getView().findViewById(R.id.edtSearch)).setText("CL");
        // "CL" keeps one visible row, the new casual leave, so child 0 below is that row.
        waitUntil("search", () -> shown(list, R.id.date).equals(Collections.singletonList(day)), 15_000);
        View row = list.getChildAt(0);
        assertEquals("E2001", text(row, R.id.empid));
        // The task's network step runs straight away inside execute(), as a busy thread pool may
        // do; the row's values must be set before execute() for this to send them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The finally block puts back the counting executor even if the click throws, so later
        // waits still see every task.
        try {
            row.findViewById(R.id.approve).performClick();
        } finally {
            countTasks();
        }
        waitForAlert("Leave approved");
        // the list is loaded again from the server without it
        waitUntil("list reloaded", () -> shown(list, R.id.date).equals(Arrays.asList("20-11-2026", "23-11-2026")), 15_000);
    }

    /**
     * Bulk approval with one row scrolled out of view: the assertions expect only the two
     * on-screen rows, 23-11 and 25-11, to be approved.
     */
    @Test
    public void twoLeavesApprovedTogether() throws Exception {
        // a third pending leave, from kiran, so the list scrolls
        post("/we_applyleave", "bukrs=ZAL100&idcrd=E3001&lv=cl&lvtype=F&lv_date=2026-11-25&remarks=Moving+house");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        View screen = openTile(approvals, "Leave", SecFragment.class).getView();
        ListView list = screen.findViewById(R.id.l_approve_list);
        waitUntil("three pending leaves", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 15_000);
        // scrolled to the end, the last two are on screen; a long press shows the bulk bar, then
        // select all and approve all
        list.setSelection(2);
        waitUntil("scrolled", () -> shown(list, R.id.date).equals(Arrays.asList("23-11-2026", "25-11-2026")), 15_000);
        list.getChildAt(1).findViewById(R.id.layout).performLongClick();
        assertTrue(screen.findViewById(R.id.llAll).isShown());
        screen.findViewById(R.id.cbSelectAll).performClick();
        screen.findViewById(R.id.approveall).performClick();
        // reloaded from the server: only the leave that was not selected is still pending
        waitUntil("both approved", () -> list.getAdapter().getCount() == 1
                && "Leave approved".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        // Lets the reloaded rows be laid out before their dates are read.
        idle();
        assertEquals(Collections.singletonList("20-11-2026"), shown(list, R.id.date));
    }

    @Test
    public void shortLeaveApprovalLowersHomeBadge() throws Exception {
        ActivityController<Home> home = homeWithBadge("meera", "Meera@123");
        TextView badge = home.get().findViewById(R.id.badge);
        // With one short leave approved, the badge should fall from "9" to "8".
        assertEquals("9", badge.getText().toString());
        Notification approvals = openApprovals(home.get());
        FirstFragment shortLeaves = openTile(approvals, "Shortleave", FirstFragment.class);
        ListView list = shortLeaves.getView().findViewById(R.id.sl_approve_list);
        waitUntil("pending short leave", () -> shown(list, R.id.date).equals(Collections.singletonList("16-11-2026")), 15_000);
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        waitForAlert("Short leave approved");
        assertEquals(Collections.emptyList(), shown(list, R.id.date));
        // Back to the grid and in again, so the empty list comes from the server and not only from
        // the row removed on screen.
        approvals.onBackPressed();
        ListView again = openTile(approvals, "Shortleave", FirstFragment.class).getView().findViewById(R.id.sl_approve_list);
        waitUntil("list loaded", () -> again.getAdapter() != null, 15_000);
        assertEquals(0, again.getAdapter().getCount());

        // back on Home the badge is counted again
        approvals.finish();
        home.pause().resume();
        waitUntil("badge 8", () -> home.get().findViewById(R.id.badge_layout1).isShown() && badge.getText().toString().equals("8"), 15_000);
    }

    @Test
    public void officialDutyApprovedSingly() throws Exception {
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        ListView list = openTile(approvals, "Official Duty", ThirdFragment.class).getView().findViewById(R.id.od_approve_list);
        // Both pending ODs are on screen, and the first one, 18-11, is approved.
        waitUntil("two pending ODs", () -> shown(list, R.id.date).equals(Arrays.asList("18-11-2026", "19-11-2026")), 15_000);
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        waitForAlert("Official duty approved");
        waitUntil("list reloaded", () -> shown(list, R.id.date).equals(Collections.singletonList("19-11-2026")), 15_000);
    }

    @Test
    public void officialDutiesRejectedInBulk() throws Exception {
        // a third pending OD, from kiran, so the list scrolls
        post("/we_applyod", "bukrs=ZAL100&idcrd=E3001&dat=2026-11-26&intme=10:00&outtme=12:00&rmks=Stock+audit&loc=");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        View screen = openTile(approvals, "Official Duty", ThirdFragment.class).getView();
        ListView list = screen.findViewById(R.id.od_approve_list);
        waitUntil("three pending ODs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 15_000);
        list.setSelection(2);
        // After setSelection(2), children 0 and 1 are the 19-11 and 26-11 rows.
        waitUntil("scrolled", () -> shown(list, R.id.date).equals(Arrays.asList("19-11-2026", "26-11-2026")), 15_000);
        list.getChildAt(1).findViewById(R.id.layout).performLongClick();
        screen.findViewById(R.id.cbSelectAll).performClick();
        screen.findViewById(R.id.rejectall).performClick();
        waitUntil("both rejected", () -> list.getAdapter().getCount() == 1
                && "Official duty rejected".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        idle();
        // Only 18-11, scrolled off screen, is left pending.
        assertEquals(Collections.singletonList("18-11-2026"), shown(list, R.id.date));
    }

    @Test
    public void markAttendanceApprovedAndNextRowStaysShown() throws Exception {
        // the tile opens only while single punch approval is off
        post("/__stub/set", "idcrd=E1001&modid.SINGLEPUNCHAPR=X");
        // a second request, from priya, besides arjun's in the data
        post("/web_mark_atten", "bukrs=ZAL100&idcrd=E2002&date=2026-11-17&type=F&mark_remarks=Forgot+to+punch&mark_location=Accounts+floor");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        ListView list = openTile(approvals, "Mark Attendance", FourthFragment.class).getView().findViewById(R.id.mark_approve_list);
        waitUntil("two requests", () -> shown(list, R.id.name).equals(Arrays.asList("Arjun Rao", "Priya Shah")), 15_000);
        // Approving row 0 drops it locally, and priya's request is drawn into the same child view.
        // The check below reads that view's visible name.
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        // the row is dropped and priya's request, now drawn in the same row view, is shown
        waitUntil("row removed", () -> "Attendance approved".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getCount() == 1, 15_000);
        idle();
        assertEquals(Collections.singletonList("Priya Shah"), shown(list, R.id.name));
        // Reopens the tile to confirm the server also has only priya's request left.
        approvals.onBackPressed();
        ListView again = openTile(approvals, "Mark Attendance", FourthFragment.class).getView().findViewById(R.id.mark_approve_list);
        waitUntil("list loaded", () -> shown(again, R.id.name).equals(Collections.singletonList("Priya Shah")), 15_000);
    }

    @Test
    public void cashLoanRejectedAndNextRowStaysShown() throws Exception {
        // the data's second cash loan (meera's own, id 90) is routed to her for this test only
        post("/__stub/set", "idcrd=E1001&approver=E1001");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        ListView list = openTile(approvals, "Cash Loan", SixFragment.class).getView().findViewById(R.id.loan_approve_list);
        waitUntil("two cash loans", () -> shown(list, R.id.name).equals(Arrays.asList("Arjun Rao", "Meera K Nair")), 15_000);
        // The amount column shows the loan as plain digits.
        assertEquals("5000", text(list.getChildAt(0), R.id.loan));
        list.getChildAt(0).findViewById(R.id.reject).performClick();
        waitUntil("row removed", () -> "Cash loan rejected".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getCount() == 1, 15_000);
        idle();
        assertEquals(Collections.singletonList("Meera K Nair"), shown(list, R.id.name));
        // Reopened so the remaining row comes from a fresh server load.
        approvals.onBackPressed();
        ListView again = openTile(approvals, "Cash Loan", SixFragment.class).getView().findViewById(R.id.loan_approve_list);
        waitUntil("list loaded", () -> shown(again, R.id.name).equals(Collections.singletonList("Meera K Nair")), 15_000);
    }

    @Test
    public void loanApproved() throws Exception {
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        ListView list = openTile(approvals, "Loan", FiveFragment.class).getView().findViewById(R.id.loan_approve_five_list);
        waitUntil("pending loan", () -> shown(list, R.id.name).equals(Collections.singletonList("Arjun Rao")), 15_000);
        View row = list.getChildAt(0);
        // The row shows both the loan amount and the guarantor's name.
        assertEquals("120000", text(row, R.id.loan));
        assertEquals("Priya Shah", text(row, R.id.guarantor));
        row.findViewById(R.id.approve).performClick();
        waitUntil("row removed", () -> "Loan approved".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getCount() == 0, 15_000);
        approvals.onBackPressed();
        ListView again = openTile(approvals, "Loan", FiveFragment.class).getView().findViewById(R.id.loan_approve_five_list);
        // An empty list gives no row count to wait on, so the wait ends when the latest dialog
        // (the loading one) is no longer showing.
        waitUntil("list loaded", () -> !ShadowDialog.getLatestDialog().isShowing(), 15_000);
        assertEquals(Collections.emptyList(), shown(again, R.id.name));
    }

    @Test
    public void singlePunchApproved() throws Exception {
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        // This screen uses a RecyclerView, and shown(ViewGroup) reads it the same way as a
        // ListView.
        RecyclerView list = openTile(approvals, "Single Punch Approval", SinglePunchApproval.class).getView()
                .findViewById(R.id.rvSinglePunchApproval);
        waitUntil("pending punch", () -> shown(list, R.id.txtName).equals(Collections.singletonList("Priya Shah")), 15_000);
        assertEquals("06:05:00", text(list.getChildAt(0), R.id.txtPunch));
        list.getChildAt(0).findViewById(R.id.txtApprove).performClick();
        // the list is loaded again and the server has nothing left
        waitUntil("list reloaded", () -> "No Data".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        assertTrue(ShadowToast.showedToast("Punch approved"));
        idle();
        assertEquals(Collections.emptyList(), shown(list, R.id.txtName));
    }

    @Test
    public void shortLeaveApprovalFailsThenSucceeds() throws Exception {
        // three more pending short leaves, so the list scrolls
        post("/we_applyod", "bukrs=ZAL100&idcrd=E2002&dat=2026-11-21&intme=10:00&outtme=11:00&rmks=Bank&type=S");
        post("/we_applyod", "bukrs=ZAL100&idcrd=E3001&dat=2026-11-22&intme=10:00&outtme=11:00&rmks=Clinic&type=S");
        post("/we_applyod", "bukrs=ZAL100&idcrd=E2001&dat=2026-11-24&intme=15:00&outtme=16:00&rmks=School&type=S");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        ListView list = openTile(approvals, "Shortleave", FirstFragment.class).getView().findViewById(R.id.sl_approve_list);
        waitUntil("four short leaves", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 15_000);
        // the server answers the approval with an error: the user is told and the list, loaded again,
        // has each leave once
        post("/__stub/fail", "path=we_sl_action&code=500");
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        waitForAlert("Message", "Try Again");
        waitForTasks();
        // After the failed action and the reload, the list still has four rows and none is
        // doubled.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("16-11-2026", shown(list, R.id.date).get(0));
        // approved again, its row is hidden; scrolled on, the rows that take its place are shown
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        waitForAlert("Message", "Short leave approved");
        idle();
        // Scrolls by the bottom of child 1 so that rows further down come into view.
        list.scrollListBy(list.getChildAt(1).getBottom());
        idle();
        List<String> dates = new ArrayList<>();
        // Collects every child's date, hidden or not. Removing the approved 16-11 once and
        // matching the visible list shows that its row is the only hidden child and that 24-11 is
        // now in view.
        for (int i = 0; i < list.getChildCount(); i++) dates.add(text(list.getChildAt(i), R.id.date));
        dates.remove("16-11-2026");
        assertTrue(dates.contains("24-11-2026"));
        assertEquals(dates, shown(list, R.id.date));
    }

    @Test
    public void leaveBulkSelectionFollowsTheTicks() throws Exception {
        post("/we_applyleave", "bukrs=ZAL100&idcrd=E3001&lv=cl&lvtype=F&lv_date=2026-11-25&remarks=Moving+house");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        View screen = openTile(approvals, "Leave", SecFragment.class).getView();
        ListView list = screen.findViewById(R.id.l_approve_list);
        waitUntil("three pending leaves", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 15_000);
        assertEquals(Arrays.asList("20-11-2026", "23-11-2026"), shown(list, R.id.date));
        // Leaves the first two rows ticked and the third unticked, with the list scrolled to the
        // third.
        selectAllRetickAndScroll(screen, list);
        screen.findViewById(R.id.approveall).performClick();
        // the two ticked leaves are approved; the third was never ticked
        waitUntil("both approved", () -> list.getAdapter().getCount() == 1
                && "Leave approved".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        idle();
        // Only the row never ticked, 25-11, stays pending.
        assertEquals(Collections.singletonList("25-11-2026"), shown(list, R.id.date));
    }

    @Test
    public void officialDutyBulkSelectionFollowsTheTicks() throws Exception {
        post("/we_applyod", "bukrs=ZAL100&idcrd=E3001&dat=2026-11-26&intme=10:00&outtme=12:00&rmks=Stock+audit&loc=");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        View screen = openTile(approvals, "Official Duty", ThirdFragment.class).getView();
        ListView list = screen.findViewById(R.id.od_approve_list);
        waitUntil("three pending ODs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 15_000);
        assertEquals(Arrays.asList("18-11-2026", "19-11-2026"), shown(list, R.id.date));
        selectAllRetickAndScroll(screen, list);
        // the user ticks the third as well, then rejects all three
        click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.cbMultiSelect));
        screen.findViewById(R.id.rejectall).performClick();
        waitUntil("all rejected", () -> list.getAdapter().getCount() == 0
                && "Official duty rejected".equals(ShadowToast.getTextOfLatestToast()), 15_000);
    }

    @Test
    public void failedApprovalsShowTheRowAgain() throws Exception {
        // Mark Attendance opens only with this setting, and it is one of the screens looped over
        // below.
        post("/__stub/set", "idcrd=E1001&modid.SINGLEPUNCHAPR=X");
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        // tile, screen, list, endpoint, a field of the row; the server answers the action with an error
        Object[][] screens = {
                {"Leave", SecFragment.class, R.id.l_approve_list, "we_l_action", R.id.date},
                {"Official Duty", ThirdFragment.class, R.id.od_approve_list, "we_od_action", R.id.date},
                {"Mark Attendance", FourthFragment.class, R.id.mark_approve_list, "web_mark_attn_status_chng", R.id.name},
                {"Cash Loan", SixFragment.class, R.id.loan_approve_list, "web_cash_loan_status_chng", R.id.name},
        };
        // Each pass opens a tile, arms a 500 for that screen's action endpoint, approves the top
        // row, checks it is still shown, then goes back to the grid for the next tile.
        for (Object[] s : screens) {
            // The array holds Object, so the tile, class and ids are cast back to their types.
            ListView list = openTile(approvals, (String) s[0], (Class<? extends Fragment>) s[1]).getView().findViewById((Integer) s[2]);
            waitUntil(s[0] + " list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15_000);
            idle();
            List<String> rows = shown(list, (Integer) s[4]);
            // Clears earlier toasts so that a "Try Again" from an earlier screen cannot satisfy
            // this screen's check.
            ShadowToast.reset();
            post("/__stub/fail", "path=" + s[3] + "&code=500");
            list.getChildAt(0).findViewById(R.id.approve).performClick();
            waitForTasks();
            // the user is told, and the row is still there to act on
            assertTrue(s[0] + " told", ShadowToast.showedToast("Try Again")
                    || "Try Again".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            assertEquals(s[0] + " rows", rows, shown(list, (Integer) s[4]));
            approvals.onBackPressed();
        }
    }

    @Test
    public void listsTurnedWhileLoading() throws Exception {
        post("/__stub/set", "idcrd=E1001&modid.SINGLEPUNCHAPR=X");
        Home home = homeWithBadge("meera", "Meera@123").get();
        home.findViewById(R.id.notify).performClick();
        // Keeps the controller instead of using openApprovals, because recreate() needs it.
        ActivityController<Notification> approvals = Robolectric.buildActivity(Notification.class, started(Notification.class)).setup();
        Object[][] screens = {
                {"Shortleave", FirstFragment.class, R.id.sl_approve_list},
                {"Leave", SecFragment.class, R.id.l_approve_list},
                {"Official Duty", ThirdFragment.class, R.id.od_approve_list},
                {"Mark Attendance", FourthFragment.class, R.id.mark_approve_list},
                {"Cash Loan", SixFragment.class, R.id.loan_approve_list},
        };
        for (Object[] s : screens) {
            // the screen turns while the list is still loading; the reply for the old screen comes after
            List<Runnable> held = new ArrayList<>();
            // Tasks are held in a list instead of run, so each load is still pending when the
            // activity is recreated.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            try {
                openTile(approvals.get(), (String) s[0], (Class<? extends Fragment>) s[1]);
                approvals.recreate();
            } finally {
                countTasks();
            }
            // Runs the held loads on this thread, after the recreate, so their replies reach the
            // old fragment. The restored fragment must then fill its own list.
            held.forEach(Runnable::run);
            ListView list = shown(approvals.get().getSupportFragmentManager(), R.id.fragment_frame, (Class<? extends Fragment>) s[1])
                    .getView().findViewById((Integer) s[2]);
            waitUntil(s[0] + " list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15_000);
            // Back to the grid before the next tile in the table.
            approvals.get().onBackPressed();
        }
    }

    @Test
    public void singlePunchListLeftBeforeItsReply() throws Exception {
        Notification approvals = openApprovals(homeWithBadge("meera", "Meera@123").get());
        // Armed before the tap, so the single punch list load fails.
        post("/__stub/fail", "path=we_single_punch_approval&code=500");
        // the user goes back to the grid before the (failing) load answers
        tapTile(approvals, "Single Punch Approval");
        // Runs the fragment transaction now, so the check below sees SinglePunchApproval before
        // back is pressed.
        approvals.getSupportFragmentManager().executePendingTransactions();
        assertTrue(approvals.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof SinglePunchApproval);
        approvals.onBackPressed();
        // This list loads through the OkHttp client, not an AsyncTask, so the wait is for its
        // dispatcher to have no running calls.
        waitUntil("the reply", () -> RetrofitInstance.okHttpClient.dispatcher().runningCallsCount() == 0, 15_000);
        idle();
        // Once the failing reply has come in, the grid screen must still be the one shown.
        assertTrue(approvals.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof Home_notification);
    }

    // ---- helpers --------------------------------------------------------------------------

    /**
     * Long press, scroll half a row so that two rows show, select all, untick the second and tick
     * it again, then scroll on to the third row: not selected, it shows no tick.
     */
    private static void selectAllRetickAndScroll(View screen, ListView list) {
        // getChildAt indexes the children laid out on screen, not adapter positions, so after each
        // scroll index 0 is whichever row is on top.
        list.getChildAt(0).findViewById(R.id.layout).performLongClick();
        idle();
        list.scrollListBy(list.getChildAt(0).getHeight() / 2);
        idle();
        click(screen.findViewById(R.id.cbSelectAll));
        CheckBox second = list.getChildAt(1).findViewById(R.id.cbMultiSelect);
        click(second);
        click(second);
        // Brings the second row to the top.
        list.scrollListBy(list.getChildAt(1).getTop());
        idle();
        // Scrolls so the third row comes in and is bound from a recycled view, which may carry an
        // old tick.
        list.scrollListBy(list.getChildAt(0).getBottom() - list.getHeight() / 2);
        idle();
        // Position 2 must be laid out for the tick check below to be about the third row.
        assertEquals(2, list.getLastVisiblePosition());
        assertFalse(((CheckBox) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.cbMultiSelect)).isChecked());
    }

    /** Signs in through Login's form and opens the Home the app starts, once its badge is counted. */
    private static ActivityController<Home> homeWithBadge(String user, String pass) throws Exception {
        ActivityController<Home> home = homeController(user, pass);
        // Badge_layout1 showing marks that the count has arrived.
        waitUntil("badge", () -> home.get().findViewById(R.id.badge_layout1).isShown(), 15_000);
        return home;
    }

    /** Taps Home's bell and opens the approvals screen it starts. */
    private static Notification openApprovals(Home home) throws Exception {
        home.findViewById(R.id.notify).performClick();
        // started() asserts the intent is for Notification. The activity is then built from that
        // intent, because it is not launched on its own here.
        return Robolectric.buildActivity(Notification.class, started(Notification.class)).setup().get();
    }

    /** Taps the grid tile whose caption is the heading with its count, e.g. "Leave \n(2)". */
    private static <T extends Fragment> T openTile(Notification approvals, String heading, Class<T> screen) throws Exception {
        tapTile(approvals, heading);
        return shown(approvals.getSupportFragmentManager(), R.id.fragment_frame, screen);
    }

    private static void tapTile(Notification approvals, String heading) {
        idle();
        GridView grid = approvals.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // Captions carry a varying count after the heading, as in "Leave \n(2)", so only the
            // heading plus " \n(" is matched.
            if (text(tile, R.id.txt).startsWith(heading + " \n(")) {
                grid.performItemClick(tile, i, 0);
                return;
            }
        }
        throw new AssertionError("no tile " + heading);
    }

    private static <T extends Fragment> T shown(androidx.fragment.app.FragmentManager fm, int frame, Class<T> screen) {
        // Idles first so pending fragment transactions have run before the frame is read.
        idle();
        Fragment f = fm.findFragmentById(frame);
        assertTrue("showing " + f, screen.isInstance(f));
        return screen.cast(f);
    }

    /** The field's text in each row the list shows on screen, top to bottom. */
    private static List<String> shown(ViewGroup list, int field) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(field);
            // Skips children with no such field and rows hidden on screen, such as one just
            // approved. Works for any ViewGroup, so it reads ListView and RecyclerView alike.
            if (v != null && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
