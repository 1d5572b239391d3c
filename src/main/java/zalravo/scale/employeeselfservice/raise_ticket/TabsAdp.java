/*
 * Supplies the ticket screen's view pager with its pages and builds a new fragment each time the
 * pager asks for a position. The page count comes from the caller and is not taken from the number
 * of cases below.
 */
package zalravo.scale.employeeselfservice.raise_ticket;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import zalravo.scale.employeeselfservice.raise_ticket.fragments.ClosedTicket;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.OngoingTickets;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;

/**
 * Pages of RaiseTicket, in tab order: Raise Ticket, Ongoing, Closed.
 */
public class TabsAdp extends FragmentStatePagerAdapter {

    private final int tabCount;

    public TabsAdp(FragmentManager fm, int tabCount) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page is resumed; the other
        // pages go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 and any position above 2 return RaiseTicketFragment, so a tabCount above 3
        // shows that page again.
        switch (position) {
            case 1:
                return new OngoingTickets();
            case 2:
                return new ClosedTicket();
            default:
                return new RaiseTicketFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
