package zalravo.scale.employeeselfservice;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for remarks. The item layout's root is a TextView, which shows
 * struct_remark.toString(), the remark text.
 */
public class CustomArrayAdapter extends ArrayAdapter<struct_remark> {

    public CustomArrayAdapter(Context context, int resource, ArrayList<struct_remark> list) {
        super(context, resource, list);
    }
}
