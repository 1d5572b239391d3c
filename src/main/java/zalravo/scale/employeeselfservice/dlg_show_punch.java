/*
 * Shows a list of punch records in a dialog with no title and a close button. The caller passes
 * the list to the constructor, and onCreate binds it to the ListView through Punch_Adapter, one
 * row_punch row per entry.
 */
package zalravo.scale.employeeselfservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the day's punches, one row_punch per entry.
 */
public class dlg_show_punch extends Dialog {

    private final ArrayList<struct_punch> list;

    public dlg_show_punch(Context context, ArrayList<struct_punch> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_show_punch);
        ListView lv = (ListView) findViewById(R.id.lv_punch);
        lv.setAdapter(new Punch_Adapter(getContext(), R.layout.row_punch, list));
        Button close = (Button) findViewById(R.id.btn_close_punch);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the dialog; the list passed in is left unchanged.
                dismiss();
            }
        });
    }
}
