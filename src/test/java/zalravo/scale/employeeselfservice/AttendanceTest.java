/*
 * Drives the attendance screen under Robolectric. After sign-in it opens the screen from the
 * drawer, picks a year and month in the search dialog, and checks the listed days, one row's times
 * and status, the photo dialog and the text filter. The month search and the filter share one
 * ListView, so every later assertion reads the same adapter after each step. It then turns the
 * network off and on to check that a failed search only raises a toast, and that a search made
 * while a filter is typed still brings back all nine days.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestBase {

    @Test
    public void monthShowsTheDaysAndTheFilterNarrowsThem() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment screen = drawer(home, R.id.attendance);
        // the current month (December 2026) has no records yet
        waitForAlert("Attendance", "No record found");

        searchMonth(screen, "2026", "November");
        ListView list = waitForRows(screen.getView().findViewById(R.id.attendancelist), "November's days");
        // Nine rows for the chosen month; the filtered count and the count after the second search
        // are both compared against this.
        assertEquals(9, list.getAdapter().getCount());
        View late = row(list, R.id.date, "03-11-2026(Tuesday)");
        assertNotNull(late);
        assertEquals("GS", text(late, R.id.shiftcode));
        assertEquals("09:00:00 - 18:00:00", text(late, R.id.shift));
        assertEquals("09:25:00", text(late, R.id.empin));
        assertEquals("18:00:30", text(late, R.id.empout));
        // Late is the gap from shift start to punch-in: 09:00:00 to 09:25:00 gives 00:25, shown as
        // hours:minutes.
        assertEquals("00:25", text(late, R.id.late));
        assertEquals("Present", text(late, R.id.desc));
        View photoDay = row(list, R.id.date, "04-11-2026(Wednesday)");
        assertEquals("Early Going: 00:30", text(photoDay, R.id.early_coming));
        // the camera icon shows the day's photo through Glide
        click(photoDay.findViewById(R.id.showImg));
        ImageView photo = latestDialog().findViewById(R.id.openImg);
        // The dialog's image arrives asynchronously, so the test polls until the drawable is a
        // bitmap rather than asserting at once.
        waitUntil("the day's photo", () -> photo.getDrawable() instanceof BitmapDrawable, WAIT);
        assertEquals("Regional Holiday", text(row(list, R.id.date, "10-11-2026(Tuesday)"), R.id.desc));
        assertEquals("Leave (CL)", text(row(list, R.id.date, "06-11-2026(Friday)"), R.id.desc));

        EditText filter = screen.getView().findViewById(R.id.edtSearch);
        filter.setText("absent");
        // Typing narrows the same adapter at once, with no wait for a reply, and one of the nine
        // days matches.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("11-11-2026(Wednesday)", text(list.getAdapter().getView(0, null, list), R.id.date));
        // a search without the network says so; searching again, with it, after a filter shows
        // the month's days once and no such message
        network(false);
        searchMonth(screen, "2026", "November");
        waitForToast("Check internet connection");
        // Clears the recorded toast so that the null check after the second search shows that
        // search raised none.
        ShadowToast.reset();
        network(true);
        searchMonth(screen, "2026", "November");
        // The shared loader dialog closing marks the reply as handled, so the count is read only
        // after that.
        waitUntil("November's reply", () -> !Home.myloader.isShowing(), WAIT);
        assertEquals(9, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Clearing the filter brings the count back to nine, so the filter worked over the
        // reloaded month rather than replacing its rows.
        filter.setText("");
        assertEquals(9, list.getAdapter().getCount());
    }

    /**
     * Opens the search dialog from the screen's button, sets both spinners by their text and
     * submits; the caller waits for the result.
     */
    private static void searchMonth(Fragment screen, String year, String month) {
        click(screen.getView().findViewById(R.id.searchattend));
        Dialog search = latestDialog();
        choose((Spinner) search.findViewById(R.id.year), year);
        choose((Spinner) search.findViewById(R.id.month), month);
        click(search.findViewById(R.id.search));
    }
}
