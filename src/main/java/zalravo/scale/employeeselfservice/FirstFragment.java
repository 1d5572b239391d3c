/*
 * Loads a list of entries for the user in Home.username from the server and shows each in a
 * ListView row with approve and reject buttons, then posts the chosen action back. onCreateView
 * starts GetDataAsync, whose onPostExecute parses the JSON reply into listinfo and attaches a new
 * Sl_approve adapter over it. A button tap writes type, selectedid and selecteddate into fragment
 * fields, hides the row and starts AprroveSLAsync, which reads those fields in its background step
 * to build its POST. Both tasks share the one myloader dialog, showing it before the request and
 * dismissing it after.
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

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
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

public class FirstFragment extends Fragment
{

    /**
     * Backing list for sl_list. GetDataAsync refills it with a row per sl_list entry, and the
     * adapter reads this same list.
     */
    ArrayList<Approve_Rowitem> listinfo;
    /**
     * Null until the first load finishes; each successful GetDataAsync replaces it with a fresh
     * adapter over listinfo.
     */
    public Sl_approve madapter;
    private ListView sl_list;
    private ProgressDialog myloader;
    /**
     * Action code sent as the "type" form field: the approve button sets "1" and reject sets "2"
     * before AprroveSLAsync starts.
     */
    String type = "";
    /**
     * Filled from the tapped row's displayed texts, so selecteddate holds the reordered display
     * form, not the raw server value.
     */
    String selectedid,selecteddate;


    /**
     * listinfo is created once per fragment instance, so it outlives view recreation; GetDataAsync
     * clears it before each refill so entries are not duplicated.
     */
    public FirstFragment ()
    {
        listinfo = new ArrayList<Approve_Rowitem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_approval_sl, container, false);
        // Modal and not cancelable, so the user cannot dismiss it while a request runs; both tasks
        // rely on their onPostExecute to close it.
        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);


        sl_list = (ListView) root.findViewById(R.id.sl_approve_list);
        // On a first creation madapter is still null, so the list is blank until GetDataAsync
        // attaches an adapter; on a recreated view it reattaches the adapter from the earlier
        // load.
        sl_list.setAdapter(madapter);
        Log.e("FirstFrag","first first");
        prefs p=new prefs();
        AsyncTask<String, Integer, String> mytask = new GetDataAsync();
        // Starts the load on every view creation, so coming back to the fragment refetches the
        // list.
        mytask.execute(p.getString("baseurl","")+"/we_sleavelist");
        return root;
    }


    /**
     * Binds each entry to approve_sl_row views; items is the same list object passed in, which is
     * listinfo when GetDataAsync creates the adapter.
     */
    public class Sl_approve extends ArrayAdapter<Approve_Rowitem>
    {
        Context context;
        ArrayList<Approve_Rowitem> items = null;

        public Sl_approve(Context context, int layoutResourceId,
                         ArrayList<Approve_Rowitem> items)
        {
            super(context, layoutResourceId, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            View row = convertView;
             // Read before the branch because both the fresh and the recycled path bind the same
             // entry.
             Approve_Rowitem rowitem = items.get(position);
            if(convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.approve_sl_row, parent,
                        false);
                ViewHolder holder = new ViewHolder();
                holder.idcrd = (TextView) row.findViewById(R.id.empid);
                holder.name = (TextView) row.findViewById(R.id.name);
                holder.date = (TextView) row.findViewById(R.id.date);
                holder.remark = (TextView) row.findViewById(R.id.remark);
                holder.start = (TextView) row.findViewById(R.id.start);
                holder.end = (TextView) row.findViewById(R.id.end);
                holder.approve = (Button) row.findViewById(R.id.approve);
                holder.reject = (Button) row.findViewById(R.id.reject);
                holder.layout = (LinearLayout) row.findViewById(R.id.layout);

                // Reverse the date parts for display
                String[] separated = rowitem.getSl_date().toString().split("-");
                // The stored date is split on "-" and its three parts are printed in reverse
                // order, so "aaaa-bb-cc" shows as "cc-bb-aaaa"; a value with fewer than three
                // parts throws ArrayIndexOutOfBoundsException here.
                String day = separated[2];
                String month = separated[1];
                String year = separated[0];
                String displayDate = day+"-"+month+"-"+year;
                holder.date.setText(displayDate);
                holder.idcrd.setText(rowitem.getSl_idcrd());
                holder.name.setText(rowitem.getSl_name());
                holder.remark.setText(rowitem.getSl_remark());
                holder.start.setText(rowitem.getSl_start());
                holder.end.setText(rowitem.getSl_end());
                // The listener captures this row's holder, so a tap reads the id and date
                // currently shown in the row.
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "1";
                        // Read from the displayed text, so the server receives the reversed date
                        // form built above.
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        prefs p = new prefs();
                        AsyncTask<String, Integer, String> mytask = new AprroveSLAsync();
                        mytask.execute(p.getString("baseurl", "") + "/we_sl_action");
                        // The row is hidden at once without waiting for the server reply, and the
                        // entry stays in listinfo; if this position is bound again, the reuse path
                        // resets visibility and the row reappears.
                        holder.layout.setVisibility(View.GONE);

                    }
                });
                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "2";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        prefs p = new prefs();
                        AsyncTask<String, Integer, String> mytask = new AprroveSLAsync();
                        mytask.execute(p.getString("baseurl", "") + "/we_sl_action");
                        holder.layout.setVisibility(View.GONE);

                    }
                });
                // Stored so a recycled convertView can hand its holder back in the else branch.
                row.setTag(holder);
            }
            else
            {
                // The holder comes back from the tag, but its views are still looked up again
                // before binding.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.idcrd = (TextView) convertView.findViewById(R.id.empid);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.remark = (TextView) convertView.findViewById(R.id.remark);
                holder.start = (TextView) convertView.findViewById(R.id.start);
                holder.end = (TextView) convertView.findViewById(R.id.end);
                holder.approve = (Button) convertView.findViewById(R.id.approve);
                holder.reject = (Button) convertView.findViewById(R.id.reject);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                // Needed because a tapped row was set to GONE; without this, a recycled view would
                // stay hidden for whatever entry it now shows.
                holder.layout.setVisibility(View.VISIBLE);

                // Reverse the date parts for display
                String[] separated = rowitem.getSl_date().toString().split("-");
                String day = separated[2];
                String month = separated[1];
                String year = separated[0];
                String displayDate = day+"-"+month+"-"+year;
                holder.date.setText(displayDate);
                holder.idcrd.setText(rowitem.getSl_idcrd());
                holder.name.setText(rowitem.getSl_name());
                holder.remark.setText(rowitem.getSl_remark());
                holder.start.setText(rowitem.getSl_start());
                holder.end.setText(rowitem.getSl_end());
                // Listeners are replaced on every bind so a recycled row acts on the entry it now
                // displays, not on the one it first showed.
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "1";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        prefs p = new prefs();
                        AsyncTask<String, Integer, String> mytask = new AprroveSLAsync();
                        mytask.execute(p.getString("baseurl", "") + "/we_sl_action");
                        holder.layout.setVisibility(View.GONE);

                    }
                });
                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "2";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        prefs p = new prefs();
                        AsyncTask<String, Integer, String> mytask = new AprroveSLAsync();
                        mytask.execute(p.getString("baseurl", "") + "/we_sl_action");
                        holder.layout.setVisibility(View.GONE);

                    }
                });
            }

            return row;
        }

        @Override
        public int getViewTypeCount() {
            // Tells the ListView to keep two recycling pools; getItemViewType is not overridden
            // here, so every row gets the default type.
            return 2;
        }

        private class ViewHolder
        {
            TextView idcrd, name, date, remark,start,end,status;
            Button  approve,reject;
            LinearLayout layout;

        }
    }

    /**
     * Inner class so it can reach the fragment's myloader, listinfo, sl_list and madapter;
     * onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread.
     */
    public class GetDataAsync extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            System.out.println("2");
            // Only the first URL passed to execute is used.
            return GetDataFromURL(f_url[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            System.out.println("3");
            // Returns when the fragment has no activity, since the adapter and alerts below need
            // one as their context.
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(result);

            try {
                Log.e("result",result);
                // An empty result, which GetDataFromURL returns on a non-200 reply, makes this
                // constructor throw JSONException, so the catch below leaves the list unchanged.
                JSONObject json = new JSONObject(result);
                Log.e("jsonobject", json.toString());
                String status = json.getString("status");
                // A status other than "true" or "false" falls through both branches and nothing is
                // shown.
                if (status.equals("true"))
                {
                    JSONObject json1 = json.getJSONObject("data");

                    JSONObject js_sl = json1.getJSONObject("sl_list");
                    // l_list and od_list are not used for rows, but getJSONObject throws if either
                    // is missing, so a reply without them ends in the catch and no rows are
                    // loaded.
                    JSONObject js_l = json1.getJSONObject("l_list");
                    JSONObject js_od = json1.getJSONObject("od_list");
                    JSONArray json_l = js_l.getJSONArray("data");
                    JSONArray json_sl = js_sl.getJSONArray("data");
                    JSONArray json_od = js_od.getJSONArray("data");
                    Log.e("Array=",json1.toString());
                    // Cleared only after all three lists were found, so a reply missing one keeps
                    // the previous rows; a missing field inside an entry throws mid-loop and stops
                    // the refill there.
                    listinfo.clear();
                    for(int i=0; i<json_sl.length(); i++)
                    {
                        Approve_Rowitem rowitem = new Approve_Rowitem();
                        JSONObject Todays = json_sl.optJSONObject(i);
                        Log.e("data=",json_sl.optJSONObject(i).toString());
                        rowitem.setSl_idcrd(Todays.getString("p_idcrd"));
                        rowitem.setSl_date(Todays.getString("p_budat").toString());
                        rowitem.setSl_start(Todays.getString("p_tmfrm").toString());
                        rowitem.setSl_end(Todays.getString("p_tmeto").toString());
                        rowitem.setSl_remark(Todays.getString("p_remark").toString());
                        // The three name parts are joined with single spaces, so parts "A", "" and
                        // "B" give "A  B" with two spaces.
                        rowitem.setSl_name( Todays.getString("cname").toString()+" "+
                                Todays.getString("cnamem").toString()+" "+
                                Todays.getString("cnamel").toString());


                        listinfo.add(rowitem);
                    }

                    // A new adapter over the same listinfo is set each time, which makes the
                    // ListView redraw with the refilled list.
                    madapter = new Sl_approve(getActivity(), R.layout.approve_sl_row,listinfo);
                    sl_list.setAdapter(madapter);
                }
                else if (status.equals("false"))
                {
                    // Shows the server's type and msg fields; both must be present or getString
                    // throws into the catch.
                    Alert.showAlert(getActivity(),json.getString("type").toString(), json.getString("msg").toString());
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }


        /**
         * Builds a fresh client per call, POSTs the user's form fields to url and returns the
         * response body as one string; on a non-200 status or a failure before reading, the result
         * is empty.
         */
        public String GetDataFromURL( String url )
        {
            StringBuilder builder = new StringBuilder();

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");


// Register the HTTP and HTTPS protocols.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            // Plain sockets on port 80 and TLS sockets on port 443, with the browser-compatible
            // hostname check for https.
            final SchemeRegistry registry = new SchemeRegistry();
            registry.register(new org.apache.http.conn.scheme.Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            registry.register(new org.apache.http.conn.scheme.Scheme("https", sslSocketFactory, 443));


            ThreadSafeClientConnManager mgr =
                    new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient client1 = new DefaultHttpClient(mgr, params);


            final HttpPost getRequest = new HttpPost(url);

            // Adding parameters here
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            // The form values come from static fields on Home, which must already be set by the
            // time this runs.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("usertype", Home.usertype));

            System.out.println("4");
            Log.e("parametres", "GetDataFromURL: "+nameValuePairs.toString() );
            try {
                // If encoding fails the request is sent without a body.
                getRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // A status other than 200 is only logged; the builder stays empty, which the caller's
            // JSON parse turns into a JSONException.
            try {
                // Execute the request and get the response object...
                HttpResponse response = client1.execute(getRequest);

                // Read the status code of the response
                final int statusCode = response.getStatusLine().getStatusCode();

                if (HttpStatus.SC_OK != statusCode)
                    // If the return code is not 200 "OK", report an error
                    Log.d("JSONsignin", "Failed to download file");
                else {
                    // If we successfully connected, create a
                    // BufferedReader to read the response
                    String line;
                    final InputStream in = response.getEntity().getContent();
                    // readLine drops line breaks, so the body is joined into one line; JSON tokens
                    // do not depend on them, so parsing is unaffected.
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    // Read in the lines until the end of the stream
                    while ((line = reader.readLine()) != null)
                        builder.append(line);

                    // Close the in reader
                    in.close();
                    Log.e("output",builder.toString());
                }

            } catch (final IOException e) {
                // Return whatever was read so far
            } catch (Exception ex) {
                // Any other exception is logged, and the partial or empty body is still returned.
                Log.d("new", ex.getLocalizedMessage());
                String ex1 = ex.toString();
                System.out.println("error="+ex1);
            }

            // Return the result, which is JSON
            return builder.toString();
        }




    }

    /**
     * Posts one approve or reject action for the row last tapped and shows the server's msg in an
     * alert whichever status comes back.
     */
    public class AprroveSLAsync extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            System.out.println("2");
            // Same flow as in GetDataAsync, but the form built in this class's GetDataFromURL uses
            // the tapped row's values.
            return GetDataFromURL(f_url[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            System.out.println("3");
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(result);

            try {
                Log.e("result",result);
                JSONObject json = new JSONObject(result);
                Log.e("jsonobject", json.toString());
                String status = json.getString("status");
                if (status.equals("true"))
                {
                    // Both statuses show msg the same way; only a parse failure takes the retry
                    // path below.
                    Alert.showAlert1(getActivity(), json.getString("msg").toString());
                }
                else if (status.equals("false"))
                {
                    Alert.showAlert1(getActivity(),json.getString("msg").toString());

                }

            } catch (JSONException e)
            {
                e.printStackTrace();
                // The row was hidden on the tap; a fresh load shows it again.
                Alert.showAlert1(getActivity(), "Try Again");
                // A new task instance is needed because an AsyncTask can only be executed once.
                new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");
            }

        }


        /**
         * Differs from the loader's request only in its form fields; it reads type, selectedid and
         * selecteddate when the background step runs, so they hold whatever the most recent tap
         * stored by then.
         */
        public String GetDataFromURL( String url )
        {
            StringBuilder builder = new StringBuilder();

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");


// Register the HTTP and HTTPS protocols.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            final SchemeRegistry registry = new SchemeRegistry();
            registry.register(new org.apache.http.conn.scheme.Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            registry.register(new org.apache.http.conn.scheme.Scheme("https", sslSocketFactory, 443));


            ThreadSafeClientConnManager mgr =
                    new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient client1 = new DefaultHttpClient(mgr, params);


            final HttpPost getRequest = new HttpPost(url);

            Log.e("selecteddate",selecteddate);
            Log.e("tyep",type);

            // Adding parameters here
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            // idcrd here is the tapped row's id rather than Home.username, and budat is the
            // reversed display date.
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("budat", selecteddate));
            nameValuePairs.add(new BasicNameValuePair("type", type));

            System.out.println("4");
            try {
                getRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                // Execute the request and get the response object...
                HttpResponse response = client1.execute(getRequest);

                // Read the status code of the response
                final int statusCode = response.getStatusLine().getStatusCode();

                // A non-200 reply leaves the body empty, so onPostExecute reaches the catch, shows
                // "Try Again" and reloads the list.
                if (HttpStatus.SC_OK != statusCode)
                    // If the return code is not 200 "OK", report an error
                    Log.d("JSONsignin", "Failed to download file");
                else {
                    // If we successfully connected, create a
                    // BufferedReader to read the response
                    String line;
                    final InputStream in = response.getEntity().getContent();
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    // Read in the lines until the end of the stream
                    while ((line = reader.readLine()) != null)
                        builder.append(line);

                    // Close the in reader
                    in.close();
                    Log.e("output",builder.toString());
                }

            } catch (final IOException e) {
                // Return whatever was read so far
            } catch (Exception ex) {
                Log.d("new", ex.getLocalizedMessage());
                String ex1 = ex.toString();
                System.out.println("error="+ex1);
            }

            // Return the result, which is JSON
            return builder.toString();
        }




    }
}
