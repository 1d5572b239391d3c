/*
 * Loads the pending cash-loan requests for the user in Home.username and lets each one be approved
 * or rejected from a list. When the view is created, GetLoan posts bukrs and uname to the
 * "/web_cash_loan_approval" endpoint, parses the JSON "data" array into cashloan_Rowitem objects
 * and binds them through the loan_approve adapter. A click on a row's approve or reject button
 * copies that row's fields into the fragment's shared fields and starts AprroveloanAsync, which
 * posts them to "/web_cash_loan_status_chng". AprroveloanAsync's background step reads those
 * fields when it builds the request, so each click handler must set them before calling execute. A
 * "true" reply removes the row at pos from the list that the adapter shares.
 */
package zalravo.scale.employeeselfservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both tasks are inner classes, so they read and write this fragment's fields directly and check
 * getActivity() before touching the UI after the network call.
 */
public class SixFragment extends Fragment {

    private ListView loan_list;
    /**
     * Stays null until GetLoan gets a "true" status; after that it is replaced with a new adapter
     * on every successful load.
     */
    loan_approve loan_adp;
    /**
     * The same list object is handed to the adapter, so removing an entry here and calling
     * notifyDataSetChanged is how an approved or rejected row leaves the screen.
     */
    ArrayList<cashloan_Rowitem> listinfo_loan = new ArrayList<cashloan_Rowitem>();
    /**
     * AprroveloanAsync replaces this dialog with a new one each time it runs, while GetLoan shows
     * the one built in onCreateView.
     */
    private ProgressDialog myloader;

    /**
     * Index of the most recently clicked row. AprroveloanAsync removes this index from
     * listinfo_loan on success.
     */
    private int pos;
    /**
     * These fields carry one click's row data to the background request. Each click overwrites
     * them, so a request sends whatever values the latest click stored before its doInBackground
     * ran.
     */
    String type = "";
    String selecteddate = "";
    String selectedid = "";
    String month = "";
    String year = "";
    String loanid = "";
    String loanamt = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(
                R.layout.fragment_loan_approve, container, false);

