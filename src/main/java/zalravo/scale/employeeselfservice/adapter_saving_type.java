/*
 * Binds struct_savingtype records to spinner and list rows, each a single text view built by
 * getCustomView for both closed and drop-down views. The entry at position 0 shows only its type,
 * while every other entry shows its id, type and amount limit.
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

public class adapter_saving_type extends ArrayAdapter<String> {

LayoutInflater inflater;
private Context activity;
private ArrayList data;
public Resources res;
struct_savingtype tempValues = null;

public adapter_saving_type(Context a, int resource, ArrayList objects, Resources resLocal) {
super(a, resource,objects);
activity =  a;
data = objects;
res = resLocal;
/********** Layout inflator to call external xml layouy () **********/
inflater = ( LayoutInflater )activity.
getSystemService(Context.LAYOUT_INFLATER_SERVICE);

}

@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
return getCustomView(position, convertView, parent);
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {

return getCustomView(position, convertView, parent);
}

public View getCustomView(int position, View convertView, ViewGroup parent) {
View row = inflater.inflate(R.layout.rowitem_saving_list,parent,false);
tempValues=null;
tempValues =  (struct_savingtype) data.get(position);


TextView savingtype = (TextView) row.findViewById(R.id.roletv);


// Position 0 always shows only its type. For the other entries, an amount of "0" is shown as No
// Limit; for example, id S1, type Food and amount 0 give "S1 [Food]  [ No Limit ] ".
if (position == 0) {

savingtype.setText(tempValues.getType());
} else {
if (tempValues.getAmount().equals("0")) {
savingtype.setText(tempValues.getId() + " [" + tempValues.getType() + "]  [" + " No Limit " + "] " );
} else {
savingtype.setText(tempValues.getId() + " [" + tempValues.getType() + "]  [" + tempValues.getAmount() + "] " );
}
}




    return row;

    }
}
