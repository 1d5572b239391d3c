package zalravo.scale.employeeselfservice;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import zalravo.scale.employeeselfservice.raise_ticket.RaiseTicket;

/** The "Raise Ticket" tile and the ticket screens' lists, as a user reaches them. */
abstract class TicketTestBase extends AppTestBase {

    /** Signs in, waits for Home's tile to be enabled and taps it. */
    static RaiseTicket openTickets(String user, String pass) throws Exception {
        Home home = signIn(user, pass);
        HomeFragment grid = (HomeFragment) shown(home);
        waitUntil("ticket settings", () -> grid.isRaiseTicketClickable, WAIT);
        tile(home, "Raise Ticket");
        return Robolectric.buildActivity(RaiseTicket.class, started(RaiseTicket.class)).setup().get();
    }

    /** Selects a tab of RaiseTicket and returns its page once it is shown. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(RaiseTicket screen, int index, Class<T> page) throws InterruptedException {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(index).select();
        AtomicReference<T> shown = new AtomicReference<>();
        waitUntil(page.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (page.isInstance(f) && f.isResumed()) shown.set((T) f);
            return shown.get() != null;
        }, WAIT);
        return shown.get();
    }

    /** Waits for the latest dialog to be of this class and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The row the user sees at this position, once the list has that many rows. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null, WAIT);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The ticket list row whose title reads `title`, scrolling down the list until it shows. The page
     * loads its list again when it is resumed; the reload may put the row above the rows scrolled
     * to, so at the end of the list the search starts again from the top.
     */
    static View ticketRow(Fragment page, String title) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.rvTickets);
        AtomicReference<View> found = new AtomicReference<>();
        waitUntil("ticket " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (title.equals(text(list.getChildAt(i), R.id.tvTitle))) found.set(list.getChildAt(i));
            if (found.get() != null) return true;
            if (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight() / 2);
            else list.scrollToPosition(0);
            return false;
        }, WAIT);
        return found.get();
    }
}