        // The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses
        // it.
        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);


        loan_list = (ListView) rootview.findViewById(R.id.loan_approve_list);
        // loan_adp is still null here, so the list shows nothing until GetLoan sets a filled
        // adapter.
        loan_list.setAdapter(loan_adp);

        Log.e("SixFrag", "SixFrag SixFrag");
        // The endpoint is built from the "baseurl" preference with an empty default, so an unset
        // preference leaves only the path as the URL.
        new GetLoan().execute(new prefs().getString("baseurl", "") + "/web_cash_loan_approval");

        return rootview;
    }

    /**
     * Backed by the fragment's listinfo_loan, since GetLoan passes that list as objects. Row
     * positions therefore match indexes in that list.
     */
    public class loan_approve  extends ArrayAdapter<cashloan_Rowitem> {

        Context context;
        ArrayList<cashloan_Rowitem> items;

        public loan_approve(Context context, int resourceId,
                        ArrayList<cashloan_Rowitem> objects) {
            super(context, resourceId, objects);
            this.context = context;
            items = objects;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final cashloan_Rowitem rowitem = items.get(position);

            // A new row gets a ViewHolder stored as its tag. A recycled row reads the holder back
            // in the else branch.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cashloan_mark_row,
                        parent, false);

                final ViewHolder holder = new ViewHolder();

                holder.idcrd = (TextView) convertView.findViewById(R.id.empid);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.department = (TextView) convertView
                        .findViewById(R.id.department);
                holder.loan = (TextView) convertView.findViewById(R.id.loan);
                holder.approve = (Button) convertView.findViewById(R.id.approve);
                holder.reject = (Button) convertView.findViewById(R.id.reject);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.layout);

                // Only the four text fields are shown. The loan id, month, year and dmbtr_loan
                // travel with the item and are read on click.
                holder.idcrd.setText(rowitem.getIdcrd());
                holder.name.setText(rowitem.getName());
                holder.department.setText(rowitem.getDepart_desig());
                holder.loan.setText(rowitem.getLoan());

                // type "1" approves the loan
                holder.approve.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        type = "1";
                        pos = position;
                        // The row is hidden as soon as it is clicked, before the server replies.
                        // It leaves the data list only on a "true" status; otherwise it is drawn
                        // again.
                        holder.layout.setVisibility(View.GONE);
                        // The values come from items at click time, so they belong to the row the
                        // button is drawn on.
                        selectedid = items.get(position).getIdcrd();

                        month = items.get(position).getMonth();
                        year = items.get(position).getYear();
                        loanid = items.get(position).getLoanid();
                        loanamt = items.get(position).getDmbtr_loan();
                        // Each click starts its own task, and nothing blocks further clicks except
                        // the modal progress dialog shown in onPreExecute.
                        new AprroveloanAsync().execute(new prefs().getString(
                                "baseurl", "") + "/web_cash_loan_status_chng");

                    }
                });

                // type "2" rejects the loan
                 holder.reject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        type = "2";
                        pos = position;
                        holder.layout.setVisibility(View.GONE);
                        selectedid = items.get(position).getIdcrd();

                        month = items.get(position).getMonth();
                        year = items.get(position).getYear();
                        loanid = items.get(position).getLoanid();
                        loanamt = items.get(position).getDmbtr_loan();
                        new AprroveloanAsync().execute(new prefs().getString(
                                "baseurl", "") + "/web_cash_loan_status_chng");

                     }
                 });
                convertView.setTag(holder);
            } else {

                // The holder's views are looked up again from the recycled view before being
                // rebound with this position's data.
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.idcrd = (TextView) convertView.findViewById(R.id.empid);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.department = (TextView) convertView
                        .findViewById(R.id.department);
                holder.loan = (TextView) convertView.findViewById(R.id.loan);
                holder.approve = (Button) convertView.findViewById(R.id.approve);
                holder.reject = (Button) convertView.findViewById(R.id.reject);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.layout);
                // A recycled view may have been hidden by an earlier click. Making it visible here
                // is what lets notifyDataSetChanged redraw a row after a failed or "false" reply.
                holder.layout.setVisibility(View.VISIBLE);

                holder.idcrd.setText(rowitem.getIdcrd());
                holder.name.setText(rowitem.getName());
                holder.department.setText(rowitem.getDepart_desig());
                holder.loan.setText(rowitem.getLoan());

                holder.approve.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        type = "1";
                        pos = position;
                        holder.layout.setVisibility(View.GONE);
                        selectedid = items.get(position).getIdcrd();


                        month = items.get(position).getMonth();
                        year = items.get(position).getYear();
                        loanid = items.get(position).getLoanid();
                        loanamt = items.get(position).getDmbtr_loan();
                        new AprroveloanAsync().execute(new prefs().getString(
                                "baseurl", "") + "/web_cash_loan_status_chng");

                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        type = "2";
                        pos = position;
                        holder.layout.setVisibility(View.GONE);
                        selectedid = items.get(position).getIdcrd();

                        month = items.get(position).getMonth();
                        year = items.get(position).getYear();
                        loanid = items.get(position).getLoanid();
                        loanamt = items.get(position).getDmbtr_loan();
                        new AprroveloanAsync().execute(new prefs().getString(
                                "baseurl", "") + "/web_cash_loan_status_chng");

                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the row's child views so they are not searched for again when the row is rebound.
         */
        private class ViewHolder {
            TextView idcrd;
            TextView name;
            TextView department;
            TextView loan;
            Button approve;
            Button reject;
            LinearLayout layout;
        }

        @Override
        public int getViewTypeCount() {
            // The adapter does not override getItemViewType, so every row uses the default type 0.
            return 2;
        }

    }

    public class AprroveloanAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // A fresh dialog is created for each request and stored in myloader, so the dismiss in
            // onPostExecute acts on this task's dialog.
            myloader = new ProgressDialog(getActivity());
            myloader.setTitle("Zalravo");
            myloader.setMessage("Loading Data");
            myloader.setIndeterminate(true);
            myloader.setCancelable(false);
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            System.out.println("2");
            // Runs on a background thread and reads the fragment fields set by the click handler.
            return GetDataFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            // Returning here when the fragment is detached skips the dismiss, the toasts and the
            // list update.
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(result);

            JSONObject jsonobject;

            try {
                Log.e("result", result);
                // GetDataFromURL returns an empty string when the status is not 200 or an error
                // occurs. That makes this constructor throw, and the catch below draws the row
                // again and asks the user to try again.
                jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());

                // A reply without a "status" key throws JSONException and goes to the catch
                // branch. A status other than "true" or "false" changes nothing, so the clicked
                // row stays hidden.
                if (jsonobject.getString("status").equals("true")) {
                    Toast.makeText(getActivity(),
                            "" + jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // For example, with three loans and row 1 approved, index 1 is removed and the
                    // two remaining items are drawn at positions 0 and 1.
                    listinfo_loan.remove(pos);
                    loan_adp.notifyDataSetChanged();

                } else if (jsonobject.getString("status").equals("false")) {

                    // The row stays in the list. Redrawing passes its hidden view back through
                    // getView, which makes it visible again.
                    loan_adp.notifyDataSetChanged();
                    Toast.makeText(getActivity(),
                            "" + jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                loan_adp.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Builds a new HTTP client for each call and returns the response body as one string. The
         * result is empty when the status is not 200 or the request fails before any data is read.
         */
        public String GetDataFromURL(String urlstr) {
            StringBuilder output = new StringBuilder();

            HttpResponse httpResponse = null;
            new DefaultHttpClient();

            HttpParams params = new BasicHttpParams();
            // HTTP/1.1 with a UTF-8 content charset. Turning off expect-continue sends the form
            // body at once without waiting for a 100 Continue reply.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);

            // Plain sockets on port 80 for http, and the default SSL socket factory on port 443
            // for https.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory
                    .getSocketFactory();
            // The browser-compatible verifier accepts a wildcard certificate name for any depth of
            // subdomain under it.
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            final DefaultHttpClient client = new DefaultHttpClient(ccm, params);

            final HttpPost httpPost = new HttpPost(urlstr);
            Log.e("tyep", type);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    4);
            // The Home fields are static and are read on the background thread at send time.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("uname", Home.username));
            // The type field set by the click ("1" or "2") tells the endpoint which action to
            // apply.
            nameValuePairs.add(new BasicNameValuePair("type", type));

            nameValuePairs.add(new BasicNameValuePair("month", month));
            nameValuePairs.add(new BasicNameValuePair("year", year));
            nameValuePairs.add(new BasicNameValuePair("loanid", loanid));
            nameValuePairs.add(new BasicNameValuePair("loan_amt", loanamt));
            Log.e("cc loan ", nameValuePairs.toString());
            try {
                // UrlEncodedFormEntity without a charset argument uses the library's default
                // encoding for the form body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {

                httpResponse = client.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    InputStream in = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(in));
                    String line = null;
                    // Lines are joined with no separator. That is harmless for JSON but drops the
                    // line breaks of any other body.
                    while ((line = bufferedReader.readLine()) != null) {
                        output.append(line);
                    }
                    // The reader is not closed and the stream closes only after a full read; an
                    // exception during the read skips this close.
                    in.close();
                    Log.e("output", output.toString());

                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {

            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return output.toString();
        }

    }

    public class GetLoan extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Log.e("result cc loan", "111");
            // Shows the dialog built in onCreateView, so this task must not run before that method
            // has created it.
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e("result cc loan", "222");
            return GetDataFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return;

            myloader.dismiss();

            super.onPostExecute(result);

            JSONObject jsonobject;
            JSONArray jsonarray;

            try {
                Log.e("result cc loan", result);
                jsonobject = new JSONObject(result);

                // Only a "true" status rebuilds the list. With "false" nothing is drawn, and the
                // list keeps its previous contents.
                if (jsonobject.getString("status").equals("true")) {

                    // Clearing first means a reload replaces the entries instead of adding to
                    // them.
                    listinfo_loan.clear();
                    jsonarray = jsonobject.getJSONArray("data");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        cashloan_Rowitem rowitem = new cashloan_Rowitem();
                        JSONObject explrObject = jsonarray.getJSONObject(i);

                        // Every key is read with getString, so one missing key in any entry throws
                        // and skips the new adapter. The entries added before it stay in
                        // listinfo_loan.
                        rowitem.setDepart_desig(explrObject.getString(
                                "Depart_desig").toString());
                        rowitem.setIdcrd(explrObject.getString("idcrd")
                                .toString());
                        rowitem.setLoan(explrObject.getString("Loan").toString());
                        rowitem.setName(explrObject.getString("name")
                                .toString());

                        rowitem.setLoanid(explrObject.getString("loanid").toString());
                        rowitem.setMonth(explrObject.getString("month").toString());
                        rowitem.setYear(explrObject.getString("year").toString());
                        rowitem.setDmbtr_loan(explrObject.getString("dmbtr_loan").toString());

                        // Entries are added in the same order as the JSON array, so list position
                        // i matches array index i.
                        listinfo_loan.add(rowitem);

                    }

                    // A new adapter is created on every successful load, and loan_adp points to it
                    // so AprroveloanAsync notifies the adapter that is shown.
                    loan_adp = new loan_approve(getActivity(),
                            R.layout.cashloan_mark_row, listinfo_loan);
                    loan_list.setAdapter(loan_adp);

                } else if (jsonobject.getString("status").equals("false")) {

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Uses the same client setup as AprroveloanAsync.GetDataFromURL but sends only bukrs and
         * uname, because fetching the list needs no row data.
         */
        public String GetDataFromURL(String urlstr) {
            StringBuilder output = new StringBuilder();

            HttpResponse httpResponse = null;
            new DefaultHttpClient();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory
                    .getSocketFactory();
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            final DefaultHttpClient client = new DefaultHttpClient(ccm, params);

            final HttpPost httpPost = new HttpPost(urlstr);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("uname", Home.username));
            Log.e("result cc loan", "333" + nameValuePairs.toString());
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {

                httpResponse = client.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    InputStream in = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(in));
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        output.append(line);
                    }
                    in.close();
                    Log.e("output", output.toString());

                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {

            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            // An empty string from a failed request makes the JSONObject constructor in
            // onPostExecute throw. The catch there only prints the trace, so the list stays as it
            // was.
            return output.toString();
        }

    }

}
