/*
 * Binds a list of ticket records to rows of a RecyclerView, one row per record, filling text
 * fields and hiding each optional field when its value is empty. Each of the two constructors
 * stores a different fragment reference and leaves the other null, and the category string is kept
 * as given. Tapping the attachment count opens dialog_show_attachments for that row's ticket id.
 * The row count follows the list handed in, which the adapter keeps by reference rather than
 * copying.
 */
package zalravo.scale.employeeselfservice.raise_ticket.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_show_attachments;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.ClosedTicket;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.OngoingTickets;
import zalravo.scale.employeeselfservice.responses.model_tickets_ongoing;

public class AdapterTickets extends RecyclerView.Adapter<AdapterTickets.Holder> {
    private static final String TAG = "AdapterTickets";
    Context c;
    OngoingTickets ongoingTickets;
    ClosedTicket closedTicket;
    ArrayList<model_tickets_ongoing> listOngoing;
    /**
     * Defaults to an empty string, but both constructors overwrite it with the caller's value,
     * which may be null.
     */
    String category="";

    public AdapterTickets(Context c, OngoingTickets ongoingTickets, ArrayList<model_tickets_ongoing> listOngoing, String category) {
        this.c = c;
        this.ongoingTickets = ongoingTickets;
        this.listOngoing = listOngoing;
        this.category = category;
    }

    public AdapterTickets(Context c, ClosedTicket closedTicket, ArrayList<model_tickets_ongoing> listOngoing, String category) {
        this.c = c;
        this.closedTicket = closedTicket;
        this.listOngoing = listOngoing;
        this.category = category;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // listener set on the row has an empty body, so tapping a row outside the attachment label
        // does nothing.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_tickets, parent, false);
        final Holder holder = new Holder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // Holders are recycled, so every optional field below sets both visibility and text in
        // each branch; without the else branches a row with no delivery date could keep the date
        // and visibility left by the ticket it showed before.
        final model_tickets_ongoing item = listOngoing.get(position);


        //title
        holder.tvTitle.setText(item.getTitle().trim());

        //id
        holder.tvId.setText("Ticket id - "+item.getId());

        //desc
        holder.tvDesc.setText(item.getDesc1().trim());


        //deli date
        if (item.getDelivery_date() != null &&
                item.getDelivery_date().length() > 0 &&
                !item.getDelivery_date().equals("0000-00-00")) {
            // Shown only for a non-empty date other than the all-zero placeholder: "0000-00-00",
            // an empty string or null hide the label, and any other string is shown as it is.
            holder.tvDeliDate.setVisibility(View.VISIBLE);
            holder.tvDeliDate.setText(item.getDelivery_date());
        } else {
            holder.tvDeliDate.setVisibility(View.GONE);
            holder.tvDeliDate.setText("");
        }

        //priority
        if (item.getPriority_desc() != null && item.getPriority_desc().length() > 0) {
            // Priority, list and classification hide their whole LinearLayout rather than just the
            // text view, so any label inside that layout disappears together with the value.
            holder.llPriority.setVisibility(View.VISIBLE);
            holder.tvPriority.setText(item.getPriority_desc());
        } else {
            holder.llPriority.setVisibility(View.GONE);
            holder.tvPriority.setText("");
        }

        //list
        if (item.getCat_des() != null && item.getCat_des().length() > 0) {
            holder.llList.setVisibility(View.VISIBLE);
            holder.tvList.setText(item.getCat_des());
        } else {
            holder.llList.setVisibility(View.GONE);
            holder.tvList.setText("");
        }

        //class
        if (item.getSub_cat_des() != null && item.getSub_cat_des().length() > 0) {
            holder.llClassification.setVisibility(View.VISIBLE);
            holder.tvClassification.setText(item.getSub_cat_des());
        } else {
            holder.llClassification.setVisibility(View.GONE);
            holder.tvClassification.setText("");
        }

        //main user
        if (item.getAssigned_to() != null && item.getAssigned_to().length() > 0) {
            holder.tvMainUser.setVisibility(View.VISIBLE);
            holder.tvMainUser.setText(item.getAssigned_to());
        } else {
            holder.tvMainUser.setVisibility(View.GONE);
            holder.tvMainUser.setText("");
        }

        //sub user
        if (item.getSub_assigned_to() != null && item.getSub_assigned_to().length() > 0) {
            holder.tvSubUser.setVisibility(View.VISIBLE);
            holder.tvSubUser.setText(item.getSub_assigned_to());
        } else {
            holder.tvSubUser.setVisibility(View.GONE);
            holder.tvSubUser.setText("");
        }

        //attachment count
        if (item.getDoc_count() != null && item.getDoc_count().length() > 0 &&
                !item.getDoc_count().equals("0")) {

            // The count arrives as a string: "0", an empty string or null hide the label, and a
            // count of "3" shows "Attachments - 3".
            holder.tvAttachment.setVisibility(View.VISIBLE);
            holder.tvAttachment.setText("Attachments - "+item.getDoc_count());

        } else {

            holder.tvAttachment.setVisibility(View.GONE);
            holder.tvAttachment.setText("");
        }

        // The listener is replaced on every bind and captures this position's item, so a recycled
        // row opens the attachments of the ticket it currently shows; while the label is GONE it
        // cannot be tapped.
        holder.tvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new dialog_show_attachments(c,item.getId()).show();
            }
        });


        //created date
        holder.tvCreatedDate.setText(item.getCreation_date());

    }

    @Override
    public int getItemCount() {
        // Reads the stored list on each call, so it reflects later changes made to that same list.
        return listOngoing.size();
    }

    /**
     * Looks up every child view once when the row is created, so binding does not repeat
     * findViewById on each rebind.
     */
    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout llPriority, llClassification, llList;
        TextView tvTitle, tvId, tvDesc, tvDeliDate, tvPriority, tvClassification, tvList, tvMainUser, tvSubUser, tvCreatedDate, tvAttachment;

        public Holder(View view) {
            super(view);
            llPriority = view.findViewById(R.id.llPriority);
            llClassification = view.findViewById(R.id.llClassification);
            llList = view.findViewById(R.id.llList);

            tvTitle = view.findViewById(R.id.tvTitle);
            tvId = view.findViewById(R.id.tvId);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDeliDate = view.findViewById(R.id.tvDeliDate);
            tvPriority = view.findViewById(R.id.tvPriority);
            tvClassification = view.findViewById(R.id.tvClassification);
            tvList = view.findViewById(R.id.tvList);
            tvMainUser = view.findViewById(R.id.tvMainUser);
            tvSubUser = view.findViewById(R.id.tvSubUser);
            tvCreatedDate = view.findViewById(R.id.tvCreatedDate);
            tvAttachment = view.findViewById(R.id.tvAttachment);

        }
    }
}
