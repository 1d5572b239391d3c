package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zalravo.scale.employeeselfservice.raise_ticket.RaiseTicket;

/** Sign-in, the "Raise Ticket" tile and the ticket screens' lists, as a user reaches them. */
abstract class TicketTestBase extends AppTestBase {
    static final long WAIT = 20_000;

    /** Signs in through Login's form, waits for Home's tile to be enabled and taps it. */
    static RaiseTicket openTickets(String user, String pass) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_bukrs)).setText("ZAL100");
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(pass);
        login.findViewById(R.id.btn_signin).performClick();
        Home home = Robolectric.buildActivity(Home.class, started(Home.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment grid = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitUntil("ticket settings", () -> grid.isRaiseTicketClickable, WAIT);
        GridView tiles = grid.getView().findViewById(R.id.grid);
        int pos = grid.headings.indexOf("Raise Ticket");
        assertTrue(pos >= 0);
        tiles.performItemClick(tiles.getAdapter().getView(pos, null, tiles), pos, pos);
        return Robolectric.buildActivity(RaiseTicket.class, started(RaiseTicket.class)).setup().get();
    }

    static Intent started(Class<?> activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(activity.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && activity.getName().equals(i.getComponent().getClassName())) next.set(i);
            return next.get() != null;
        }, WAIT);
        return next.get();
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

    /** The ticket list row whose title reads `title`, scrolling down the list until it shows. */
    static View ticketRow(Fragment page, String title) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.rvTickets);
        AtomicReference<View> found = new AtomicReference<>();
        waitUntil("ticket " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (title.equals(text(list.getChildAt(i), R.id.tvTitle))) found.set(list.getChildAt(i));
            if (found.get() == null) list.scrollBy(0, list.getHeight() / 2);
            return found.get() != null;
        }, WAIT);
        return found.get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
