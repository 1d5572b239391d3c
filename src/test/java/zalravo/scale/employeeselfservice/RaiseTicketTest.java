/*
 * Drives the ticket screen. A group is picked from the group list, users are assigned through the
 * assignment dialogs, list and classification come from the category dialog, and attachments are
 * added from the camera and from the file picker. Save must produce a new "Ticket N saved"
 * message, and the ticket must then appear on the Ongoing tab. Attachments are fed in by hand:
 * takePhoto prepares a file, a shadow ContentResolver insert and a cursor for the camera's
 * thumbnail, and pickDocument runs the picker activity for real and returns its result to the
 * screen. The attachment list belongs to one ticket: after a save it starts over. The tests also
 * check that a group without presets drops the previous group's presets, that a blank title is
 * refused, that sub-user pickers without their upper user show no users, and that leaving the form
 * while its requests run still lets the ticket save.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import zalravo.scale.employeeselfservice.raise_ticket.RaiseTicket;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_assignment;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_category;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_group_list;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_show_user_list;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.OngoingTickets;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;

@RunWith(RobolectricTestRunner.class)
public class RaiseTicketTest extends TicketTestBase {
    /**
     * Decoded from Base64 once and written as the photo file's content.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4UaEBRwzEcQBTUhaBGaoOzwAAAABJRU5ErkJggg==");

    /**
     * Saves a ticket with an assignee, list, classification and two attachments, then a second
     * ticket with one. Both must appear among ongoing tickets with their own attachment counts.
     */
    @Test
    public void ticketWithAssigneeAndTwoAttachmentsShowsAmongOngoing() throws Exception {
        RaiseTicket screen = openTickets("arjun", "Arjun@123");
        View form = pickGroup(screen, 0);

        assignMainUser(form, 0);
        // The chip shows the user's display name, while the ongoing row checked below shows the
        // user's login instead.
        assertEquals("Ravi Kumar", ((TextView) form.findViewById(R.id.chipMainUser)).getText().toString());
        pickCategory(form, R.id.ivList, R.id.spList, "VPN");
        pickCategory(form, R.id.ivClassi, R.id.spClassification, "Software");
        // Granted before Add files, because the attachment chooser starts the camera and the file
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView files = form.findViewById(R.id.rvFiles);
        takePhoto(screen, form);
        // Uploads finish asynchronously, so the test waits for the list to grow instead of
        // counting at once.
        waitUntil("photo uploaded", () -> files.getAdapter().getItemCount() == 1, WAIT);
        pickDocument(screen, form, "quote.pdf");
        waitUntil("document uploaded", () -> files.getAdapter().getItemCount() == 2, WAIT);
        // Row index 1 is the document, after the photo in row 0.
        assertEquals("quote.pdf", text(row(files, 1), R.id.txtFileName));

        ((EditText) form.findViewById(R.id.edtTitle)).setText("Monitor flickers");
        ((EditText) form.findViewById(R.id.edtDesc)).setText("Second monitor flickers after lunch");
        // No earlier message exists, so "" is passed and any "Ticket N saved" text is accepted.
        String first = save(form, "");

        // the next ticket takes only its own file
        pickDocument(screen, form, "quote.pdf");
        // A count of 1 shows that the save cleared the first ticket's two files.
        waitUntil("next document uploaded", () -> files.getAdapter().getItemCount() == 1, WAIT);
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Keyboard keys stuck");
        ((EditText) form.findViewById(R.id.edtDesc)).setText("Space bar sticks");
        // Passing the first message makes save wait for the second ticket's own number, not the
        // message still on screen.
        save(form, first);

        OngoingTickets ongoing = tab(screen, 1, OngoingTickets.class);
        // The second ticket reports only its own single attachment.
        assertEquals("Attachments - 1", text(ticketRow(ongoing, "Keyboard keys stuck"), R.id.tvAttachment));
        View ticket = ticketRow(ongoing, "Monitor flickers");
        assertEquals("ravi.it", text(ticket, R.id.tvMainUser));
        assertEquals("VPN", text(ticket, R.id.tvList));
        assertEquals("Software", text(ticket, R.id.tvClassification));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.tvAttachment).getVisibility());
        assertEquals("Attachments - 2", text(ticket, R.id.tvAttachment));
    }

    /**
     * The first group fills the delivery date and main user from the server. Switching to a group
     * without presets must clear both, so the saved ticket shows neither.
     */
    @Test
    public void groupWithoutPresetsDropsThePreviousGroupsPresets() throws Exception {
        RaiseTicket screen = openTickets("priya", "Priya@123");
        // IT Support's delivery date and main user come from the server
        TextView date = pickGroup(screen, 0).findViewById(R.id.chipDeliDate);
        // The presets arrive asynchronously, so the test waits for the date before switching
        // groups; otherwise the switch could happen before there is anything to drop.
        waitUntil("IT Support's presets", () -> date.getText().length() > 0, WAIT);
        // Tapping the selected-group label reopens the group list for the second pick.
        form(screen).findViewById(R.id.txtSelectgroup).performClick();
        View form = pickGroup(screen, 1);
        // The delivery-date picker becomes visible once the group has no preset date.
        waitUntil("HR Helpdesk's pickers", () -> form.findViewById(R.id.ivAddDeliDate).getVisibility() == View.VISIBLE, WAIT);

        ((EditText) form.findViewById(R.id.edtTitle)).setText("Form 16 copy");
        ((EditText) form.findViewById(R.id.edtDesc)).setText("Need a copy of last year's Form 16");
        form.findViewById(R.id.chipSave).performClick();
        View ticket = ticketRow(tab(screen, 1, OngoingTickets.class), "Form 16 copy");
        assertEquals(View.GONE, ticket.findViewById(R.id.tvDeliDate).getVisibility());
        assertEquals(View.GONE, ticket.findViewById(R.id.tvMainUser).getVisibility());
    }

    /**
     * A title of only spaces is refused with a toast before any request starts.
     */
    @Test
    public void emptyTitleIsRefused() throws Exception {
        RaiseTicket screen = openTickets("arjun", "Arjun@123");
        View form = pickGroup(screen, 1);
        ((EditText) form.findViewById(R.id.edtTitle)).setText("   ");
        ((EditText) form.findViewById(R.id.edtDesc)).setText("Payslip for October is missing");
        form.findViewById(R.id.chipSave).performClick();
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        // The progress bar stays hidden, which shows that no save request began.
        assertEquals(View.GONE, form.findViewById(R.id.pbBar).getVisibility());
    }

    /**
     * Removes the main user, so the sub-user field has no list to offer. Then a main user is
     * picked without a sub user, so the sub-sub-user field has none either.
     */
    @Test
    public void subUserFieldsWithoutTheirUpperUserShowNoUsers() throws Exception {
        RaiseTicket screen = openTickets("arjun", "Arjun@123");
        View form = pickGroup(screen, 1);
        assignMainUser(form, 0);
        ((Chip) form.findViewById(R.id.chipMainUser)).performCloseIconClick();

        form.findViewById(R.id.txtAssignUser).performClick();
        dialog_assignment assign = dialog(dialog_assignment.class);
        // The user lists load first, and the progress bar is hidden once they have.
        waitUntil("users", () -> assign.findViewById(R.id.pbbar).getVisibility() == View.GONE, WAIT);
        assign.findViewById(R.id.edtS).performClick();
        assertEquals("No Sub Users", ShadowToast.getTextOfLatestToast());
        // picking a main user clears the sub user
        assign.findViewById(R.id.edtM).performClick();
        row(dialog(dialog_show_user_list.class).findViewById(R.id.rvAssiList), 0).performClick();
        assign.findViewById(R.id.edtSS).performClick();
        assertEquals("No Sub Sub Users", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts an upload that the stub server is told to fail, plus the group presets and a save,
     * then moves to other tabs before the replies arrive. The save must still go through and the
     * ticket must be listed among ongoing ones.
     */
    @Test
    public void leavingTheFormWhileItsRequestsRun() throws Exception {
        RaiseTicket screen = openTickets("priya", "Priya@123");
        View form = pickGroup(screen, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tells the stub server to fail requests to the upload path, so this attachment's upload
        // comes back as a failure.
        post("/__stub/fail", "path=web_task_file_upload");
        pickDocument(screen, form, "quote.pdf");
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Mouse not working");
        ((EditText) form.findViewById(R.id.edtDesc)).setText("Left button does not click");
        form.findViewById(R.id.chipSave).performClick();
        // the Ongoing then the Closed tab take the form's page away before the presets, the
        // failed upload and the save come back
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Selecting Ongoing and then Closed takes the form's page away while its requests are
        // still running.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();

        ticketRow(tab(screen, 1, OngoingTickets.class), "Mouse not working");
    }

    /** Taps Save and waits for the server's message, which must differ from `previous`; returns it. */
    private static String save(View form, String previous) throws InterruptedException {
        // The lambda cannot assign a local variable, so the matching text is kept in an
        // AtomicReference. Each poll reads the latest dialog's message and keeps it only if it
        // matches "Ticket <digits> saved". Polling ends once the kept text differs from previous:
        // with "Ticket 7 saved" as previous, it continues until another number appears.
        form.findViewById(R.id.chipSave).performClick();
        AtomicReference<String> shown = new AtomicReference<>();
        waitUntil("server message", () -> {
            TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg);
            if (msg != null && msg.getText().toString().matches("Ticket \\d+ saved")) shown.set(msg.getText().toString());
            return shown.get() != null && !shown.get().equals(previous);
        }, WAIT);
        return shown.get();
    }

    /**
     * Returns the view of the first RaiseTicketFragment the activity's fragment manager holds,
     * failing the test if there is none.
     */
    private static View form(RaiseTicket screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof RaiseTicketFragment) return f.getView();
        throw new AssertionError("no RaiseTicketFragment");
    }

    /** Arjun has two groups, so the group list opens by itself; picks the one at `position`. */
    private static View pickGroup(RaiseTicket screen, int position) throws InterruptedException {
        // The group dialog is taken as it stands. The group's name is read before the click, so
        // the form's label can be checked against it.
        dialog_group_list groups = dialog(dialog_group_list.class);
        View group = row(groups.findViewById(R.id.rvGroup), position);
        String name = text(group, R.id.txtGroupName);
        group.performClick();
        View form = form(screen);
        assertEquals(name, ((TextView) form.findViewById(R.id.txtSelectgroup)).getText().toString());
        return form;
    }

    /** Opens the assignment dialog, picks the main user at `position` and adds it. */
    private static void assignMainUser(View form, int position) throws InterruptedException {
        form.findViewById(R.id.txtAssignUser).performClick();
        dialog_assignment assign = dialog(dialog_assignment.class);
        // The user lists load first, so the test waits for the progress bar to hide before opening
        // the main-user picker.
        waitUntil("users", () -> assign.findViewById(R.id.pbbar).getVisibility() == View.GONE, WAIT);
        assign.findViewById(R.id.edtM).performClick();
        row(dialog(dialog_show_user_list.class).findViewById(R.id.rvAssiList), position).performClick();
        assign.findViewById(R.id.btnAdd).performClick();
    }

    /** Opens the list or classification dialog from its icon, picks `label` and adds it. */
    private static void pickCategory(View form, int icon, int spinner, String label) throws InterruptedException {
        form.findViewById(icon).performClick();
        dialog_category category = dialog(dialog_category.class);
        Spinner choices = category.findViewById(spinner);
        // The choices load asynchronously, so the test waits for at least one before choosing by
        // label.
        waitUntil(label, () -> choices.getAdapter().getCount() > 0, WAIT);
        choose(choices, label);
        category.findViewById(R.id.btnAdd).performClick();
    }

    /** "Take Photo": the camera returns its thumbnail; the host's media store saves it at a path. */
    private static void takePhoto(RaiseTicket screen, View form) throws Exception {
        // The photo file is written under DCIM in external storage, so the path that the cursor
        // reports points at a real image file.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_0001.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), PNG);
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ShadowContentResolver media = shadowOf(screen.getContentResolver());
        // Makes the screen's next insert return id 1, which matches the saved URI that has an
        // output stream and a cursor registered.
        media.setNextDatabaseIdForInserts(1);
        // Writes to the inserted image's URI go to a memory buffer.
        media.registerOutputStream(saved, new ByteArrayOutputStream());
        // The cursor acts as a single row: moveToFirst always succeeds. The DATA column sits at
        // index 0 and any other column is missing, and every read returns the photo's path.
        media.setCursor(saved, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        });
        ShadowActivity.IntentForResult camera = choose(screen, form, "Take Photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumb = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The camera result holds only a thumbnail bitmap under the data extra.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
    }

    /** "Choose from Documents": ticks the file written to external storage in the file picker, then Done. */
    private static void pickDocument(RaiseTicket screen, View form, String name) throws Exception {
        // Writes a tiny file with PDF markers into external storage, so the picker lists it.
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        ShadowActivity.IntentForResult docs = choose(screen, form, "Choose from Documents");
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, docs.intent).setup().get();
        // The picker's content root holds the file list as its first child and the Done button as
        // its second.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        // The new file must be the picker's first entry, so clicking position 0 ticks it.
        assertEquals(name, list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        root.getChildAt(1).performClick();
        // The picker's result code and intent are handed back to the screen as its activity
        // result.
        shadowOf(screen).receiveResult(docs.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps "Add files" and picks `item` in the "Add Attachment!" chooser; returns the activity started. */
    private static ShadowActivity.IntentForResult choose(RaiseTicket screen, View form, String item) {
        form.findViewById(R.id.txt_AddFiles).performClick();
        // Idling lets the chooser dialog show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog);
        ListView items = ((AlertDialog) d).getListView();
        // Every item whose text equals the label is clicked, and items that do not match are left
        // alone.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString())) items.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the activity the chosen item started for a result, after idling so the start is
        // recorded.
        return shadowOf(screen).getNextStartedActivityForResult();
    }
}
