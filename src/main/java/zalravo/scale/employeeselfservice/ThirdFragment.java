/*
 * Loads the pending official-duty requests for the signed-in user, lists them, and lets the user
 * approve or reject them one row at a time or several at once. GetDataAsync posts the company
 * code, user id and user type to the list endpoint, parses data.od_list.data into listinfo_od, and
 * binds an Od_approve adapter to it. A row's approve or reject button writes type, selecteddate,
 * selectedid and counter into shared fields and then starts AprroveODAsync, which reads those
 * fields on its background thread, so they must be set before execute. A long press shows the row
 * checkboxes. Ticked rows collect in allApprove, and the bulk buttons send one Retrofit call per
 * item. Any success reloads the whole list.
 */
package zalravo.scale.employeeselfservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import okio.Buffer;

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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalravo.scale.employeeselfservice.responses.ResponseApproveAll;

/**
 * Implements OnClickListener so that onClick can serve the approve-all and reject-all buttons,
 * which both register this fragment.
 */
public class ThirdFragment extends Fragment implements View.OnClickListener{
    private static final String tag = "ThirdFragment";
    /**
     * One dialog field for the whole fragment. approveAllAndRejectAll and
     * AprroveODAsync.onPreExecute each replace it with a new instance, so a later GetDataAsync
     * shows and dismisses whichever instance is current at that moment.
     */
    private ProgressDialog myloader;
    private ListView od_list;
    /**
     * Null until the first load finishes. A new adapter is assigned on every load and on every
     * search keystroke.
     */
    public Od_approve od_adp;
    /**
     * Full unfiltered result of the last load. GetDataAsync clears it and refills it in place, and
     * the search filter always reads from it.
     */
    ArrayList<Approve_Rowitem> listinfo_od = new ArrayList<Approve_Rowitem>();
    /**
     * Day-month-year text taken from the row's date view when a single-row button is pressed, and
     * sent as budat by AprroveODAsync.
     */
    String selecteddate;
    String selectedid;
    /**
     * Single-row action code: "1" when approve was pressed, "2" when reject was pressed.
     */
    String type = "";
    LinearLayout llAll;
    EditText edtSearch;
    /**
     * Items chosen for the bulk buttons. It is filled by row checkboxes and by select-all, and
     * cleared by a search, by a long press, by unticking select-all, and after a bulk send.
     */
    ArrayList<Approve_Rowitem> allApprove = new ArrayList<Approve_Rowitem>();
    CheckBox cbSelectAll;
    Button approveall,rejectall;
    /**
     * True while the select-all loop ticks the rows. Row checkbox listeners then skip adding,
     * because the loop adds each item itself.
     */
    boolean check = false;

    /**
     * Counter of the row whose approve or reject button was pressed last, sent with the single-row
     * action.
     */
    String counter;

