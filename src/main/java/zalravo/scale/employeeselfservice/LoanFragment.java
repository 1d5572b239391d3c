/*
 * Fetches the signed-in employee's loans and shows one row per loan. When the view is created it
 * checks connectivity and runs LoanAsync against the stored base URL. PostTask posts the company
 * code and ID card taken from Home's static fields, and onReply parses the JSON data array into
 * Rowitem objects in listinfo. A new loan_adapter then binds each Rowitem to a loan_row view
 * through a cached ViewHolder. A reply whose status is not "true" shows its msg instead, and a
 * reply that fails to parse leaves the list as it was.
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
 * Lists the employee's loans with their installments and guarantor.
 */
public class LoanFragment extends Fragment {

    ListView loanlist;
    /**
     * Shared by every loan_adapter built here. onReply clears and refills it, so a later reply
     * replaces the rows rather than adding to them.
     */
    ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
    loan_adapter loan_adp;
    ProgressDialog myloader;

    public LoanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_loan, container, false);
        Home.backpresstoexit = false;

        // Must be set before LoanAsync is built, because its constructor hands this loader to
        // PostTask, which shows it in onPreExecute.
        myloader = Alert.loader(getActivity());

        loanlist = (ListView) rootview.findViewById(R.id.loan_list);

        if (ShortleaveFragment.isOnline(getActivity())) {
            // With no stored baseurl, the default "" leaves only the path as the URL.
            new LoanAsync().execute(new prefs().getString("baseurl", "") + "/we_loan_report");
        } else {
            Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
        }
        return rootview;
    }

    public class loan_adapter extends ArrayAdapter<Rowitem> {

        Context context;
        ArrayList<Rowitem> items;

        public loan_adapter(Context context, int resourceId, ArrayList<Rowitem> items) {
            super(context, resourceId, items);
            this.context = context;
            this.items = items;
        }

        /**
         * Rows are recycled. Only a new view is inflated and searched; a recycled one reuses the
         * holder in its tag. Every field is reset below, so no text from a previous loan survives.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Rowitem rowitem = items.get(position);
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.loan_row, parent, false);
                holder = new ViewHolder();
                holder.loantype = (TextView) convertView.findViewById(R.id.ln_type);
                holder.loanamt = (TextView) convertView.findViewById(R.id.ln_amt);
                holder.pendingamt = (TextView) convertView.findViewById(R.id.ln_pending);
                holder.totalinstall = (TextView) convertView.findViewById(R.id.ln_totalinstall);
                holder.installpaid = (TextView) convertView.findViewById(R.id.ln_installpaid);
                holder.installsum = (TextView) convertView.findViewById(R.id.ln_installsum);
                holder.loanreason = (TextView) convertView.findViewById(R.id.ln_reason);
                holder.loanstatus = (TextView) convertView.findViewById(R.id.ln_status);
                holder.grtrname = (TextView) convertView.findViewById(R.id.ln_grtrname);
                holder.grtrdept = (TextView) convertView.findViewById(R.id.ln_grtrdept);
                holder.grtrdes = (TextView) convertView.findViewById(R.id.ln_grtrdes);
                // The tag carries the holder to later calls that receive this view as convertView.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.loantype.setText(rowitem.getLoantype());
            holder.loanamt.setText(rowitem.getLoanamt());
            holder.pendingamt.setText(rowitem.getPendingamt());
            holder.totalinstall.setText(rowitem.getTotalinstall());
            holder.installpaid.setText(rowitem.getInstallpaid());
            holder.installsum.setText(rowitem.getInstallsum());
            holder.loanreason.setText(rowitem.getLoanreason());
            holder.loanstatus.setText(rowitem.getLoanstatus());
            holder.grtrname.setText(rowitem.getGrtrname());
            holder.grtrdept.setText(rowitem.getGrtrdept());
            holder.grtrdes.setText(rowitem.getGrtrdes());
            return convertView;
        }

        private class ViewHolder {
            TextView loantype, loanamt, pendingamt, totalinstall, installpaid, installsum,
                    loanreason, loanstatus, grtrname, grtrdept, grtrdes;
        }
    }

    /**
     * Posts company code and ID card and replaces the list with the reply's loans.
     */
    public class LoanAsync extends ShortleaveFragment.PostTask {

        LoanAsync() {
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            // pairs() runs on the worker thread, so Home.bukrs and Home.username are read at send
            // time, not when the task was created.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            return nameValuePairs;
        }

        @Override
        void onReply(String result) {
            try {
                Log.e("result loan", result);
                // An empty body from a failed request throws JSONException here. It is caught
                // below, leaving the list as it was.
                JSONObject jsonobject = new JSONObject(result);
                // getString throws if status is missing. Any value other than the string "true" is
                // treated as failure and its msg is shown.
                if (jsonobject.getString("status").equals("true")) {
                    listinfo.clear();
                    JSONArray jsonarray = jsonobject.getJSONArray("data");
                    // Every field is read with getString, so one object missing any of the eleven
                    // keys aborts the loop. Rows parsed before it stay in listinfo, but no new
                    // adapter is set.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject explrObject = jsonarray.getJSONObject(i);
                        Rowitem rowitem = new Rowitem();
                        rowitem.setLoantype(explrObject.getString("loantype"));
                        rowitem.setLoanamt(explrObject.getString("loanamt"));
                        rowitem.setPendingamt(explrObject.getString("pendingamt"));
                        rowitem.setTotalinstall(explrObject.getString("totalinstall"));
                        rowitem.setInstallpaid(explrObject.getString("installpaid"));
                        rowitem.setInstallsum(explrObject.getString("installsum"));
                        rowitem.setLoanreason(explrObject.getString("loanreason"));
                        rowitem.setLoanstatus(explrObject.getString("loanstatus"));
                        rowitem.setGrtrname(explrObject.getString("grtrname"));
                        rowitem.setGrtrdept(explrObject.getString("grtrdept"));
                        rowitem.setGrtrdes(explrObject.getString("grtrdes"));
                        listinfo.add(rowitem);
                    }
                    // A fresh adapter is built for each reply over the same list; setting it
                    // redraws the ListView with the new rows.
                    loan_adp = new loan_adapter(getActivity(), R.layout.loan_row, listinfo);
                    loanlist.setAdapter(loan_adp);
                } else {
                    // Shown when status is not "true"; the current list is left untouched.
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
