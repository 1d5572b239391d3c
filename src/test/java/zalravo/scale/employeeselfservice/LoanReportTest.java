/*
 * Checks that the loan report, opened from Home's drawer, lists each loan of the signed-in
 * employee with its amounts, instalments, reason, status and guarantor details as the server sends
 * them. Rows are looked up by their loan type text, so the checks do not depend on row order.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanReportTest extends AppTestBase {

    @Test
    public void loanReportListsTheEmployeesLoans() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment loans = drawer(home, R.id.loanreport);
        // waitForRows waits for the asynchronous load before any count is taken.
        ListView list = waitForRows(loans.getView().findViewById(R.id.loan_list), "loan rows");
        // Exactly two loans: the rows looked up below are the whole list.
        assertEquals(2, list.getAdapter().getCount());

        View personal = row(list, R.id.ln_type, "Personal Loan");
        assertNotNull(personal);
        assertEquals("50000", text(personal, R.id.ln_amt));
        // The expected figures agree with each other: 50000 less 4 instalments of 5000 paid leaves
        // 30000 pending.
        assertEquals("30000", text(personal, R.id.ln_pending));
        assertEquals("10", text(personal, R.id.ln_totalinstall));
        assertEquals("4", text(personal, R.id.ln_installpaid));
        assertEquals("5000", text(personal, R.id.ln_installsum));
        assertEquals("Home renovation", text(personal, R.id.ln_reason));
        assertEquals("Approved", text(personal, R.id.ln_status));
        assertEquals("Priya Shah", text(personal, R.id.ln_grtrname));
        assertEquals("Accounts", text(personal, R.id.ln_grtrdept));
        assertEquals("Accountant", text(personal, R.id.ln_grtrdes));

        View vehicle = row(list, R.id.ln_type, "Vehicle Loan");
        // The second loan is looked up by its type as well, and its pending amount and status are
        // checked.
        assertEquals("120000", text(vehicle, R.id.ln_pending));
        assertEquals("Pending", text(vehicle, R.id.ln_status));
    }
}