    /**
     * Prepares the loading dialog, binds the views, wires the listeners and starts the first load.
     * The load URL is the stored base URL plus the list path, so an empty stored value leaves only
     * the path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_approval_officialduty, container, false);

        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        od_list = (ListView)v.findViewById(R.id.od_approve_list);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        llAll = (LinearLayout) v.findViewById(R.id.llAll);
        approveall = (Button)v.findViewById(R.id.approveall);
        rejectall = (Button)v.findViewById(R.id.rejectall);
        cbSelectAll = (CheckBox)v.findViewById(R.id.cbSelectAll);
        // od_adp is still null on first creation. The real adapter is bound when GetDataAsync
        // finishes.
        od_list.setAdapter(od_adp);
        new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");

        edtSearchTextChangeListener();
        approveall.setOnClickListener(this);
        rejectall.setOnClickListener(this);
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticks only the rows currently attached to the ListView, because getChildCount
                // counts views on screen and not adapter items. Child i maps to adapter position
                // getFirstVisiblePosition()+i. For example, with the first visible position at 5,
                // child 0 adds item 5 and child 2 adds item 7.
                if(isChecked){
                    allApprove.clear();
                    // Raised before the loop so that the row listeners fired by setChecked(true)
                    // don't add the same item a second time.
                    check = true;
                    for (int i = 0; i < od_list.getChildCount(); i++) {
                        od_list.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.VISIBLE);;
                        ((CheckBox)od_list.getChildAt(i).findViewById(R.id.cbMultiSelect)).setChecked(true);;
                        allApprove.add(od_adp.getItem(od_list.getFirstVisiblePosition() + i));
                        od_adp.notifyDataSetChanged();
                    }
                    check = false;
                }else{
                    // Cleared first, so the row listeners fired by setChecked(false) find nothing
                    // to remove. Their empty-list branch then sets select-all to false, which it
                    // already is.
                    allApprove.clear();
                    check = false;
                    for (int i = 0; i < od_list.getChildCount(); i++) {
                        ((CheckBox)od_list.getChildAt(i).findViewById(R.id.cbMultiSelect)).setChecked(false);;
                        allApprove.remove(od_adp.getItem(i));
                        od_adp.notifyDataSetChanged();
                    }
                }
            }
        });
        return  v;
    }

    /**
     * Installs a filter that rebuilds the adapter after every edit of the search box.
     */
    private void edtSearchTextChangeListener() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering replaces the adapter, so the bulk bar is hidden and the selection is
                // dropped rather than left pointing at rows that may vanish.
                llAll.setVisibility(View.GONE);
                allApprove.clear();
                try {
                    // With nothing loaded yet, an edit changes nothing but the bulk bar and the
                    // selection.
                    if (listinfo_od != null && listinfo_od.size() > 0) {
                        if (s.toString().length() > 0) {
                            // The match is a case-insensitive substring test across six fields.
                            // For example, typing "RA" keeps an item whose name contains "ra" or
                            // whose remark contains "Ra". The date is tested in its stored
                            // year-month-day form, not in the displayed form.
                            String charString = s.toString().toLowerCase();
                            ArrayList<Approve_Rowitem> filteredList = new ArrayList<>();
                            for (Approve_Rowitem info : listinfo_od) {
                                String date = info.getOd_date().toLowerCase();
                                String idcrd = info.getOd_idcrd().toLowerCase();
                                String name = info.getOd_name().toLowerCase();
                                String remark = info.getOd_remark().toLowerCase();
                                String start = info.getOd_start().toLowerCase();
                                String end = info.getOd_end().toLowerCase();
                                boolean shouldadd = false;
                                if (date.contains(charString) || idcrd.contains(charString) || name.contains(charString) || remark.contains(charString) || start.contains(charString) || end.contains(charString)) {
                                    shouldadd = true;
                                }
                                if (shouldadd) {
                                    filteredList.add(info);
                                }
                            }
                            // The filtered list is a new ArrayList, so listinfo_od keeps every
                            // item for the next search.
                            od_adp = new Od_approve(getActivity(),R.layout.approve_od_row, filteredList);
                            od_list.setAdapter(od_adp);
                            od_adp.notifyDataSetChanged();
                        } else {
                            // An empty search text binds listinfo_od itself again, showing the
                            // full list.
                            od_adp = new Od_approve(getActivity(),R.layout.approve_od_row, listinfo_od);
                            od_list.setAdapter(od_adp);
                            od_adp.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    Log.e(tag, "excep: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both bulk buttons go through approveAllAndRejectAll, with "1" for approve and "2" for
        // reject. With nothing selected, only a toast is shown.
        switch (v.getId()){
            case R.id.approveall:
                if(allApprove.size() == 0){
                    Toast.makeText(getActivity(),"Select at least 1 item",Toast.LENGTH_SHORT).show();
                }else{
                    approveAllAndRejectAll(allApprove,"1");
                    Log.e(tag, "sizeAll1: " + allApprove.size());
                }
                break;
            case  R.id.rejectall:
                if(allApprove.size() == 0){
                    Toast.makeText(getActivity(),"Select at least 1 item",Toast.LENGTH_SHORT).show();
                }else{
                    approveAllAndRejectAll(allApprove,"2");
                    Log.e(tag, "sizeAll2: " + allApprove.size());
                }
                break;
        }
    }

    /**
     * Sends one Retrofit request per selected item. Each carries the company code, card id, raw
     * stored date, action type and counter. The requests are enqueued, so the loop ends before any
     * answer arrives.
     */
    private void approveAllAndRejectAll(ArrayList<Approve_Rowitem> list, String type) {
        try {
            myloader = new ProgressDialog(getActivity());
            myloader.setTitle("Zalravo");
            myloader.setMessage("Approving...");
            myloader.setIndeterminate(true);
            myloader.setCancelable(false);
            myloader.show();
            for (int i = 0; i < list.size(); i++) {
                String counter = list.get(i).getCounter();
                // Each item gets its own map, built before the enqueue, so the request no longer
                // depends on the list after this point.
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("bukrs", Home.bukrs);
                queryMap.put("idcrd", list.get(i).getOd_idcrd());
                queryMap.put("budat", list.get(i).getOd_date());
                queryMap.put("type", type);
                queryMap.put("counter", list.get(i).getCounter());
                ApiConfig2 apiConfig2 = RetrofitInstance.getRetrofitInstance().create(ApiConfig2.class);
                Call<ResponseApproveAll> responseApproveAllCall = apiConfig2.approveAllOd(queryMap);
                responseApproveAllCall.enqueue(new Callback<ResponseApproveAll>() {
                    @Override
                    public void onResponse(Call<ResponseApproveAll> call, Response<ResponseApproveAll> response) {
                        // An answer arriving after the fragment has been detached is ignored.
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response != null) {
                            // Each successful item starts its own full reload. For example, three
                            // successes in a row start three GetDataAsync loads.
                            if (response.body().getType().equals("success")) {
                                Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");
                            } else {
                                Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseApproveAll> call, Throwable t) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                        Log.e(tag, "Throwable: " + t.getMessage());
                    }
                });
            }
            // Runs right after the requests are queued, not after they answer. list is allApprove
            // itself, so the selection is emptied here while the requests are still pending.
            myloader.hide();
            list.clear();
            llAll.setVisibility(View.GONE);
            od_adp.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes a request body into an okio Buffer and reads it back as UTF-8. A null body gives "",
     * and an IOException gives the text "did not work".
     */
    public static String bodyToString(final RequestBody request){
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if(copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }


    /**
     * Loads the pending list. The request runs in doInBackground off the main thread, and parsing
     * and binding happen in onPostExecute on the main thread.
     */
    public class GetDataAsync extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Shows the dialog as myloader holds it now, which may be an instance made by a bulk
            // or single action.
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            return GetDataFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(String s)
        {
            System.out.println("3");
            // Returns before touching the dialog or views if the fragment was detached while the
            // request ran.
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(s);

            try {
                // Cleared before parsing, so a failed request or parse leaves an empty list. The
                // adapter bound earlier wraps this same list and shows it empty after the notify
                // at the end.
                listinfo_od.clear();
                Log.e("result", s);
                // A failed request returns "", which makes this constructor throw a JSONException.
                // That is caught below.
                JSONObject jsonObject = new JSONObject(s);
                Log.e("jsonobject",jsonObject.toString());
                String status = jsonObject.getString("status");

                // The server sends status as a string. "false" shows the server's type and message
                // in an alert, and any other value changes nothing.
                if (status.equals("true")) {
                    JSONObject jsondata = jsonObject.getJSONObject("data");
                    // sl_list and l_list must both be present with a data array, because
                    // getJSONObject and getJSONArray throw when a key is missing, and that ends
                    // the parse with the list still empty.
                    JSONObject sl_list = jsondata.getJSONObject("sl_list");
                    JSONObject l_list = jsondata.getJSONObject("l_list");
                    JSONObject odListObject = jsondata.getJSONObject("od_list");
                    JSONArray lArray = l_list.getJSONArray("data");
                    JSONArray slArray = sl_list.getJSONArray("data");
                    JSONArray odarray = odListObject.getJSONArray("data");
                    Log.e("Array=" , jsondata.toString());
                    for (int i = 0; i < odarray.length(); i++) {
                        Approve_Rowitem rowitem = new Approve_Rowitem();
                        JSONObject jb = odarray.optJSONObject(i);
                        Log.e("oddata=" , odarray.optJSONObject(i).toString());
                        rowitem.setOd_idcrd(jb.getString("p_idcrd"));
                        rowitem.setCounter(jb.getString("counter"));
                        rowitem.setOd_date(jb.getString("p_budat").toString());
                        rowitem.setOd_start(jb.getString("from").toString());
                        rowitem.setOd_end(jb.getString("to").toString());
                        rowitem.setOd_remark(jb.getString("remks").toString());
                        // The display name joins three name parts with single spaces. An empty
                        // middle part, as in "A", "", "B", gives "A  B" with two spaces.
                        rowitem.setOd_name(jb.getString("cname").toString() + " " + jb.getString("cnamem").toString() + " " + jb.getString("cnamel").toString());
                        listinfo_od.add(rowitem);
                    }
                    // The adapter wraps listinfo_od itself, so later clears and refills of that
                    // list appear after notifyDataSetChanged.
                    od_adp = new Od_approve(getActivity(), R.layout.approve_od_row, listinfo_od);
                    od_list.setAdapter(od_adp);
                } else if (status.equals("false")) {
                    Alert.showAlert(getActivity(),jsonObject.getString("type").toString(),jsonObject.getString("msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs after a parse failure, so the cleared list is drawn.
            if (od_adp != null) od_adp.notifyDataSetChanged();
        }

        /**
         * Builds an Apache HTTP client, posts the form fields and returns the body lines joined
         * without separators. It returns "" when the status isn't 200 or the request throws.
         */
        public String GetDataFromURL(String url)
        {
            StringBuilder builder = new StringBuilder();
            new DefaultHttpClient();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Turns off the Expect: 100-continue handshake, so the form body is sent together with
            // the headers.
            params.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            // Pooled connection manager over the registry that maps http to port 80 and https to
            // port 443.
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, params);


            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            // The user id is sent as idcrd, together with the user type, for the server to choose
            // which requests to list.
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("usertype", Home.usertype));
            System.out.println("4");
            Log.e("parametres", "GetDataFromURL: "+ nameValuePairs.toString());
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {

                HttpResponse response = httpClient.execute(httpPost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only a 200 response is read. Any other status returns the empty builder.
                if (statusCode == 200)
                {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        builder.append(line);
                    }
                    inputStream.close();
                    Log.e("output", builder.toString());
                }
                else
                {
                    Log.d("JSONsignin", "Failed to download file");
                }
            }
            catch (IOException e)
            {
            }
            catch (Exception e)
            {
                Log.d("new",e.getLocalizedMessage());
                String err = e.toString();
                System.out.println("error="+err);
            }
            return builder.toString();
        }
    }

    /**
     * Sends one approve or reject for a single row, using the shared fields type, selecteddate,
     * selectedid and counter.
     */
    public class AprroveODAsync extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Replaces the shared dialog with a fresh instance before showing it.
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
            return GetDataFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            System.out.println("3");
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(s);

            try {
                Log.e("result", s);
                JSONObject jsonObject = new JSONObject(s);
                Log.e("jsonobject", jsonObject.toString());
                // This endpoint reports its result under "type", not "status". Any value but
                // "success" shows the message and draws the hidden row again.
                String status = jsonObject.getString("type");

                // On success, the whole list is reloaded, which also removes the handled row.
                if (status.equals("success")) {
                    new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");
                    Alert.showAlert1(getActivity(), jsonObject.getString("msg").toString());

                } else {
                    od_adp.notifyDataSetChanged();
                    Alert.showAlert1(getActivity(), jsonObject.getString("msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                od_adp.notifyDataSetChanged();
                Alert.showAlert1(getActivity(), "Try Again");
            }
        }

        /**
         * Same client setup as the list request. The shared fields are read here on the background
         * thread, so their values are the ones present when the task runs.
         */
        public String GetDataFromURL(String url) {
            StringBuilder builder = new StringBuilder();
            new DefaultHttpClient();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, params);


            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("budat", selecteddate));
            nameValuePairs.add(new BasicNameValuePair("type", type));
            nameValuePairs.add(new BasicNameValuePair("counter", counter));
            System.out.println("4");
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {

                HttpResponse response = httpClient.execute(httpPost);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    inputStream.close();
                    Log.e("output", builder.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
            } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String err = e.toString();
                System.out.println("error=" + err);
            }
            return builder.toString();
        }
    }

    /**
     * Adapter over the list given to its constructor. It reads items through its own reference, so
     * changes made to that list show after notifyDataSetChanged.
     */
    public class Od_approve extends ArrayAdapter<Approve_Rowitem>{

        Context context;
        ArrayList<Approve_Rowitem> items;

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public Od_approve(Context context, int resourceId,ArrayList<Approve_Rowitem> items) {
            super(context, resourceId, items);
            this.context=context;
            this.items=items;
        }

        /**
         * Caches a row's views. It is stored as the row view's tag and read back when the view is
         * recycled.
         */
        private class ViewHolder {
            TextView idcrd,name,date,remark,start,end,status;
            Button approve,reject;
            LinearLayout layout;
            CheckBox cbMultiSelect;

        }

        /**
         * A new row builds its holder and listeners. A recycled row looks up the views again,
         * shows its layout again, restores the tick from allApprove and rebinds every listener to
         * the current item.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = convertView;

            final Approve_Rowitem ri = items.get(position);
            if(convertView==null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=vi.inflate(R.layout.approve_od_row,parent,false);
                final ViewHolder holder= new ViewHolder();

                holder.idcrd=(TextView)view.findViewById(R.id.empid);
                holder.name=(TextView)view.findViewById(R.id.name);
                holder.date=(TextView)view.findViewById(R.id.date);
                holder.remark=(TextView)view.findViewById(R.id.remark);
                holder.start=(TextView)view.findViewById(R.id.start);
                holder.end=(TextView)view.findViewById(R.id.end);
                holder.approve=(Button)view.findViewById(R.id.approve);
                holder.reject=(Button)view.findViewById(R.id.reject);
                holder.layout=(LinearLayout)view.findViewById(R.id.layout);
                holder.cbMultiSelect = (CheckBox)view.findViewById(R.id.cbMultiSelect);

                // the date arrives as year-month-day and is shown as day-month-year
                String date = ri.getOd_date().toString();
                // The stored date must split into at least three parts on "-". Otherwise indexing
                // d[2] throws.
                String[] d=date.split("-");

                holder.date.setText(d[2]+"-"+d[1]+"-"+d[0]);

                holder.idcrd.setText(ri.getOd_idcrd());
                holder.name.setText(ri.getOd_name());
                holder.remark.setText(ri.getOd_remark());
                holder.start.setText(ri.getOd_start());
                holder.end.setText(ri.getOd_end());
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fields are written before execute because AprroveODAsync reads them
                        // only later, on its background thread.
                        type = "1";
                        // Takes the displayed day-month-year text, whereas the bulk path sends the
                        // stored year-month-day value.
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();

                        counter = ri.getCounter();

                        new AprroveODAsync().execute(new prefs().getString("baseurl", "") + "/we_od_action");
                        // Hides the row at once. A redraw through the recycled branch shows it
                        // again.
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "2";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();

                        counter = ri.getCounter();
                        new AprroveODAsync().execute(new prefs().getString("baseurl", "") + "/we_od_action");
                        holder.layout.setVisibility(View.GONE);
                    }
                });
                // The pressed row's checkbox visibility decides the direction. Every attached
                // row's checkbox is then shown or hidden, the bulk bar with it, and the selection
                // is cleared. Rows off screen are not changed.
                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        allApprove.clear();
                        if(holder.cbMultiSelect.getVisibility() == View.GONE){
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.VISIBLE);
                                llAll.setVisibility(View.VISIBLE);
                            }
                        }else if(holder.cbMultiSelect.getVisibility() == View.VISIBLE) {
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.GONE);
                                llAll.setVisibility(View.GONE);
                            }
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });

                holder.cbMultiSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // Skipped while the select-all loop ticks the rows, because that loop
                            // adds the item itself.
                            if(!check)
                            allApprove.add(ri);
                        }else{
                            // When the last selected item is unticked, select-all is unticked too.
                            // Its listener then clears the selection and unticks the visible rows.
                            allApprove.remove(ri);
                            if(allApprove.size() == 0){
                                check = false;
                                cbSelectAll.setChecked(false);
                            }
                        }
                    }
                });

                // Stores the holder so that the recycled branch can read it back.
                view.setTag(holder);

            } else {
                // A recycled view still carries the listeners and state of the item it showed
                // before.
                final ViewHolder holder = (ViewHolder) convertView.getTag();

                holder.idcrd=(TextView)view.findViewById(R.id.empid);
                holder.name=(TextView)view.findViewById(R.id.name);
                holder.date=(TextView)view.findViewById(R.id.date);
                holder.remark=(TextView)view.findViewById(R.id.remark);
                holder.start=(TextView)view.findViewById(R.id.start);
                holder.end=(TextView)view.findViewById(R.id.end);
                holder.approve=(Button)view.findViewById(R.id.approve);
                holder.reject=(Button)view.findViewById(R.id.reject);
                holder.layout=(LinearLayout)view.findViewById(R.id.layout);
                holder.cbMultiSelect = (CheckBox)view.findViewById(R.id.cbMultiSelect);
                // The layout may have been hidden by an earlier approve or reject press, so it is
                // shown again on every rebind.
                holder.layout.setVisibility(View.VISIBLE);
                // Detached before setChecked, so the old listener, bound to the previous item,
                // doesn't add or remove anything.
                holder.cbMultiSelect.setOnCheckedChangeListener(null);
                // The tick is restored from the current selection, so a scrolled row keeps its
                // choice.
                holder.cbMultiSelect.setChecked(allApprove.contains(ri));

                String date = ri.getOd_date().toString();
                String[] d=date.split("-");

                holder.date.setText(d[2]+"-"+d[1]+"-"+d[0]);

                holder.idcrd.setText(ri.getOd_idcrd());
                holder.name.setText(ri.getOd_name());
                holder.remark.setText(ri.getOd_remark());
                holder.start.setText(ri.getOd_start());
                holder.end.setText(ri.getOd_end());
                // Bound to the current item's counter. The listener from the previous binding
                // would send the wrong counter.
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "1";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();

                        counter = ri.getCounter();

                        new AprroveODAsync().execute(new prefs().getString("baseurl", "") + "/we_od_action");
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "2";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        counter = ri.getCounter();
                        new AprroveODAsync().execute(new prefs().getString("baseurl", "") + "/we_od_action");
                        holder.layout.setVisibility(View.GONE);
                    }
                });
                // Same toggle as the long press in the new-row branch, rebound so that it acts on
                // this row's holder.
                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        allApprove.clear();
                        if(holder.cbMultiSelect.getVisibility() == View.GONE){
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.VISIBLE);
                                llAll.setVisibility(View.VISIBLE);
                            }
                        }else if(holder.cbMultiSelect.getVisibility() == View.VISIBLE) {
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.GONE);
                                llAll.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });
                // Attached only after the tick has been restored, so that the restore doesn't fire
                // it.
                holder.cbMultiSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            if(!check)
                            allApprove.add(ri);
                        }else{
                            allApprove.remove(ri);
                            if(allApprove.size() == 0){
                                check = false;
                                cbSelectAll.setChecked(false);
                            }
                        }
                    }
                });
            }
            return view;
        }
    }
}
