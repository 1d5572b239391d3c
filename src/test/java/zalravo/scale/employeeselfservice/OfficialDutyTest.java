package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("1.30", text(v, R.id.duration));
        ((EditText) v.findViewById(R.id.remarks)).setText("Bank audit");
        click(v.findViewById(R.id.apply));
        waitForAlert("success", "Official duty applied for 22-12-2026");

        click(v.findViewById(R.id.report));
        Fragment report = shown(home);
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
}
