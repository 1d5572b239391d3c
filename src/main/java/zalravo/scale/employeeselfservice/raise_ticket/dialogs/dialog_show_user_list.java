/*
 * Shows a full-width dialog that lists users for one assignment level. usertype "m", "s" or "ss"
 * picks the heading: main, sub or sub sub user. The list string and usertype are passed unchanged
 * to AdapterAssiList together with this dialog and the dialog_assignment instance. This dialog
 * fills no list itself; the rows come from the adapter.
 */
package zalravo.scale.employeeselfservice.raise_ticket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.raise_ticket.adapters.AdapterAssiList;
import zalravo.scale.employeeselfservice.responses.model_user;
import zalravo.scale.employeeselfservice.responses.model_user_sub;
import zalravo.scale.employeeselfservice.responses.model_user_sub_sub;

public class dialog_show_user_list extends Dialog {
    ArrayList<model_user> listUser = new ArrayList<>();
    ArrayList<model_user_sub> listSub = new ArrayList<>();
    ArrayList<model_user_sub_sub> listSubSub = new ArrayList<>();

    Context c;
    dialog_assignment dialog_assignment;
    String list;
    String usertype;

    TextView txtHead;

    RecyclerView rvAssiList;
    AdapterAssiList adapterAssiList;

    /**
     * list and usertype are only stored here and used in onCreate. usertype must not be null,
     * because onCreate switches on it as a String.
     */
    public dialog_show_user_list(Context c, dialog_assignment dialog_assignment, String list, String usertype) {
        super(c);
        this.c = c;
        this.dialog_assignment = dialog_assignment;
        this.list = list;
        this.usertype = usertype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_assignmen_list);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        rvAssiList = (RecyclerView) findViewById(R.id.rvAssiList);
        txtHead = (TextView) findViewById(R.id.txtHead);

        // Any usertype other than these three codes leaves the heading as the layout defines it,
        // and the value still reaches the adapter unchanged.
        switch (usertype) {
            case "m":
                txtHead.setText("Select Main User");
                break;
            case "s":
                txtHead.setText("Select Sub User");
                break;
            case "ss":
                txtHead.setText("Select Sub Sub User");
                break;
        }

        rvAssiList.setLayoutManager(new LinearLayoutManager(c));
        // The rows depend on what the adapter does with the list string and usertype; the dialog
        // passes itself and dialog_assignment along with them.
        adapterAssiList = new AdapterAssiList(c, this, dialog_assignment, list, usertype);
        rvAssiList.setAdapter(adapterAssiList);

        adapterAssiList.notifyDataSetChanged();
    }
}
