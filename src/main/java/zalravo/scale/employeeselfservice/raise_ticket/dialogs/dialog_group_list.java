/*
 * Shows a full-width dialog that lists groups in a RecyclerView, using the list the caller passes
 * in rather than fetching one here. The list reference is stored as given, so the adapter and the
 * caller share one instance. AdapterGroups receives this dialog, as a get_category_object, along
 * with the fragment. The back icon dismisses the dialog.
 */
package zalravo.scale.employeeselfservice.raise_ticket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.prefs;
import zalravo.scale.employeeselfservice.raise_ticket.adapters.AdapterGroups;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;
import zalravo.scale.employeeselfservice.raise_ticket.interfaces.get_category_object;
import zalravo.scale.employeeselfservice.responses.model_type_data;

public class dialog_group_list extends Dialog implements View.OnClickListener, get_category_object {
    private static final String tag = "dialog_group_list";
    ProgressBar pbBar;
    AdapterGroups adapterGroups;
    Context c;
    RecyclerView rvGroup;
    prefs u = new prefs();
    String selectedGroup = "";
    TextView txtTryAgain;
    ImageView ivBack;
    private ArrayList<model_type_data> listDefaultUsernameGroup = new ArrayList<>();
    RaiseTicketFragment raiseTicketFragment;
    String createTask;

    public dialog_group_list(Context c, RaiseTicketFragment raiseTicketFragment, ArrayList<model_type_data> list) {
        super(c);
        this.c = c;
        this.raiseTicketFragment = raiseTicketFragment;
        // Replaces the empty initial list with the caller's instance, so later changes the caller
        // makes to that list are the ones the adapter sees.
        this.listDefaultUsernameGroup = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_group_list);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        pbBar = (ProgressBar) findViewById(R.id.pbBar);
        rvGroup = (RecyclerView) findViewById(R.id.rvGroup);
        txtTryAgain = (TextView) findViewById(R.id.txtTryAgain);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        //Setting Listeners
        txtTryAgain.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        rvGroup.setLayoutManager(new LinearLayoutManager(c));
        // The adapter gets this dialog, typed here as a get_category_object, and the fragment. The
        // list is already filled when the adapter is attached, so every item shows at once with no
        // loading step.
        adapterGroups = new AdapterGroups(c, this, listDefaultUsernameGroup, raiseTicketFragment);
        rvGroup.setAdapter(adapterGroups);

        adapterGroups.notifyDataSetChanged();
    }

    @Override
    public void onClick(View mView) {
        // Only the back icon is acted on, and it closes the dialog.
        if (mView.getId() == R.id.ivBack) {
            dismiss();
        }
    }

    @Override
    public void getCategoryObject(String category, Object o) {
    }
}
