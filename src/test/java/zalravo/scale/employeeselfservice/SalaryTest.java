/*
 * Drives the salary screen through its month picker and checks the figures the slip and its four
 * breakdown popups show, the day-by-day verify list, and two ways a request can end without a
 * slip. slipForNovember is the shared entry point. It opens the screen from the drawer and fills
 * the picker dialog that appears on open. It then presses search and waits until the verify button
 * turns visible, which marks an arrived slip. popup and text read values from the dialogs a tap on
 * a total opens, and each test signs in afresh.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalaryTest extends AppTestBase {

    /** Opens the salary screen from the drawer and searches November 2026 in the picker it shows. */
    private static Fragment slipForNovember(Home home) throws Exception {
        Fragment salary = drawer(home, R.id.salary);
        Dialog picker = ShadowDialog.getLatestDialog();
        Spinner year = picker.findViewById(R.id.year), month = picker.findViewById(R.id.month);
        // The year list is expected to end at the current year, so its last adapter item is
        // compared with today's year from Calendar.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                year.getAdapter().getItem(year.getAdapter().getCount() - 1));
        choose(year, "2026");
        // Position 10 is the eleventh month, November, which matches the period 11-2026 the verify
        // screen shows later.
        month.setSelection(10);
        picker.findViewById(R.id.search).performClick();
        View verify = salary.getView().findViewById(R.id.verify);
        // The verify button turning visible is the signal that the slip reply has been applied to
        // the screen.
        waitUntil("salary slip", () -> verify.getVisibility() == View.VISIBLE, WAIT);
        waitForTasks();
        return salary;
    }

    private static Dialog popup(Fragment salary, int id) {
        click(salary, id);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void salarySlipForAMonthShowsTotalsAndBreakdowns() throws Exception {
        Fragment salary = slipForNovember(signIn("arjun", "Arjun@123"));
        View v = salary.getView();
        assertEquals("31738.33", text(v, R.id.gross));
        assertEquals("31738.33", text(v, R.id.earning));
        assertEquals("8720.00", text(v, R.id.deduction));
        // Net is earnings minus deductions: 31738.33 - 8720.00 = 23018.33. Here gross and total
        // earnings agree.
        assertEquals("23018.33", text(v, R.id.net));

        Dialog gross = popup(salary, R.id.gsalary);
        assertEquals("20000.00", text(gross, R.id.basfix));
        assertEquals("3000.00", text(gross, R.id.special));
        // Rows the slip has no value for are expected hidden with GONE rather than shown empty,
        // like the medical row here and the ESI row below.
        assertEquals(View.GONE, gross.findViewById(R.id.medicallayout).getVisibility());

        // PROTHRS is "X" for the company: the OT rows show
        Dialog net = popup(salary, R.id.netpayable);
        assertEquals("19/1/8/1/1/0/0/0", text(net, R.id.present));
        assertEquals("168.00", text(net, R.id.workinghours));
        assertEquals(View.VISIBLE, net.findViewById(R.id.ll_ot).getVisibility());
        // The 1.50 overtime hours reappear on one day of the verify list as 01:30.
        assertEquals("1.50", text(net, R.id.othours));

        Dialog earn = popup(salary, R.id.totalearning);
        assertEquals("19333.33", text(earn, R.id.basic));
        assertEquals(View.VISIBLE, earn.findViewById(R.id.overtimelayout).getVisibility());
        assertEquals("225.00", text(earn, R.id.ot));
        assertEquals(View.GONE, earn.findViewById(R.id.medicallayout).getVisibility());

        Dialog ded = popup(salary, R.id.totaldeduction);
        assertEquals("2320.00", text(ded, R.id.pfemp));
        assertEquals("1200.00", text(ded, R.id.tdsded));
        assertEquals(View.VISIBLE, ded.findViewById(R.id.tdslayout).getVisibility());
        assertEquals(View.GONE, ded.findViewById(R.id.esilayout).getVisibility());
    }

    @Test
    public void salaryVerifyListsThatMonthsDays() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment salary = slipForNovember(home);
        click(salary, R.id.verify);
        Fragment verify = shown(home);
        assertTrue(verify instanceof SalaryVerifyFragment);
        assertEquals("11-2026", text(verify.getView(), R.id.verify_period));
        ListView list = waitForRows(verify.getView().findViewById(R.id.verify_list), "verify rows");
        // The November 2026 slip is expected to list 9 days.
        assertEquals(9, list.getAdapter().getCount());
        View late = row(list, R.id.v_date, "03-11-2026");
        assertNotNull(late);
        // Checks a late day. An in-time of 09:25:00 against a shift start of 09:00:00 gives 00:25
        // late, and 09:25:00 to 18:00:30 gives 08:35 net, with the seconds dropped.
        assertEquals("09:00:00", text(late, R.id.v_shiftin));
        assertEquals("09:25:00", text(late, R.id.v_intime));
        assertEquals("18:00:30", text(late, R.id.v_outtime));
        assertEquals("00:25", text(late, R.id.v_latecom));
        assertEquals("08:35", text(late, R.id.v_nethr));
        // The row at position 5 carries 01:30 of overtime, matching the 1.50 hours the net popup
        // shows.
        assertEquals("01:30", text(list.getAdapter().getView(5, null, list), R.id.v_othr));

        // back goes to the salary screen again
        home.onBackPressed();
        assertTrue(shown(home) instanceof SalaryFragment);
    }

    @Test
    public void leavingBeforeTheReplyClosesTheLoader() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        drawer(home, R.id.salary);
        // Search is pressed without choosing anything, so the request uses the picker's default
        // month, which the next test shows is the current one.
        ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
        // the user goes home before the reply (salary not processed) comes back
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.home));
        home.getSupportFragmentManager().executePendingTransactions();
        waitForTasks();
        assertTrue(shown(home) instanceof HomeFragment);
        assertFalse(Home.myloader.isShowing());
    }

    @Test
    public void monthNotProcessedShowsServerMessageAndReopensPicker() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment salary = drawer(home, R.id.salary);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.search).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added. In March it is 2 and the message reads
        // 3/<year>.
        AlertDialog alert = waitForAlert("Salary is not processed for " + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR));
        assertEquals(View.GONE, salary.getView().findViewById(R.id.verify).getVisibility());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog again = ShadowDialog.getLatestDialog();
        // Confirming the alert must open a new picker dialog, not show the first one again.
        assertTrue(again != picker && again.isShowing());
        assertNotNull(again.findViewById(R.id.month));
    }
}
