/*
 * Lists ticket groups in a dialog by their description. Tapping a row hands that group to the
 * raise-ticket fragment under the category key "group" and closes the dialog. The list belongs to
 * the caller and is read directly on each bind and click.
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
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_group_list;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;
import zalravo.scale.employeeselfservice.responses.model_type_data;

public class AdapterGroups extends RecyclerView.Adapter<AdapterGroups.Holder> {
    private static final String tag = "AdapterGroups";
    Context c;
    dialog_group_list dialog_group_list;
    RaiseTicketFragment raiseTicketFragment;
    private ArrayList<model_type_data> listDefaultUsernameGroup;

    public AdapterGroups(Context c, dialog_group_list dialog_group_list,
                         ArrayList<model_type_data> listDefaultUsernameGroup,
                         RaiseTicketFragment raiseTicketFragment) {
        this.c = c;
        this.dialog_group_list = dialog_group_list;
        this.listDefaultUsernameGroup = listDefaultUsernameGroup;
        this.raiseTicketFragment = raiseTicketFragment;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_groups, parent, false);
        Holder holder = new Holder(view);
        // raiseTicketFragment and dialog_group_list must both be non-null because neither is
        // checked; the fragment gets the model before the dialog is dismissed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so a holder rebound to another row sends
                // the group it now shows.
                raiseTicketFragment.getCategoryObject("group", listDefaultUsernameGroup.get(holder.getAdapterPosition()));
                dialog_group_list.dismiss();
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        model_type_data model_type_data = listDefaultUsernameGroup.get(i);
        // Only the description is shown, while the click passes on the whole model_type_data.
        holder.txtGroupName.setText(model_type_data.getDesc());
    }

    @Override
    public int getItemCount() {
        return listDefaultUsernameGroup.size();
    }

    /**
     * Caches the group name view once per inflated row.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView txtGroupName;
        LinearLayout ll_main;

        public Holder(View itemView) {
            super(itemView);
            txtGroupName = itemView.findViewById(R.id.txtGroupName);
            ll_main = itemView.findViewById(R.id.ll_main);
        }
    }
}
