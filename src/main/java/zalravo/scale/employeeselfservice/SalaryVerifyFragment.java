/*
 * Shows one attendance row per day for the month and year the fragment was opened with.
 * onCreateView reads those two arguments, labels the period and, when online, runs VerifyAsync on
 * the stored base URL. PostTask posts the company code, ID card, year and month, and returns the
 * body to onReply. onReply rebuilds listinfo from the JSON data array and binds it through
 * verify_adapter, whose getView turns each date around for display. A reply whose status is not
 * "true" shows its msg; an unparseable reply changes nothing.
 */
package zalravo.scale.employeeselfservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the day-wise attendance behind the salary of the month and year that SalaryFragment
 * passes as arguments.
 */
public class SalaryVerifyFragment extends Fragment {

    ListView verifylist;
    TextView period;
    ArrayList<VerifyRowitem> listinfo = new ArrayList<VerifyRowitem>();
    verify_adapter verify_adp;
    ProgressDialog myloader;
    /**
     * These stay "" only when the fragment has no argument Bundle; a Bundle without these keys
     * sets them to null instead.
     */
    String month = "";
    String year = "";

    public SalaryVerifyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_salary_verify, container, false);
        Home.backpresstoexit = false;
        if (getArguments() != null) {
            month = getArguments().getString("month");
            year = getArguments().getString("year");
        }

        myloader = Alert.loader(getActivity());

        period = (TextView) rootview.findViewById(R.id.verify_period);
        // With no arguments this reads "-"; with null values it reads "null-null".
        period.setText(month + "-" + year);
        verifylist = (ListView) rootview.findViewById(R.id.verify_list);

        if (ShortleaveFragment.isOnline(getActivity())) {
            // VerifyAsync captures myloader in its constructor, so the loader must exist before
            // this line, as it does above.
            new VerifyAsync().execute(new prefs().getString("baseurl", "") + "/we_salary_verify");
        } else {
            Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
        }
        return rootview;
    }

    public class verify_adapter extends ArrayAdapter<VerifyRowitem> {

        Context context;
        ArrayList<VerifyRowitem> items;

        public verify_adapter(Context context, int resourceId, ArrayList<VerifyRowitem> items) {
            super(context, resourceId, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // items is the same listinfo list the fragment refills, so position indexes the
            // current reply's days.
            VerifyRowitem rowitem = items.get(position);
            ViewHolder holder;
            // Only a fresh view is inflated and searched for its nine fields. Recycled views bring
            // their holder in the tag, and every field is overwritten below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.salary_verify_row, parent, false);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.v_date);
                holder.shiftin = (TextView) convertView.findViewById(R.id.v_shiftin);
                holder.shiftout = (TextView) convertView.findViewById(R.id.v_shiftout);
                holder.intime = (TextView) convertView.findViewById(R.id.v_intime);
                holder.outtime = (TextView) convertView.findViewById(R.id.v_outtime);
                holder.latecom = (TextView) convertView.findViewById(R.id.v_latecom);
                holder.earlygo = (TextView) convertView.findViewById(R.id.v_earlygo);
                holder.othr = (TextView) convertView.findViewById(R.id.v_othr);
                holder.nethr = (TextView) convertView.findViewById(R.id.v_nethr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The server sends yyyy-MM-dd; it is shown as dd-MM-yyyy.
            String[] arrdate = rowitem.getDate().split("-");
            // Assumes at least three hyphen-separated parts. A date with fewer parts throws
            // ArrayIndexOutOfBoundsException while the row is drawn, and any parts past the third
            // are dropped.
            holder.date.setText(arrdate[2] + "-" + arrdate[1] + "-" + arrdate[0]);
            holder.shiftin.setText(rowitem.getShiftin());
            holder.shiftout.setText(rowitem.getShiftout());
            holder.intime.setText(rowitem.getIntime());
            holder.outtime.setText(rowitem.getOuttime());
            holder.latecom.setText(rowitem.getLatecom());
            holder.earlygo.setText(rowitem.getEarlygo());
            holder.othr.setText(rowitem.getOthr());
            holder.nethr.setText(rowitem.getNethr());
            return convertView;
        }

        private class ViewHolder {
            TextView date, shiftin, shiftout, intime, outtime, latecom, earlygo, othr, nethr;
        }
    }

    /**
     * Posts company code, ID card, year and month and replaces the list with the reply's days.
     */
    public class VerifyAsync extends ShortleaveFragment.PostTask {

        VerifyAsync() {
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            // Year and month come from the fragment fields, read on the worker thread, so they
            // hold whatever onCreateView set from the arguments.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("year", year));
            nameValuePairs.add(new BasicNameValuePair("month", month));
            return nameValuePairs;
        }

        @Override
        void onReply(String result) {
            try {
                Log.e("result verify", result);
                JSONObject jsonobject = new JSONObject(result);
                // A status other than "true" shows msg. A missing status throws and is caught, so
                // nothing is shown.
                if (jsonobject.getString("status").equals("true")) {
                    // Cleared only on success, so a failed reply keeps the previous days on
                    // screen.
                    listinfo.clear();
                    JSONArray jsonarray = jsonobject.getJSONArray("data");
                    // One missing key in any day throws out of the loop. Days parsed before it
                    // stay in listinfo, but no new adapter is set.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject explrObject = jsonarray.getJSONObject(i);
                        VerifyRowitem rowitem = new VerifyRowitem();
                        rowitem.setDate(explrObject.getString("date"));
                        rowitem.setShiftin(explrObject.getString("shiftin"));
                        rowitem.setShiftout(explrObject.getString("shiftout"));
                        rowitem.setIntime(explrObject.getString("intime"));
                        rowitem.setOuttime(explrObject.getString("outtime"));
                        rowitem.setLatecom(explrObject.getString("latecom"));
                        rowitem.setEarlygo(explrObject.getString("earlygo"));
                        rowitem.setOthr(explrObject.getString("othr"));
                        rowitem.setNethr(explrObject.getString("nethr"));
                        listinfo.add(rowitem);
                    }
                    // Rebuilt for each reply over the same listinfo; setAdapter makes the ListView
                    // draw the new days.
                    verify_adp = new verify_adapter(getActivity(), R.layout.salary_verify_row, listinfo);
                    verifylist.setAdapter(verify_adp);
                } else {
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg"));
                }
            } catch (JSONException e) {
                // Parse failures, including the empty body GetDataFromURL returns on error, only
                // reach the log.
                e.printStackTrace();
            }
        }
    }
}
