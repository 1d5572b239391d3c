/*
 * Covers the TDS saving flow: declaring an amount with a proof file, the upload service the save
 * starts, and the report that lists, downloads and deletes that declaration. It also checks the
 * report's status filter, failures while master lists or uploads load, and the drawer flag that
 * hides the screen. saveWithProof is the shared setup. It waits for each master spinner to fill
 * before selecting, because the saving heads are only awaited after a type is chosen. It leaves
 * one declaration under Public Provident Fund, which ppfRow later finds in the report.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zalravo.scale.employeeselfservice.glide.UploadingForegroundService;

@RunWith(RobolectricTestRunner.class)
public class TdsTest extends AppTestBase {

    /** Selects as a tap in the drop-down does; the listener runs once, on layout. */
    private static void select(Fragment f, int spinnerId, int position) {
        ((Spinner) f.getView().findViewById(spinnerId)).setSelection(position, false);
        shown((Home) f.getActivity());
    }

    private static int count(Fragment f, int spinnerId) {
        // Counts the adapter's entries, so the waits below can tell when a master list reply has
        // filled a spinner.
        return ((Spinner) f.getView().findViewById(spinnerId)).getAdapter().getCount();
    }

    /** The report's row for Public Provident Fund, once the list has loaded. */
    private static View ppfRow(Home home) throws Exception {
        click(shown(home), R.id.tdsreport);
        Fragment report = shown(home);
        assertTrue(report instanceof TDSReport);
        ListView list = waitForRows(report.getView().findViewById(R.id.leavelist), "TDS report rows");
        // Returns null when the report has no such row, which the delete test relies on.
        return row(list, R.id.type, "Public Provident Fund");
    }

    /** Declares 18000 under Public Provident Fund with one proof file and saves it. */
    private static void saveWithProof(Home home, byte[] proof) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment tds = drawer(home, R.id.tdsSaving);
        // Both counts share one wait, so selection starts only after both the year reply and the
        // type reply have arrived.
        waitUntil("TDS masters", () -> count(tds, R.id.sp_year) == 3 && count(tds, R.id.sp_type) == 4, WAIT);
        select(tds, R.id.sp_year, 1);
        select(tds, R.id.sp_type, 1);
        // Saving heads depend on the chosen type, so they are awaited only after the type has been
        // selected.
        waitUntil("saving heads", () -> count(tds, R.id.sp_saving) == 4, WAIT);
        select(tds, R.id.sp_saving, 2);
        ((EditText) tds.getView().findViewById(R.id.edt_amount)).setText("18000");

        click(tds, R.id.btn_attach);
        ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
        pickFile(home, "ppf_passbook.pdf", proof);
        RecyclerView files = tds.getView().findViewById(R.id.rv_files);
        assertEquals(1, files.getAdapter().getItemCount());

        click(tds, R.id.btn_save);
        waitForAlert("Saved successfully");
        // A successful save is expected to clear the attached files.
        assertEquals(0, files.getAdapter().getItemCount());
    }

    @Test
    public void declarationWithProofIsListedDownloadedAndDeleted() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        byte[] proof = "%PDF-1.4 PPF passbook 2026".getBytes(StandardCharsets.UTF_8);
        saveWithProof(home, proof);
        // the host runs the upload service the screen started
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(UploadingForegroundService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start ID 1. The outcome of the upload then arrives
        // as an alert.
        Robolectric.buildService(UploadingForegroundService.class, started).create().startCommand(0, 1);
        waitForAlert("Proof files uploaded");

        View row = ppfRow(home);
        assertNotNull(row);
        assertEquals("18000", text(row, R.id.amount));
        assertEquals("2026", text(row, R.id.year));
        // Files is shown as the attachment link when proofs exist. The pending row in the approval
        // test shows empty text there instead.
        assertEquals("Files", text(row, R.id.attachment));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete).getVisibility());

        row.findViewById(R.id.attachment).performClick();
        ListView fileList = ShadowDialog.getLatestDialog().findViewById(R.id.leavelist);
        View file = fileList.getAdapter().getView(0, null, fileList);
        String name = text(file, R.id.imagename);
        // Stored file names follow tds_<number>_file_<number>. The name is passed as the message
        // so that a mismatch shows it.
        assertTrue(name, name.matches("tds_\\d+_file_\\d+"));
        post("/__stub/fail", "path=" + name + "&code=500");
        // The first download is failed with 500 through /__stub/fail. The retry right after it
        // succeeds, so the failure covers one request, and the saved bytes must equal the uploaded
        // proof.
        file.findViewById(R.id.download).performClick();
        waitForToast("Download failed");
        file.findViewById(R.id.download).performClick();
        // The success toast text begins with a space and is matched exactly.
        waitForToast(" Downloaded");
        assertArrayEquals(proof, Files.readAllBytes(downloaded(name).toPath()));

        row.findViewById(R.id.img_delete).performClick();
        waitForToast("Deleted successfully");
        home.onBackPressed();
        assertTrue(shown(home) instanceof TDSFragment);
        // After the delete, going back reopens the TDS screen, and a freshly loaded report no
        // longer has the row.
        assertNull(ppfRow(home));
    }

    @Test
    public void refusedProofUploadStopsTheForegroundUpload() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        saveWithProof(home, "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

        // The failure is posted before the service starts, so the upload request it sends is the
        // one refused.
        post("/__stub/fail", "path=we_save_tds_files&code=500");
        Intent started = shadowOf(app()).getNextStartedService();
        UploadingForegroundService service = Robolectric.buildService(UploadingForegroundService.class, started)
                .create().startCommand(0, 1).get();
        // The foreground notification ID is the FileID extra parsed as an int. parseInt would
        // throw if the extra were not numeric.
        assertEquals(Integer.parseInt(started.getStringExtra(UploadingForegroundService.FileID)),
                shadowOf(service).getLastForegroundNotificationId());
        waitUntil("the upload service to stop", () -> shadowOf(service).isStoppedBySelf(), WAIT);
    }

    @Test
    public void approvedDeclarationCannotBeDeleted() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment tds = tile(home, "TDS");
        assertTrue(tds instanceof TDSFragment);
        click(tds, R.id.tdsreport);
        ListView list = waitForRows(shown(home).getView().findViewById(R.id.leavelist), "TDS report rows");
        View approved = row(list, R.id.type, "Life Insurance Premium");
        // Approved rows hide delete with INVISIBLE, keeping its layout space, while pending rows
        // keep it VISIBLE.
        assertEquals(View.INVISIBLE, approved.findViewById(R.id.img_delete).getVisibility());
        View pending = row(list, R.id.type, "Medical Insurance (Self)");
        assertEquals(View.VISIBLE, pending.findViewById(R.id.img_delete).getVisibility());
        assertEquals("", text(pending, R.id.attachment));

        // the first status offered, Pending, filters out the approved row
        waitForTasks();
        click(shown(home), R.id.search);
        Dialog filters = latestDialog();
        Spinner status = filters.findViewById(R.id.sp_status);
        // Position 1 is Pending, so position 0 holds another entry. Each item is a struct_type
        // whose value is its label.
        assertEquals("Pending", ((struct_type) status.getAdapter().getItem(1)).getValue());
        status.setSelection(1);
        // Idles after selecting so any queued selection callback runs before search is pressed.
        idle();
        click(filters.findViewById(R.id.search));
        // The wait ends once the approved row disappears. The pending row must then still be
        // listed.
        waitUntil("the filtered report", () -> row(list, R.id.type, "Life Insurance Premium") == null, WAIT);
        assertNotNull(row(list, R.id.type, "Medical Insurance (Self)"));
    }

    @Test
    public void leavingTheReportBeforeItsReplyReturnsToTds() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment tds = drawer(home, R.id.tdsSaving);
        waitForTasks();
        tds.getView().findViewById(R.id.tdsreport).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Pending transactions are executed so the report is checked as the content_frame fragment
        // right after the click, before any reply. Back is then pressed at that point.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TDSReport);
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        waitForTasks();
        assertTrue(shown(home) instanceof TDSFragment);
    }

    @Test
    public void filtersOpenAfterTheirListsFailedToLoad() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        Fragment tds = drawer(home, R.id.tdsSaving);
        waitForTasks();
        // Failing the master list call leaves the status spinner empty. The filter dialog must
        // still open, and its search must still return the unfiltered rows.
        post("/__stub/fail", "path=we_tds_master&code=500");
        click(tds, R.id.tdsreport);
        ListView list = waitForRows(shown(home).getView().findViewById(R.id.leavelist), "TDS report rows");
        waitForTasks();
        click(shown(home), R.id.search);
        Dialog filters = latestDialog();
        assertEquals(0, ((Spinner) filters.findViewById(R.id.sp_status)).getAdapter().getCount());
        click(filters.findViewById(R.id.search));
        waitForTasks();
        assertNotNull(row(list, R.id.type, "Life Insurance Premium"));
    }

    @Test
    public void drawerItemFollowsTheTdsFlag() throws Exception {
        // With MBTDS set to X for this user, the TDS drawer item is expected hidden.
        post("/__stub/set", "idcrd=E2002&stngs.MBTDS=X");
        Home home = signIn("priya", "Priya@123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.tdsSaving).isVisible());
    }
}
