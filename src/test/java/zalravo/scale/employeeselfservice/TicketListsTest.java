/*
 * Robolectric tests that sign in as one user, open the ticket screen from Home's tile and check
 * what the Closed and Ongoing tabs list and what an Ongoing ticket's attachment dialog shows and
 * opens. Each step goes through TicketTestBase helpers, which poll with waitUntil until a page,
 * row or dialog is shown or WAIT runs out.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalravo.scale.employeeselfservice.raise_ticket.RaiseTicket;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_show_attachments;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.ClosedTicket;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.OngoingTickets;

@RunWith(RobolectricTestRunner.class)
public class TicketListsTest extends TicketTestBase {

    @Test
    public void closedTicketListed() throws Exception {
        RaiseTicket screen = openTickets("arjun", "Arjun@123");
        ClosedTicket closed = tab(screen, 2, ClosedTicket.class);
        View ticket = ticketRow(closed, "Printer not working");
        assertEquals("Ticket id - 20", text(ticket, R.id.tvId));
        assertEquals("Medium", text(ticket, R.id.tvPriority));
        // The Closed list must hold exactly this one row, so any other closed ticket for this user
        // fails the test.
        assertEquals(1, ((RecyclerView) closed.getView().findViewById(R.id.rvTickets)).getAdapter().getItemCount());
    }

    @Test
    public void closedTicketsFailedReplyAfterLeavingThePage() throws Exception {
        RaiseTicket screen = openTickets("arjun", "Arjun@123");
        // the Ongoing page, made beside the form, has its list before the fault is set
        waitUntil("ongoing tickets", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (f instanceof OngoingTickets && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.rvTickets)).getAdapter().getItemCount() > 0) return true;
            return false;
        }, WAIT);
        // The fault is set only after the Ongoing list has loaded, so it can only hit the request
        // that the Closed page makes for this path.
        post("/__stub/fail", "path=web_reporting_selfservice");
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Selecting Closed and going straight back to Ongoing means a failed reply for the Closed
        // page can arrive after that page has been left.
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();

        // Passes only if the Closed page still lists the ticket within WAIT after that failed
        // reply.
        ticketRow(tab(screen, 2, ClosedTicket.class), "Printer not working");
    }

    @Test
    public void ticketAttachmentsListed() throws Exception {
        RaiseTicket screen = openTickets("arjun", "Arjun@123");
        View ticket = ticketRow(tab(screen, 1, OngoingTickets.class), "Laptop battery");
        assertEquals("Attachments - 2", text(ticket, R.id.tvAttachment));
        ticket.findViewById(R.id.tvAttachment).performClick();

        RecyclerView files = dialog(dialog_show_attachments.class).findViewById(R.id.rvAttach);
        ImageView photo = row(files, 0).findViewById(R.id.iv_Attach);
        // The first attachment is an image that Glide loads asynchronously, so the test polls
        // until the view holds a bitmap.
        waitUntil("photo through Glide", () -> photo.getDrawable() instanceof BitmapDrawable, WAIT);
        row(files, 1).findViewById(R.id.iv_Attach).performClick();
        // The viewer is started from the activity, so its shadow records the intent that the
        // dialog row fires.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the path's end is checked, so the test does not depend on the server's host or
        // port.
        assertTrue(view.getDataString().endsWith("/files/tkt_22_service_report.pdf"));
        // Checked last, after both rows have been reached, so the count matches the "Attachments -
        // 2" label.
        assertEquals(2, files.getAdapter().getItemCount());
    }
}
