/*
 * Binds a list of Rowitem entries to rows inflated from the shortleave_popuprow layout. Each row
 * shows five text fields (post date, from time, to time, duration, status) and gets a striped
 * background by position. getView either inflates a new row and attaches a ViewHolder as its tag,
 * or takes the holder from a recycled row. Both branches fill every field and set the colour
 * again, so a reused row never keeps the previous item's text or stripe.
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

public class Adapter extends ArrayAdapter<Rowitem> {
    Context context;
    /**
     * Same list reference handed to the ArrayAdapter superclass, so getView reads by index the
     * same entries the superclass counts.
     */
    ArrayList<Rowitem> items;

    public Adapter(Context context, int resourceId,
                                   ArrayList<Rowitem> data) {
        super(context, resourceId, data);
        this.context = context;
        this.items = data;
    }
    @Override
    public int getViewTypeCount()
    {

        // Tells the hosting list view there are two view types to keep recycled rows for.
        return 2;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before the branch so both the inflate and the reuse paths bind the same item;
        // position must lie in 0 to items.size() - 1.
        final Rowitem rowItem = items.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the parent only supplies layout params and the list view
            // adds the row itself.
            convertView = inflater.inflate(R.layout.shortleave_popuprow, parent, false);
            ViewHolder holder = new ViewHolder();

            holder.postdate = (TextView) convertView.findViewById(R.id.postdate);
            holder.postdate.setText(rowItem.getPostdate());

            holder.timefrm = (TextView) convertView.findViewById(R.id.timefrm);
            holder.timefrm.setText(rowItem.getTimefrm());

            holder.timeto = (TextView) convertView.findViewById(R.id.timeto);
            holder.timeto.setText(rowItem.getTimeto());

            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.duration.setText(rowItem.getDuration());

            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.status.setText(rowItem.getStatus());

            // Even positions are white and odd ones light grey: position 0 is white, position 3 is
            // grey.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.LTGRAY);
            }


            // The tag is what lets a later call with this row as convertView reach the reuse
            // branch.
            convertView.setTag(holder);
        } else {
            // The cast relies on every recycled row having been inflated by the branch above,
            // which always sets a ViewHolder tag.
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.postdate = (TextView) convertView.findViewById(R.id.postdate);
            holder.postdate.setText(rowItem.getPostdate());

            holder.timefrm = (TextView) convertView.findViewById(R.id.timefrm);
            holder.timefrm.setText(rowItem.getTimefrm());

            holder.timeto = (TextView) convertView.findViewById(R.id.timeto);
            holder.timeto.setText(rowItem.getTimeto());


            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.duration.setText(rowItem.getDuration());

            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.status.setText(rowItem.getStatus());

            //color white or grey
            if (position % 2 == 0) {
                // Colour is set again because a recycled row keeps its old stripe: a row first
                // shown at position 1 (grey) and reused at position 4 must turn white.
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.LTGRAY);
            }

        }
        return convertView;
    }
    /**
     * Holds the five TextViews of one row; it is stored as the row's tag.
     */
    private class ViewHolder {
        TextView duration;
        TextView postdate;
        TextView status;
        TextView timefrm;
        TextView timeto;
    }



}
