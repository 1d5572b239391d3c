/*
 * Shows a list of attendance marks waiting for approval and lets the user approve or reject each
 * one on the server. On each view creation, GetMarksAttendance posts Home.bukrs and Home.username
 * to the base URL's approval endpoint. It then parses the JSON "data" array into listinfo_mark and
 * wraps that same list in a Mark_approve adapter. Each row's approve or reject button stores the
 * row's date, id card, action type and index in fragment fields, then starts AprroveMarkAsync.
 * That task posts them to the status-change endpoint and, on success, removes the row at the
 * stored index from the shared list. Both tasks fetch the body as a string on a background thread
 * and parse it on the main thread.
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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourthFragment extends Fragment {

    /**
     * Shared progress dialog. It is created here in onCreateView for the initial load and replaced
     * by a new dialog each time AprroveMarkAsync starts, and each task's onPostExecute dismisses
     * whichever dialog the field holds at that moment.
     */
    private ProgressDialog myloader;
    /**
     * Index in listinfo_mark of the row last approved or rejected; AprroveMarkAsync.onPostExecute
     * removes this index when the server reports success.
     */
    private int pos;
    /**
     * Backing list shared with mark_adp: the adapter is built over this same list object, so
     * clearing, filling or removing here and then calling notifyDataSetChanged changes the rows
     * shown.
     */
    ArrayList<mark_Rowitem> listinfo_mark = new ArrayList<mark_Rowitem>();
    /**
     * Stays null until the first successful load in GetMarksAttendance.onPostExecute creates it.
     */
    Mark_approve mark_adp;
    private ListView mark_list;
    /**
     * Action code sent with a status change: the approve buttons set "1" and the reject buttons
     * set "2".
     */
    String type="";

    /**
     * Date and id card of the row last clicked; AprroveMarkAsync reads them on its background
     * thread and sends them as budat and idcrd.
     */
    String selecteddate,selectedid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mark, container, false);
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays up until a
        // task's onPostExecute dismisses it.
        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        mark_list = (ListView) v.findViewById(R.id.mark_approve_list);
        // On first creation mark_adp is still null here, so the list stays empty until the load
        // finishes and a real adapter is set.
        mark_list.setAdapter(mark_adp);
        Log.e("FourthFrag","FourthFrag FourthFrag");

        String firstUrl = new prefs().getString("baseurl","")+"/web_mark_attn_approval";
        // A fresh load starts on every view creation, so coming back to this fragment fetches the
        // pending list again.
        new GetMarksAttendance().execute(firstUrl);
        // Inflate the layout for this fragment
        return v;
    }

    /**
     * Loads the pending marks: shows the loader, posts on a background thread, then rebuilds the
     * list from the reply on the main thread.
     */
    public class GetMarksAttendance extends AsyncTask<String,Integer,String> {

        @Override
        protected void onPreExecute() {
            Log.e("result mark attendance","111");

            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("result mark attendance","222");
            // Runs off the main thread; GetDataFromURL returns an empty string rather than null
            // when the request fails, so onPostExecute gets text to parse.
            return (GetDataFromURL(params[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // Returns before touching the dialog or the list once the fragment is detached,
            // because the adapter needs a non-null activity as its context.
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result mark attendance", result);
                Log.e("result mark attendance","4444");
                // A failed request yields no body text, which cannot parse as JSON, so the catch
                // below runs and the list stays as it was.
                JSONObject jsonobject = new JSONObject(result);
                Log.e("jsonobject",jsonobject.toString());
                // getString turns a JSON boolean into text, so both status:true and status:"true"
                // match; any other status, including "false", leaves the list unchanged.
                if(jsonobject.getString("status").equals("true")){
                    JSONArray jarray = jsonobject.getJSONArray("data");
                    // Cleared before refilling so that a reload replaces the rows rather than
                    // appending to them.
                    listinfo_mark.clear();
                    for (int i=0 ; i < jarray.length(); i++){
                        mark_Rowitem mark = new mark_Rowitem();
                        // Each entry must carry all eight keys read below. A missing key makes
                        // getString throw, which stops the loop and leaves the list cleared and
                        // only partly refilled, with no new adapter set.
                        JSONObject explrObject = jarray.optJSONObject(i);
                        mark.setAction(explrObject.getString("action"));
                        mark.setDate(explrObject.getString("date"));
                        mark.setDept(explrObject.getString("dept").toString());
                        mark.setGps_loc(explrObject.getString("gps_loc").toString());
                        mark.setLoc(explrObject.getString("loc").toString());
                        mark.setName(explrObject.getString("name").toString());
                        mark.setRemark(explrObject.getString("remark").toString());
                        mark.setIdcrd(explrObject.getString("idcrd").toString());
                        listinfo_mark.add(mark);
                    }
                    // A new adapter is made over the same listinfo_mark on each load; the row
                    // listeners inside it write back into this fragment's fields.
                    mark_adp = new Mark_approve(getActivity(),R.layout.approve_mark_row,listinfo_mark);
                    mark_list.setAdapter(mark_adp);
                } else if(jsonobject.getString("status").equals("false")){

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts Home.bukrs and Home.username as a form to url. It returns the response body, or
         * only what was read before an IOException, and the text is empty when the status is not
         * 200.
         */
        public String GetDataFromURL(String url) {
            StringBuilder stringBuilder = new StringBuilder();
            X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams
                    .setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Makes the client send the body at once instead of waiting for a 100-continue reply.
            params.setBooleanParameter("http.protocol.expect-continue",
                    false);
            // Maps http to port 80 and https to port 443 for the pooled connection manager that
            // httpClient uses.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory
                    .getSocketFactory();
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
            // This setter is static, so it changes the default hostname verifier for every
            // HttpsURLConnection in the process, not only this request.
            javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("uname",Home.username));
            Log.e("result mark attendance", "333"+nameValuePairs.toString());
            try {
                // If building the form entity throws, the exception is only printed and the post
                // is sent without a body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only a 200 response is read; any other status leaves the builder empty, so the
                // caller gets no JSON.
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line;
                    // readLine strips line terminators, so a body spread over several lines is
                    // joined into one string; JSON parsing is unaffected.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    Log.e("output", stringBuilder.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {

            } catch (Exception e) {
                // Any other exception from executing or reading is logged, and the method still
                // returns whatever the builder holds.
                Log.d("new", e.getLocalizedMessage());

                String error = e.toString();

                System.out.println("error=" + error);

            }
            return (stringBuilder.toString());
        }
    }

    /**
     * Row adapter over listinfo_mark; each row shows one mark with approve and reject buttons that
     * start a status change for that row.
     */
    public class Mark_approve extends ArrayAdapter<mark_Rowitem> {

        /**
         * Same list object as the fragment's listinfo_mark, so items.get(position) sees removals
         * made there.
         */
        ArrayList<mark_Rowitem> items;

        Context context;

        public Mark_approve(Context context, int resource, ArrayList<mark_Rowitem> objects) {
            super(context, resource, objects);
            this.context = context;
            this.items = objects;

        }

        /**
         * Holds a row's views in the row's tag; the reuse branch looks the views up again anyway
         * before binding.
         */
        private class ViewHolder {
            TextView name,date,remark,start,end,idcrd;
            TextView status;
            Button approve, reject;
            LinearLayout layout;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            final mark_Rowitem lv = items.get(position);

            // A new row is inflated, bound and tagged with its holder; a recycled row is rebound
            // in the else branch.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.approve_mark_row, parent, false);

                final ViewHolder holder = new ViewHolder();
                holder.idcrd = (TextView) v.findViewById(R.id.empid);
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.date = (TextView) v.findViewById(R.id.date);
                holder.remark = (TextView) v.findViewById(R.id.remark);
                holder.start = (TextView) v.findViewById(R.id.start);
                holder.end = (TextView) v.findViewById(R.id.end);
                holder.approve = (Button) v.findViewById(R.id.approve);
                holder.reject = (Button) v.findViewById(R.id.reject);
                holder.layout = (LinearLayout) v.findViewById(R.id.layout);

                String str_date =items.get(position).getDate().toString();
                String[] dates = str_date.split("-");

                holder.date.setText(str_date);
                holder.idcrd.setText(lv.getIdcrd());
                holder.name.setText(lv.getName());
                holder.remark.setText(lv.getRemark());
                // The start field shows the department and the end field shows the location.
                holder.start.setText(lv.getDept());
                holder.end.setText(lv.getLoc());

                // The listeners capture this call's position, so they are set on every bind to
                // match the row being shown.
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type ="1";
                        // the task reads the selection, so set it before starting
                        selecteddate= items.get(position).getDate();
                        selectedid= items.get(position).getIdcrd();
                        String firstUrl = new prefs().getString("baseurl","")+"/web_mark_attn_status_chng";
                        new AprroveMarkAsync().execute(firstUrl);
                        // pos is read only in onPostExecute on the main thread, which runs after
                        // this handler returns, so setting it after execute still takes effect.
                        pos= position;
                        // Hides the row's content while the request runs; it is redrawn on failure
                        // and goes away for good when the entry is removed.
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reject works like approve and differs only in sending type "2".
                        type ="2";
                        pos= position;
                        selecteddate= items.get(position).getDate();
                        selectedid= items.get(position).getIdcrd();
                        String firstUrl = new prefs().getString("baseurl","")+"/web_mark_attn_status_chng";
                        new AprroveMarkAsync().execute(firstUrl);
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                v.setTag(holder);
            } else {
                // The holder comes from the tag set when this view was first inflated.
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.idcrd = (TextView) v.findViewById(R.id.empid);
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.date = (TextView) v.findViewById(R.id.date);
                holder.remark = (TextView) v.findViewById(R.id.remark);
                holder.start = (TextView) v.findViewById(R.id.start);
                holder.end = (TextView) v.findViewById(R.id.end);
                holder.approve = (Button) v.findViewById(R.id.approve);
                holder.reject = (Button) v.findViewById(R.id.reject);
                holder.layout = (LinearLayout) v.findViewById(R.id.layout);
                // A recycled view may be one that an earlier click hid, so its layout is made
                // visible again before it is bound to a new item.
                holder.layout.setVisibility(View.VISIBLE);

                String str_date =items.get(position).getDate().toString();
                String[] dates = str_date.split("-");

                holder.date.setText(str_date);

                holder.idcrd.setText(lv.getIdcrd());
                holder.name.setText(lv.getName());
                holder.remark.setText(lv.getRemark());
                holder.start.setText(lv.getDept());
                holder.end.setText(lv.getLoc());

                // Listeners are replaced because the recycled view's old ones captured its
                // previous position.
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type ="1";
                        pos= position;
                        selecteddate= items.get(position).getDate();
                        selectedid= items.get(position).getIdcrd();
                        String firstUrl = new prefs().getString("baseurl","")+"/web_mark_attn_status_chng";
                        new AprroveMarkAsync().execute(firstUrl);
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type ="2";
                        pos= position;
                        selecteddate= items.get(position).getDate();
                        selectedid= items.get(position).getIdcrd();
                        String firstUrl = new prefs().getString("baseurl","")+"/web_mark_attn_status_chng";
                        new AprroveMarkAsync().execute(firstUrl);
                        holder.layout.setVisibility(View.GONE);
                    }
                });


            }
            return v;
        }
    }

    /**
     * Sends an approve or reject for the row named by selectedid and selecteddate, with the type
     * code, then updates the list from the reply.
     */
    public class AprroveMarkAsync extends AsyncTask<String,Integer,String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Each status change makes a new dialog and stores it in myloader, and this task's
            // onPostExecute then dismisses it.
            myloader = new ProgressDialog(getActivity());
            myloader.setTitle("Zalravo");
            myloader.setMessage("Loading Data");
            myloader.setIndeterminate(true);
            myloader.setCancelable(false);
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            return (GetDataFromURL(params[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return;
            myloader.dismiss();
            System.out.println("3");
            super.onPostExecute(result);
            try {
                Log.e("result", result);

                JSONObject jsonobject = new JSONObject(result);
                Log.e("jsonobject",jsonobject.toString());
                // On "true" the row is removed at the index recorded at click time and the
                // server's msg is shown. On "false" msg is shown and the hidden row is drawn again,
                // as it is when the request fails.
                if(jsonobject.getString("status").equals("true")){
                    // Worked case: with three rows and a click on the second, pos is 1, so entry 1
                    // is removed and the former third row moves up to index 1.
                    listinfo_mark.remove(pos);
                    mark_adp.notifyDataSetChanged();
                    Toast.makeText(getActivity(),""+jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();

                } else if(jsonobject.getString("status").equals("false")){
                    mark_adp.notifyDataSetChanged();
                    Toast.makeText(getActivity(),""+jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A failed request returns no body text, which cannot parse as JSON, so it also
                // lands here; the redraw then shows the hidden row again.
                e.printStackTrace();
                mark_adp.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Uses the same client setup as GetMarksAttendance.GetDataFromURL, but the form carries
         * bukrs, idcrd, budat and type instead of a user name.
         */
        public String GetDataFromURL(String url) {
            StringBuilder stringBuilder = new StringBuilder();
            X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams
                    .setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue",
                    false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory
                    .getSocketFactory();
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
            javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            HttpPost httpPost = new HttpPost(url);
            Log.e("selecteddate",selecteddate);
            Log.e("tyep",type);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            // idcrd and budat come from the clicked row; budat is the row's date string exactly as
            // the server sent it in the list.
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("budat", selecteddate));
            nameValuePairs.add(new BasicNameValuePair("type",type));
            System.out.println("4");

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    Log.e("output", stringBuilder.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {

            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());

                String error = e.toString();

                System.out.println("error=" + error);

            }
            return (stringBuilder.toString());
        }
    }
}
