/*
 * Feeds a grid with one cell per image resource id, each captioned by the entry at the same index
 * in text. getCount follows mThumbIds, so text must hold at least as many entries, or getView
 * throws on the missing index.
 */
package zalravo.scale.employeeselfservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Drawable resource ids, one per cell; getItem returns these ids.
     */
    ArrayList<Integer> mThumbIds = new ArrayList<Integer>();
    /**
     * Captions read by index and shown through toString, so the entries may be of any type.
     */
    ArrayList text = new ArrayList();


    public GridAdapter(Context mContext,ArrayList<Integer> mThumbIds,ArrayList text) {
        this.mContext = mContext;
        this.mThumbIds = mThumbIds;
        this.text = text;
    }

    @Override
    public int getCount() {
        return mThumbIds.size();
    }

    @Override
    public Object getItem(int position) {
        return mThumbIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    // inflate a grid row with the image and caption for each item
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.grid_row, parent,false);
            final ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.image.setImageResource(mThumbIds.get(position));
            holder.txt = (TextView) v.findViewById(R.id.txt);
            holder.txt.setText(text.get(position).toString());

            v.setTag(holder);
        } else {
            // A recycled cell still shows its earlier item, so it is rebound with the image and
            // caption for the new position.
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.image.setImageResource(mThumbIds.get(position));
            holder.txt = (TextView) v.findViewById(R.id.txt);
            holder.txt.setText(text.get(position).toString());
        }
        return v;
    }

    /**
     * Holds a cell's image and caption views in the cell's tag.
     */
    private class ViewHolder {
        ImageView image;
        TextView txt;

    }
}
