/*
 * Binds a list of struct_punch items to row_punch rows, each showing Punch: followed by the item's
 * value on a white or light gray background chosen by row parity; inflated rows keep a ViewHolder
 * in their tag for reuse when recycled.
 */
package zalravo.scale.employeeselfservice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Punch_Adapter extends ArrayAdapter<struct_punch> {
    /**
     * The same list passed to super, so get(position) here reads the same items the base adapter
     * counts.
     */
    ArrayList<struct_punch> punches;
    Context context;
    public Punch_Adapter(Context context, int rowpunch, ArrayList<struct_punch> punches) {
        super(context, rowpunch, punches);
        this.context = context;
        this.punches = punches;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private class ViewHolder {
        TextView punchtime;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        // Fetched before the branch because both the new-row and recycled-row paths set its text.
        struct_punch item=punches.get(position);

        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(
                    R.layout.row_punch, parent, false);
            holder = new ViewHolder();
            holder.punchtime = (TextView) vi.findViewById(R.id.punchtime);
            holder.punchtime.setText("Punch: "+item.getValue());
            // Even positions are white and odd ones light gray, e.g. 0 white, 1 gray, 2 white.
            if(position%2==0){
                vi.setBackgroundColor(Color.WHITE);
            }
            else{
                vi.setBackgroundColor(Color.LTGRAY);
            }
            vi.setTag(holder);
        }
        else{
            // A recycled row may come from a position of the other parity, so both the text and
            // the background are set again below.
            holder = (ViewHolder) vi.getTag();
            holder.punchtime = (TextView) vi.findViewById(R.id.punchtime);
            holder.punchtime.setText("Punch: "+item.getValue());
            if(position%2==0){
                vi.setBackgroundColor(Color.WHITE);
            }
            else{
                vi.setBackgroundColor(Color.LTGRAY);
            }
        }


        return vi;
    }
}
