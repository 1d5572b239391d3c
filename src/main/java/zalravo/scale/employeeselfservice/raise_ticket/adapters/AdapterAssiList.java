/*
 * Fills a user picker list from a JSON string that Gson decodes at construction into one of three
 * model lists, chosen by usertype "m", "s" or "ss". Every adapter method switches on the same
 * usertype to pick its list, so only that list is read and the other two stay empty. Tapping a row
 * passes that row's model and its usertype to dialog_assignment's getUser, then dismisses the list
 * dialog.
 */
package zalravo.scale.employeeselfservice.raise_ticket.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_assignment;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_show_user_list;
import zalravo.scale.employeeselfservice.responses.model_user;
import zalravo.scale.employeeselfservice.responses.model_user_sub;
import zalravo.scale.employeeselfservice.responses.model_user_sub_sub;

public class AdapterAssiList extends RecyclerView.Adapter<AdapterAssiList.Holder> {
    Context c;
    dialog_show_user_list dialog_show_user_list;
    /**
     * Each list starts empty, so the two lists that usertype does not select are empty lists
     * rather than null.
     */
    ArrayList<model_user> listUser = new ArrayList<>();
    ArrayList<model_user_sub> listSub = new ArrayList<>();
    ArrayList<model_user_sub_sub> listSubSub = new ArrayList<>();

    dialog_assignment dialog_assignment;
    String usertype;

    public AdapterAssiList(Context c, dialog_show_user_list dialog_show_user_list, dialog_assignment dialog_assignment,
                           String jsonArray, String usertype) {
        this.c = c;
        this.dialog_assignment = dialog_assignment;
        this.dialog_show_user_list = dialog_show_user_list;
        this.usertype = usertype;
        // usertype must not be null, since a string switch on null throws NullPointerException. Any
        // other value fills no list, so getItemCount returns 0. jsonArray must be a JSON array of
        // the model type matching usertype.
        switch (usertype) {
            case "m":
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds model_user objects instead of generic maps.
                Type userListType = new TypeToken<ArrayList<model_user>>() {}.getType();
                listUser = new Gson().fromJson(jsonArray, userListType);
                break;

            case "s":
                Type subUserListType = new TypeToken<ArrayList<model_user_sub>>() {}.getType();
                listSub = new Gson().fromJson(jsonArray, subUserListType);
                break;

            case "ss":
                Type subSubUserListType = new TypeToken<ArrayList<model_user_sub_sub>>() {}.getType();
                listSubSub = new Gson().fromJson(jsonArray, subSubUserListType);
                break;

            default:
                break;
        }

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layoutuser, parent, false);
        Holder holder = new Holder(view);

        // One listener is made per created holder. The position is read at click time with
        // getAdapterPosition, so it stays right after the holder is rebound to another row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unmatched usertype skips the callback but still reaches the dismiss below;
                // dialog_show_user_list must be non-null there.
                switch (usertype) {
                    case "m":
                        if (dialog_assignment != null) {
                            // For example, tapping the third row of an "m" list sends
                            // listUser.get(2) tagged "m", which tells the receiver which model
                            // type it got.
                            dialog_assignment.getUser(listUser.get(holder.getAdapterPosition()), "m");
                        }
                        break;
                    case "s":
                        if (dialog_assignment != null) {
                            dialog_assignment.getUser(listSub.get(holder.getAdapterPosition()), "s");
                        }
                        break;
                    case "ss":
                        if (dialog_assignment != null) {
                            dialog_assignment.getUser(listSubSub.get(holder.getAdapterPosition()), "ss");
                        }
                        break;
                }
                dialog_show_user_list.dismiss();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        // All three model types expose getName and getUname, and these fill the two text views the
        // same way.
        switch (usertype) {
            case "m":
                model_user model_user = listUser.get(i);
                holder.txtName.setText(model_user.getName());
                holder.txtUname.setText(model_user.getUname());
                break;
            case "s":
                model_user_sub model_user_sub = listSub.get(i);
                holder.txtName.setText(model_user_sub.getName());
                holder.txtUname.setText(model_user_sub.getUname());
                break;
            case "ss":
                model_user_sub_sub model_user_sub_sub = listSubSub.get(i);
                holder.txtName.setText(model_user_sub_sub.getName());
                holder.txtUname.setText(model_user_sub_sub.getUname());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list selected by usertype; any other value gives 0, so no rows
        // are shown.
        switch (usertype) {
            case "m":
                return listUser.size();

            case "s":
                return listSub.size();

            case "ss":
                return listSubSub.size();
        }


        return 0;
    }

    /**
     * Looks up the two text views once per inflated row so binding does not search the view tree
     * again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView txtName, txtUname;

        public Holder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtUname = itemView.findViewById(R.id.txtUname);

        }
    }
}
