/*
 * Walks one expense claim from entry to deletion. The claim form gets a head, a date two days
 * back, an amount, remarks, a payment source and an attached file, and is then saved. The report
 * is checked for that row, and its attachment is downloaded and compared byte for byte, then made
 * to fail. Finally the row is deleted and the report no longer lists it. claimRow ties the steps
 * together: it opens the report from whichever fragment is shown and finds a row by its remarks,
 * so it works both after saving and after going back.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTest extends AppTestBase {

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** The report's row with these remarks, once the list has loaded. */
    private static View claimRow(Home home, String remarks) throws Exception {
        // Clicks the report button on the fragment currently shown, so the caller must be on the
        // claim screen first.
        click(shown(home), R.id.expreport);
        Fragment report = shown(home);
        assertTrue(report instanceof ExpenseReport);
        ListView list = waitForRows(report.getView().findViewById(R.id.leavelist), "expense report rows");
        // Null when no row carries these remarks, which the check after deletion relies on.
        return row(list, R.id.tvRemarks, remarks);
    }

    @Test
    public void claimWithAttachmentIsListedDownloadedAndDeleted() throws Exception {
        // Granted up front for the attachment download later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home home = signIn("arjun", "Arjun@123");
        Fragment claim = tile(home, "Expense Claim");
        assertTrue(claim instanceof ExpenseFragment);
        Spinner heads = claim.getView().findViewById(R.id.sp_exptype);
        // The heads are filled from the server, so selection waits until all five are present;
        // index 3 is the head the report later shows as [3] Accommodation.
        waitUntil("expense heads", () -> heads.getAdapter().getCount() == 5, WAIT);
        heads.setSelection(3, false);

        Calendar day = Calendar.getInstance();
        // Two days before today, so the expected date text is worked out at run time rather than
        // fixed.
        day.add(Calendar.DAY_OF_MONTH, -2);
        click(claim, R.id.tv_date);
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calendar months start at zero, hence the +1: month index 2 is written as 03 in the
        // report's year-month-day form.
        String iso = String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        type(claim, R.id.edt_amount, "2300");
        type(claim, R.id.edt_remarks, "Hotel stay");
        type(claim, R.id.edt_sop, "Card");

        click(claim, R.id.btn_attach);
        byte[] bill = "hotel bill 2300".getBytes(StandardCharsets.UTF_8);
        pickFile(home, "hotel_bill.txt", bill);
        assertTrue(text(claim.getView(), R.id.tv_filename).length() > 0);
        click(claim, R.id.btn_save);
        waitForAlert("Expense claim saved");

        View row = claimRow(home, "Hotel stay");
        assertNotNull(row);
        assertEquals("2300", text(row, R.id.amount));
        assertEquals("[3] Accommodation", text(row, R.id.expenseclaim));
        assertEquals(iso, text(row, R.id.datwise));
        assertEquals("Card", text(row, R.id.txtHeadSop));
        assertEquals("Pending", text(row, R.id.tvStatus));
        assertEquals("Download", text(row, R.id.attachment));

        row.findViewById(R.id.attachment).performClick();
        waitForToast(" Downloaded");
        // The saved file is found by its name pattern; dropping its first seven characters gives
        // the name that downloaded() and the failure setting take.
        String[] saved = downloaded("").getParentFile().list((d, n) -> n.matches("ZAL100_exp_\\d+_file_\\d+"));
        assertEquals(1, saved.length);
        assertArrayEquals(bill, Files.readAllBytes(downloaded(saved[0].substring(7)).toPath()));
        // Makes the server answer this file's path with status 500, so the second tap must report
        // a failed download.
        post("/__stub/fail", "path=" + saved[0].substring(7) + "&code=500");
        row.findViewById(R.id.attachment).performClick();
        waitForToast("Download failed");

        row.findViewById(R.id.img_delete).performClick();
        waitForToast("Deleted successfully");
        // Back returns to the claim form, where claimRow can open the report again.
        home.onBackPressed();
        assertTrue(shown(home) instanceof ExpenseFragment);
        assertNull(claimRow(home, "Hotel stay"));
    }
}
