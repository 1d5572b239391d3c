/*
 * Binds struct_savingtype items to a spinner or list, one rowitem_saving_list row per item with
 * the item's getType text in roletv. The three view methods share one body, so the dropdown and
 * the closed spinner look alike; each inflates a fresh row and stores the bound item in
 * tempValues.
 */
package zalravo.scale.employeeselfservice;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class adapter_year extends ArrayAdapter<String>  {

    private Context activity;
    /**
     * Raw list from the constructor; entries are read as struct_savingtype, so another element
     * type fails with ClassCastException when a row is bound.
     */
    private ArrayList<struct_savingtype> data;
    LayoutInflater inflater;
    public Resources res;
    struct_savingtype tempValues = null;

    /**
     * textViewResourceId only reaches ArrayAdapter; rows come from rowitem_saving_list.
     */
    public adapter_year(Context a, int textViewResourceId,
                      ArrayList d, Resources resLocal) {
        super(a, textViewResourceId, d);

        activity = a;
        data = d;
        res = resLocal;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {
        View row = convertView;
        row = inflater.inflate(R.layout.rowitem_saving_list, parent, false);
        tempValues = null;
        tempValues =  data.get(position);
        TextView label = (TextView) row.findViewById(R.id.roletv);
        label.setText(tempValues.getType());
        return row;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        row = inflater.inflate(R.layout.rowitem_saving_list, parent, false);
        tempValues = null;
        tempValues =  data.get(position);
        TextView label = (TextView) row.findViewById(R.id.roletv);
        label.setText(tempValues.getType());
        return row;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        row = inflater.inflate(R.layout.rowitem_saving_list, parent, false);
        tempValues = null;
        tempValues =  data.get(position);
        TextView label = (TextView) row.findViewById(R.id.roletv);
        label.setText(tempValues.getType());
        return row;
    }
}
