/*
 * Shows pending loans for approval and sends an approve or reject decision for one row at a time.
 * onCreateView starts GetLoan, whose reply fills listinfo_loan and loanidlist in step and sets a
 * new loan_approve adapter on the list. Each row's buttons store the decision type, the row
 * position, the row's idcrd and its loan id in fragment fields, then start AprroveloanAsync, which
 * reads those fields to build its request. On a "true" reply, the row is removed from both lists
 * at that position so they stay aligned.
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
import android.widget.Button;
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
 * Loan approvals for the manager: lists pending loans and approves or rejects one at a time.
 */
public class FiveFragment extends Fragment {

    private ListView loan_list;
    /**
     * Set only by a successful GetLoan reply. The row buttons that start AprroveloanAsync exist
     * only after that, so the adapter is set when their reply arrives.
     */
    loan_approve loan_adp;
    ArrayList<loan_Rowitem> listinfo_loan = new ArrayList<loan_Rowitem>();
    /**
     * loan_Rowitem has no loanid, so the ids are kept here at the same positions as
     * listinfo_loan.
     */
    ArrayList<String> loanidlist = new ArrayList<String>();
    private ProgressDialog myloader;

    /**
     * pos and the strings below carry one approve or reject action from the click handler to
     * AprroveloanAsync.
     */
    private int pos;
    String type = "";
    String selectedid = "";
    String loanid = "";

    public FiveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(
                R.layout.fragment_loan_approve_five, container, false);

        myloader = Alert.loader(getActivity());

        loan_list = (ListView) rootview.findViewById(R.id.loan_approve_five_list);

        // The list stays empty until GetLoan gets a "true" reply.
        new GetLoan().execute(new prefs().getString("baseurl", "") + "/web_loan_approval");

        return rootview;
    }

    /**
     * Adapter over listinfo_loan. It reads rows from items, which is the same list object, so
     * removals in AprroveloanAsync show after notifyDataSetChanged.
     */
    public class loan_approve extends ArrayAdapter<loan_Rowitem> {

        Context context;
        ArrayList<loan_Rowitem> items;

        public loan_approve(Context context, int resourceId,
                            ArrayList<loan_Rowitem> objects) {
            super(context, resourceId, objects);
            this.context = context;
            items = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final loan_Rowitem rowitem = items.get(position);
            ViewHolder holder;
            // A row view is inflated only when none is recycled. Its views are found once and kept
            // in a ViewHolder tag, and recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.loan_approve_row,
                        parent, false);
                holder = new ViewHolder();
                holder.idcrd = (TextView) convertView.findViewById(R.id.empid);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.department = (TextView) convertView.findViewById(R.id.department);
                holder.guarantor = (TextView) convertView.findViewById(R.id.guarantor);
                holder.guarantor2 = (TextView) convertView.findViewById(R.id.guarantor2);
                holder.loan = (TextView) convertView.findViewById(R.id.loan);
                holder.approve = (Button) convertView.findViewById(R.id.approve);
                holder.reject = (Button) convertView.findViewById(R.id.reject);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every text and both listeners are set on each bind, because a recycled row may still
            // show another loan and carry that loan's position.
            holder.idcrd.setText(rowitem.getIdcrd());
            holder.name.setText(rowitem.getName());
            holder.department.setText(rowitem.getDepart_desig());
            holder.guarantor.setText(rowitem.getGuarantor());
            holder.guarantor2.setText(rowitem.getGuarantor2());
            holder.loan.setText(rowitem.getLoan());

            // type "1" approves the loan, type "2" rejects it
            holder.approve.setOnClickListener(statusClick("1", position));
            holder.reject.setOnClickListener(statusClick("2", position));

            return convertView;
        }

        /**
         * Builds a listener bound to one decision type and one position. On click, it copies them,
         * the row's idcrd and loanidlist's entry at the same position into the fragment fields,
         * then starts the task.
         */
        private View.OnClickListener statusClick(final String newtype, final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = newtype;
                    pos = position;
                    selectedid = items.get(position).getIdcrd();
                    loanid = loanidlist.get(position);
                    // The task reads type, selectedid and loanid in pairs(), so these fields must
                    // be set before execute.
                    new AprroveloanAsync().execute(new prefs().getString(
                            "baseurl", "") + "/web_loan_status_chng");
                }
            };
        }

        private class ViewHolder {
            TextView idcrd;
            TextView name;
            TextView department;
            TextView guarantor;
            TextView guarantor2;
            TextView loan;
            Button approve;
            Button reject;
        }
    }

    /**
     * Sends one approve or reject request built from the shared fields and removes the row on
     * success.
     */
    public class AprroveloanAsync extends ShortleaveFragment.PostTask {

        AprroveloanAsync() {
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            // Capacity 5 matches the five fields: bukrs, idcrd, uname, type and loanid.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("uname", Home.username));
            nameValuePairs.add(new BasicNameValuePair("type", type));
            nameValuePairs.add(new BasicNameValuePair("loanid", loanid));
            return nameValuePairs;
        }

        @Override
        void onReply(String result) {
            try {
                Log.e("result", result);
                JSONObject jsonobject = new JSONObject(result);

                // On "true", the toast shows msg and the row at pos leaves both lists together,
                // which keeps loanidlist aligned with listinfo_loan. On "false", only the toast
                // shows and the row stays.
                if (jsonobject.getString("status").equals("true")) {
                    Toast.makeText(getActivity(),
                            "" + jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                    listinfo_loan.remove(pos);
                    loanidlist.remove(pos);
                    loan_adp.notifyDataSetChanged();
                } else if (jsonobject.getString("status").equals("false")) {
                    Toast.makeText(getActivity(),
                            "" + jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only printed; the list is left as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the pending loans for Home.bukrs and Home.username and replaces the list's contents
     * with them.
     */
    public class GetLoan extends ShortleaveFragment.PostTask {

        GetLoan() {
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            // Capacity 2 matches the two fields sent, bukrs and uname.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("uname", Home.username));
            return nameValuePairs;
        }

        @Override
        void onReply(String result) {
            try {
                Log.e("result loan", result);
                JSONObject jsonobject = new JSONObject(result);

                // Only a "true" reply touches the list. Both lists are cleared together, so the
                // new entries start at matching positions.
                if (jsonobject.getString("status").equals("true")) {
                    listinfo_loan.clear();
                    loanidlist.clear();
                    JSONArray jsonarray = jsonobject.getJSONArray("data");
                    // For each entry, loanid goes into loanidlist and the rest into a loan_Rowitem
                    // at the same index. A missing key throws, which stops the loop before the
                    // adapter is set.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        loan_Rowitem rowitem = new loan_Rowitem();
                        JSONObject explrObject = jsonarray.getJSONObject(i);
                        rowitem.setName(explrObject.getString("name"));
                        rowitem.setDepart_desig(explrObject.getString("Depart_desig"));
                        rowitem.setGuarantor(explrObject.getString("Guarantor"));
                        rowitem.setGuarantor2(explrObject.getString("Guarantor2"));
                        rowitem.setIdcrd(explrObject.getString("idcrd"));
                        rowitem.setLoan(explrObject.getString("Loan"));
                        loanidlist.add(explrObject.getString("loanid"));
                        listinfo_loan.add(rowitem);
                    }
                    // Each load makes a new adapter and sets it on the list, replacing any earlier
                    // one; loan_adp then points to it for later removals.
                    loan_adp = new loan_approve(getActivity(),
                            R.layout.loan_approve_row, listinfo_loan);
                    loan_list.setAdapter(loan_adp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
