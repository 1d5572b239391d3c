/*
 * Shows pending leave requests for approval and lets the user approve or reject one row, or a
 * ticked set of rows, then reloads the list after a successful action. GetDataAsync posts the
 * company code, user id and user type from Home to the base URL plus /we_sleavelist. It turns
 * data.l_list.data into Approve_Rowitem rows in listinfo_leave and wraps them in an l_approve
 * adapter; the search box rebuilds that adapter over a filtered copy. Row buttons write type,
 * selecteddate and selectedid into fragment fields and then start AprroveLeaveAsync, which reads
 * those fields on its worker thread. Ticked rows are kept in allApprove, which the select-all box,
 * the row checkboxes and the search box share, and approveAllAndRejectAll sends one Retrofit call
 * for each item in it.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
 * Owns the list state and listens for clicks on the approve-all and reject-all buttons. Its row
 * buttons write selecteddate, selectedid and type on the main thread, and AprroveLeaveAsync and
 * AprroveSLAsync read them inside doInBackground.
 */
public class SecFragment extends Fragment implements View.OnClickListener {
    private static final String tag = "SecFragment";
    /**
     * Adapter currently on the list. Each successful load and each search edit replaces it, so
     * code that holds an older instance no longer changes what is shown. It is null until the
     * first load succeeds.
     */
    public l_approve madapter;
    /**
     * Employee id and date of the row whose approve or reject button was pressed last, sent as
     * idcrd and budat by the single-row tasks. selecteddate holds the reordered text from the date
     * view, not the raw getL_date value that approveAllAndRejectAll sends.
     */
    String selecteddate, selectedid;
    EditText edtSearch;
    /**
     * Full result of the last successful load. The search filter always reads from this list,
     * never from a filtered copy, so clearing the query brings every loaded row back.
     */
    ArrayList<Approve_Rowitem> listinfo_leave = new ArrayList<Approve_Rowitem>();
    private ProgressDialog myloader;
    private ListView l_list;
    /**
     * Action code for single-row requests: the approve buttons set "1" and the reject buttons set
     * "2".
     */
    String type = "";
    /**
     * Bar holding the select-all box and the bulk buttons. A row long-press shows it; search edits
     * and a bulk send hide it.
     */
    LinearLayout llAll;
    CheckBox cbSelectAll;
    Button approveall, rejectall;
    /**
     * Rows ticked for the bulk action. The select-all loop, the row checkbox listeners, long-press
     * and search all change it, and getView reads it to restore the tick on a recycled row.
     */
    ArrayList<Approve_Rowitem> allApprove = new ArrayList<>();

    /**
     * True while the select-all loop ticks the rows. Row checkbox listeners read it to avoid adding
     * items twice.
     */
    boolean check = false;

    public SecFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_approval_leave, container, false);
        // One dialog shared by GetDataAsync, AprroveLeaveAsync and AprroveSLAsync.
        // approveAllAndRejectAll swaps in its own instance, and tasks started after that show and
        // dismiss the new one.
        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays up until a task's onPostExecute dismisses it
        // or the bulk send hides it.
        myloader.setCancelable(false);
        l_list = (ListView) v.findViewById(R.id.l_approve_list);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        llAll = v.findViewById(R.id.llAll);
        approveall = v.findViewById(R.id.approveall);
        rejectall = v.findViewById(R.id.rejectall);
        cbSelectAll = (CheckBox) v.findViewById(R.id.cbSelectAll);
        // madapter is still null the first time the view is created, so the list starts with no
        // rows; GetDataAsync sets the real adapter when its reply arrives.
        l_list.setAdapter(madapter);
        Log.e("SecondFrag", "SecondFrag SecondFrag");
        // Starts the first load. prefs supplies the base URL, with an empty string as the default,
        // and the endpoint path is appended to it.
        new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");
        edtSearchTextChangeListerner();
        approveall.setOnClickListener(this);
        rejectall.setOnClickListener(this);
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking gives every attached row a visible, checked box and puts its item in
                // allApprove. Rows scrolled out of view are left out, so with rows 5 to 12
                // attached only those 8 items, getItem(5) up to getItem(12), join the bulk action.
                if (isChecked) {
                    // The selection is emptied first, so ticking select-all again does not add an
                    // item a second time.
                    allApprove.clear();
                    check = true;
                    // Walks only the row views currently attached to the ListView. Child i shows
                    // the item at the first visible position plus i.
                    for (int i = 0; i < l_list.getChildCount(); i++) {
                        l_list.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.VISIBLE);
                        ((CheckBox) l_list.getChildAt(i).findViewById(R.id.cbMultiSelect)).setChecked(true);
                        allApprove.add(madapter.getItem(l_list.getFirstVisiblePosition() + i));
                        // Asks the list to rebind. Recycled rows then take their tick state from
                        // allApprove.contains in getView.
                        madapter.notifyDataSetChanged();
                    }
                    // check is reset after the loop so that ticks the user makes by hand add their
                    // rows again.
                    check = false;
                } else {
                    // Unticking empties the selection first. Each setChecked(false) below then
                    // fires that row's listener, which removes the row from an already empty list
                    // and calls cbSelectAll.setChecked(false); since the box is already off, that
                    // call changes nothing.
                    allApprove.clear();
                    check = false;
                    for (int i = 0; i < l_list.getChildCount(); i++) {
                        ((CheckBox) l_list.getChildAt(i).findViewById(R.id.cbMultiSelect)).setChecked(false);
                        allApprove.remove(madapter.getItem(i));
                        madapter.notifyDataSetChanged();
                    }

                }
            }
        });
        return v;
    }


    /**
     * Text Change Listerner
     */
    private void edtSearchTextChangeListerner() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops the bulk selection and hides the bulk bar, because the rows the
                // selection pointed to may no longer be on screen.
                llAll.setVisibility(View.GONE);
                allApprove.clear();

                try {
                    // Nothing is filtered before the first load fills listinfo_leave, so text
                    // typed earlier leaves the list as it is.
                    if (listinfo_leave != null && listinfo_leave.size() > 0) {
                        // Matching is a lowercase substring test over six fields. For example, the
                        // query "FAM" becomes "fam" and keeps a row whose remark is "Family
                        // event", as it would any row with "fam" in its id, date, leave type, name
                        // or approval type.
                        if ((s.toString().length()) > 0) {
                            String search = s.toString().toLowerCase();
                            ArrayList<Approve_Rowitem> Filteredlist = new ArrayList<Approve_Rowitem>();
                            for (Approve_Rowitem grouplist : listinfo_leave) {
                                String c1 = grouplist.getL_idcrd().toLowerCase();
                                String c2 = grouplist.getL_date().toLowerCase();
                                String c3 = grouplist.getL_start().toLowerCase();
                                String c4 = grouplist.getL_remark().toLowerCase();
                                String c5 = grouplist.getL_name().toLowerCase();
                                String c6 = grouplist.getApproval_type().toLowerCase();
                                if (c1.contains(search) || c2.contains(search) || c3.contains(search)
                                        || c4.contains(search) || c5.contains(search) || c6.contains(search)) {
                                    Filteredlist.add(grouplist);
                                }
                            }
                            // A new adapter is built over the filtered copy instead of filtering
                            // the current one, so listinfo_leave itself is never shortened.
                            madapter = new l_approve(getActivity(), R.layout.approve_leave_row, Filteredlist);
                            l_list.setAdapter(madapter);
                            madapter.notifyDataSetChanged();

                        } else {
                            // An empty query puts back an adapter over the full loaded list.
                            madapter = new l_approve(getActivity(), R.layout.approve_leave_row, listinfo_leave);
                            l_list.setAdapter(madapter);
                            madapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // A null field in any row makes toLowerCase throw. The exception is only
                    // logged, and whichever adapter was on the list before stays in place.
                    Log.e(tag, "excep: " + e.getMessage());
                }

            }
        });
    }

    /**
     * Handles the two bulk buttons. Each shows a toast when nothing is selected; otherwise it
     * sends every selected row with action code "1" for approve-all or "2" for reject-all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approveall:
                if (allApprove.size() == 0) {
                    Toast.makeText(getActivity(), "Select at least 1 item", Toast.LENGTH_SHORT).show();
                } else {
                    approveAllAndRejectAll(allApprove, "1");
                }
                break;
            case R.id.rejectall:
                if (allApprove.size() == 0) {
                    Toast.makeText(getActivity(), "Select at least 1 item", Toast.LENGTH_SHORT).show();
                } else {
                    approveAllAndRejectAll(allApprove, "2");
                }
                break;
        }
    }

    /**
     * Sends one request for each selected row through the ApiConfig2 service. The type parameter
     * hides the type field, so the single-row state is left unchanged. The calls are queued, not
     * waited on, so the loop ends and the dialog hides before any reply arrives, and the replies
     * can come back in any order.
     */
    private void approveAllAndRejectAll(final ArrayList<Approve_Rowitem> approveall, final String type) {
        try {
            // Replaces the shared dialog, so any task started later shows and dismisses this
            // instance.
            myloader = new ProgressDialog(getActivity());
            myloader.setTitle("Zalravo");
            myloader.setMessage("Approving...");
            myloader.setIndeterminate(true);
            myloader.setCancelable(false);
            myloader.show();

            for (int i = 0; i < approveall.size(); i++) {
                String date = approveall.get(i).getL_date();
                // Each row gets its own form map: the company code from Home, the row's id, its
                // date as stored (not the reordered display text), the action code and the row's
                // approval type.
                Map<String, String> keymap = new HashMap<>();
                keymap.put("bukrs", Home.bukrs);
                keymap.put("idcrd", approveall.get(i).getL_idcrd());
                keymap.put("budat", approveall.get(i).getL_date());
                keymap.put("type", type);
                // approve_type is the row's own approval type, the same value the row buttons pass
                // to AprroveLeaveAsync as its second parameter.
                keymap.put("approve_type", approveall.get(i).getApproval_type());

                Log.e(tag, "keymap: " + keymap);

                ApiConfig2 api = RetrofitInstance.getRetrofitInstance().create(ApiConfig2.class);

                Call<ResponseApproveAll> responseCall = api.approveAllLeave(keymap);

                responseCall.enqueue(new Callback<ResponseApproveAll>() {
                    @Override
                    public void onResponse(Call<ResponseApproveAll> call, Response<ResponseApproveAll> response) {
                        // The fragment may have been detached while the call ran; without an
                        // activity the toast and the reload are skipped.
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response != null) {
                            // A body type of "1" counts as success and starts a full reload. With
                            // three rows that succeed, the list is therefore fetched three times.
                            // Any other type only shows the server's message.
                            if (response.body().getType().equals("1")) {
                                new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");
                                Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reached for an HTTP status outside the 200 to 299 range.
                            Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseApproveAll> call, Throwable t) {
                        if (getActivity() == null) return;
                        // Network errors and failures to convert the body end here, one toast for
                        // each failed row.
                        Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                        Log.e(tag, "Throwable: " + t.getMessage());
                    }
                });
            }
            // Runs right after the requests are queued, not after their replies, so the dialog is
            // visible only while the loop runs.
            myloader.hide();
            // Leaves multi-select mode on screen. allApprove is not cleared here, so the rows stay
            // selected until a long-press, a search edit or an untick clears them.
            llAll.setVisibility(View.GONE);
            madapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the pending list. It shows the dialog, posts the request on a worker thread, then
     * parses the reply on the main thread and installs a new adapter. The URL is its only
     * parameter; the form fields come from Home.
     */
    public class GetDataAsync extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            Log.e("SecondFrag", "Url2" + params[0]);
            return GetDataFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            // When the fragment has no activity, nothing below runs, and that includes dismissing
            // the dialog.
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(result);
            JSONObject jsonobject;
            try {
                Log.e("result", result);
                // An empty string, which comes back when the status was not 200 or the request
                // threw, makes this throw JSONException before listinfo_leave is cleared, so the
                // previous rows remain.
                jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                // getString throws if status is missing. The value is compared as text, so a JSON
                // boolean true matches "true" as well.
                String status = jsonobject.getString("status");

                // Cleared once the reply parses, whatever its status. A "false" reply therefore
                // leaves the full list empty, and an adapter built over listinfo_leave shows no
                // rows after the notify below.
                listinfo_leave.clear();
                if (status.equals("true")) {
                    JSONObject jsondata = jsonobject.getJSONObject("data");
                    JSONObject sl_list = jsondata.getJSONObject("sl_list");
                    JSONObject l_list = jsondata.getJSONObject("l_list");
                    JSONObject od_list = jsondata.getJSONObject("od_list");

                    JSONArray array = l_list.getJSONArray("data");
                    // sl_list and od_list, each with a data array, must be present: a missing key
                    // throws and abandons the load, although only the l_list entries become items
                    // here.
                    JSONArray slarray = sl_list.getJSONArray("data");
                    JSONArray odarray = od_list.getJSONArray("data");


                    Log.e("Array=", jsondata.toString());
                    // Each entry must carry every key read below. A missing key makes getString
                    // throw, which ends the loop; rows added before that stay in listinfo_leave,
                    // but no new adapter is set.
                    for (int i = 0; i < array.length(); i++) {
                        Approve_Rowitem li = new Approve_Rowitem();
                        JSONObject J = array.optJSONObject(i);
                        Log.e("data=", array.optJSONObject(i).toString());
                        li.setL_idcrd(J.getString("p_idcrd"));
                        li.setL_date(J.getString("p_budat").toString());
                        li.setL_start(J.getString("p_lvtype").toString());
                        li.setL_remark(J.getString("p_remark").toString());
                        // The name is the three parts joined by single spaces, so an empty middle
                        // part gives two spaces: "A", "" and "C" become "A  C".
                        li.setL_name(J.getString("cname").toString() + " " + J.getString("cnamem").toString() + " " + J.getString("cnamel").toString());
                        li.setApproval_type(J.getString("approval_type").toString());
                        listinfo_leave.add(li);

                    }

                    // A new adapter is set on every successful load, so text still in the search
                    // box is not applied to the new rows until the user edits it.
                    madapter = new l_approve(getActivity(), R.layout.approve_leave_row, listinfo_leave);
                    // The local JSONObject named l_list hides the ListView field, so the field is
                    // reached through SecFragment.this.
                    SecFragment.this.l_list.setAdapter(madapter);


                } else if (status.equals("false")) {
                    // A "false" status passes the server's type and msg to Alert.showAlert; any
                    // other status value shows nothing.
                    Alert.showAlert(getActivity(), jsonobject.getString("type").toString(), jsonobject.getString("msg").toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on every path that gets here, a parse failure included, so rows hidden by a row
            // button are drawn again when the list rebinds.
            if (madapter != null) madapter.notifyDataSetChanged();
        }

        /**
         * Posts bukrs, idcrd and usertype as a URL-encoded form and returns the response body. It
         * returns an empty string when the status is not 200 or the request throws.
         */
        public String GetDataFromURL(String url) {
            StringBuilder builder = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params1 = new BasicHttpParams();
            // The request uses HTTP/1.1 with a UTF-8 content charset. Expect-continue is turned
            // off, so the body goes out with the headers instead of waiting for a 100 reply.
            HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params1, "utf-8");
            params1.setBooleanParameter("http.protocol.expect-continue", false);

            // Register the "http" protocol scheme, it is required

            // by the default operator to look up socket factories.

            SchemeRegistry registry = new SchemeRegistry();
            org.apache.http.conn.scheme.SocketFactory socketFactory = org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory();
            registry.register(new Scheme("http", socketFactory, 80));
            org.apache.http.conn.ssl.SSLSocketFactory localSSLSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            localSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // The registry maps http to port 80 with plain sockets, and https to port 443 with the
            // default SSL socket factory, whose host name check is set to the browser-compatible
            // verifier.
            registry.register(new Scheme("https", localSSLSocketFactory, 443));

            // A new connection manager and client are built on every call, so no connections are
            // shared between requests.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params1, registry);

            DefaultHttpClient client = new DefaultHttpClient(ccm, params1);

            HttpPost post = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            nameValuePairs.add(new BasicNameValuePair("usertype", Home.usertype));
            System.out.println("4");


            Log.e("parametres", "GetDataFromURL: " + nameValuePairs.toString());

            try {

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

            try{

                HttpResponse response = client.execute(post);

                StatusLine statusLine = response.getStatusLine();

                int statusCode = statusLine.getStatusCode();

                if(statusCode == HttpStatus.SC_OK) {

                    HttpEntity entity =response.getEntity();

                    InputStream content = entity.getContent();
                    // readLine strips line breaks and the loop appends without them, so a body
                    // sent over several lines comes back joined into one. JSON needs no line
                    // breaks between tokens, so parsing still works.
                    BufferedReader reader= new BufferedReader(new InputStreamReader(content));
                    String line;
                    while((line= reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();
                    Log.e("output", builder.toString());

                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }

            } catch (IOException e) {

            }catch(Exception e)

            {
                // Other exceptions are logged. Like an IOException, they return whatever the
                // builder holds: nothing, or part of the body if reading stopped midway.
                Log.d("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }

            return builder.toString();
        }
    }

    /**
     * Row adapter for leave items. It keeps the list it was given so getView can read items from
     * it directly. Each row's buttons, long-press and checkbox are wired to the fragment's shared
     * fields and to allApprove.
     */
    public class l_approve extends ArrayAdapter<Approve_Rowitem> {

        Context context;
        ArrayList<Approve_Rowitem> items;


        public l_approve(Context context, int textViewResourceId, ArrayList<Approve_Rowitem> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;

        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View v=convertView;

            ViewHolder holder;
            final Approve_Rowitem ri = items.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.approve_leave_row, parent,false);
                holder = new ViewHolder();
                holder.idcrd = v.findViewById(R.id.empid);
                holder.name = v.findViewById(R.id.name);
                holder.date = v.findViewById(R.id.date);
                holder.remark = v.findViewById(R.id.remark);
                holder.leavetype = v.findViewById(R.id.leavetype);
                holder.approve = v.findViewById(R.id.approve);
                holder.reject = v.findViewById(R.id.reject);
                holder.layout = v.findViewById(R.id.layout);
                holder.cbMultiSelect = v.findViewById(R.id.cbMultiSelect);
                // The date is split on "-" and its three parts are shown in reverse order, so text
                // in the form YYYY-MM-DD displays as DD-MM-YYYY. A value with fewer than two
                // dashes throws ArrayIndexOutOfBoundsException.
                String s[] = ri.getL_date().toString().split("-");
                holder.date.setText(s[2] + "-" + s[1] + "-" + s[0]);
                holder.idcrd.setText(ri.getL_idcrd());
                holder.name.setText(ri.getL_name());
                holder.remark.setText(ri.getL_remark());
                holder.leavetype.setText(ri.getL_start());
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type, selecteddate and selectedid are written before execute because
                        // AprroveLeaveAsync reads them in doInBackground. The approval type goes
                        // in as the task's second parameter instead.
                        type="1";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        new AprroveLeaveAsync().execute(new prefs().getString("baseurl", "")+"/we_l_action",ri.getApproval_type());
                        // The row is hidden straight away, without waiting for the reply. A failed
                        // reply draws it again; a later reload brings rows back or removes them.
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                // Same as approve, but with action code "2".
                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type="2";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        new AprroveLeaveAsync().execute(new prefs().getString("baseurl", "")+"/we_l_action",ri.getApproval_type());
                        holder.layout.setVisibility(View.GONE);
                    }
                });
                // The holder is stored on the view so a recycled convertView can find it again.
                v.setTag(holder);

                // Long-press switches multi-select on or off for every attached row, taking this
                // row's checkbox visibility as the current mode, and always empties allApprove
                // first. Rows bound afterwards keep whatever checkbox visibility their view
                // already had.
                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        allApprove.clear();
                        if (holder.cbMultiSelect.getVisibility() == View.GONE) {
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.VISIBLE);
                                llAll.setVisibility(View.VISIBLE);
                            }
                        } else if (holder.cbMultiSelect.getVisibility() == View.VISIBLE) {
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
                        if (isChecked) {
                            // While the select-all loop ticks the rows, it adds this item itself,
                            // so it is not added again here.
                            if (!check) {
                                allApprove.add(ri);
                                Log.e(tag, "Name: " + ri.getOd_name());
                                Log.e(tag, "EmpId: " + ri.getOd_idcrd());
                                Log.e(tag, "Remarks: " + ri.getOd_remark());
                                Log.e(tag, "Posistion: " + position);
                            }
                        } else {
                            // Removing the last selected row also unticks select-all, so the
                            // select-all box matches an empty selection.
                            allApprove.remove(ri);
                            if (allApprove.size() == 0) {
                                check = false;
                                // If select-all was on, this runs its unchecked branch, which
                                // unticks every attached row.
                                cbSelectAll.setChecked(false);
                            }
                            Log.e(tag, "Unselected: " + position);
                        }
                    }
                });


            } else {
                holder = (ViewHolder)v.getTag();
                holder.idcrd = v.findViewById(R.id.empid);
                holder.name = v.findViewById(R.id.name);
                holder.date = v.findViewById(R.id.date);
                holder.remark = v.findViewById(R.id.remark);
                holder.leavetype = v.findViewById(R.id.leavetype);
                holder.approve = v.findViewById(R.id.approve);
                holder.reject = v.findViewById(R.id.reject);
                holder.layout = v.findViewById(R.id.layout);
                holder.cbMultiSelect = v.findViewById(R.id.cbMultiSelect);
                // A row hidden after approve or reject is shown again whenever its view is reused,
                // for any item.
                holder.layout.setVisibility(View.VISIBLE);
                // The listener is detached before the tick is restored, so setChecked here does
                // not add or remove the item the view was last bound to.
                holder.cbMultiSelect.setOnCheckedChangeListener(null);
                // The tick comes from allApprove, so a selected row keeps its tick after it
                // scrolls away and back.
                holder.cbMultiSelect.setChecked(allApprove.contains(ri));
                String s[] = ri.getL_date().toString().split("-");
                holder.date.setText(s[2] + "-" + s[1] + "-" + s[0]);
                holder.idcrd.setText(ri.getL_idcrd());
                holder.name.setText(ri.getL_name());
                holder.remark.setText(ri.getL_remark());
                holder.leavetype.setText(ri.getL_start());
               // Listeners are built again on each bind so they refer to the item and holder of
               // the current position.
               holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type="1";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        new AprroveLeaveAsync().execute(new prefs().getString("baseurl", "")+"/we_l_action",ri.getApproval_type());
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type="2";
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                        new AprroveLeaveAsync().execute(new prefs().getString("baseurl", "")+"/we_l_action",ri.getApproval_type());
                        holder.layout.setVisibility(View.GONE);
                    }
                });

                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        allApprove.clear();
                        if (holder.cbMultiSelect.getVisibility() == View.GONE) {
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.VISIBLE);
                                llAll.setVisibility(View.VISIBLE);
                            }
                        } else if (holder.cbMultiSelect.getVisibility() == View.VISIBLE) {
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).findViewById(R.id.cbMultiSelect).setVisibility(View.GONE);
                                llAll.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });
                // The checkbox listener is attached again only after the tick has been restored
                // above.
                holder.cbMultiSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!check) {
                                allApprove.add(ri);
                                Log.e(tag, "Name: " + ri.getOd_name());
                                Log.e(tag, "EmpId: " + ri.getOd_idcrd());
                                Log.e(tag, "Remarks: " + ri.getOd_remark());
                                Log.e(tag, "Posistion: " + position);
                            }
                        } else {
                            allApprove.remove(ri);
                            if (allApprove.size() == 0) {
                                check = false;
                                cbSelectAll.setChecked(false);
                            }
                            Log.e(tag, "Unselected: " + position);
                        }
                    }
                });
            }
            return v;
        }

        /**
         * Reports two view types. getItemViewType is not overridden, so ArrayAdapter gives every
         * row type 0.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }


        /**
         * Holds the child views of one row and is kept as the row view's tag.
         */
        private class ViewHolder{
            Button approve, reject;
            TextView idcrd, name, date, status, remark, leavetype;
            LinearLayout layout;
            CheckBox cbMultiSelect;
        }

    }

    /**
     * Row adapter for a second kind of item, read through the getSl_ getters and inflated from
     * approve_sl_row. Its buttons post to /we_sl_action through AprroveSLAsync with no approval
     * type, and it has no multi-select.
     */
    public class Sl_approve extends ArrayAdapter<Approve_Rowitem> {

        Context context;
        ArrayList<Approve_Rowitem> items;

        public Sl_approve(Context context, int textViewResourceId, ArrayList<Approve_Rowitem> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;

        }

        /**
         * Same view-reuse pattern as l_approve.getView: a fresh view is inflated and wired, and a
         * recycled one has its texts and listeners set again for this item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v=convertView;

            final ViewHolder holder;
            final Approve_Rowitem ri = items.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.approve_sl_row, parent,false);
                holder = new ViewHolder();
                holder.idcrd = v.findViewById(R.id.empid);
                holder.name = v.findViewById(R.id.name);
                holder.date = v.findViewById(R.id.date);
                holder.remark = v.findViewById(R.id.remark);
                holder.start = v.findViewById(R.id.start);
                holder.end = v.findViewById(R.id.end);
                holder.approve = v.findViewById(R.id.approve);
                holder.reject = v.findViewById(R.id.reject);
                holder.layout = v.findViewById(R.id.layout);
                // The date is reordered the same way as in l_approve and has the same three-part
                // requirement.
                String s[] = ri.getSl_date().toString().split("-");
                holder.date.setText(s[2] + "-" + s[1] + "-" + s[0]);
                holder.idcrd.setText(ri.getSl_idcrd());
                holder.name.setText(ri.getSl_name());
                holder.remark.setText(ri.getSl_remark());
                holder.start.setText(ri.getSl_start());
                holder.end.setText(ri.getSl_end());
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets action code "1" and hides the row straight away, as the l_approve
                        // buttons do.
                        type="1";
                        new AprroveSLAsync().execute(new prefs().getString("baseurl", "")+"/we_sl_action");
                        holder.layout.setVisibility(View.GONE);
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                    }
                });
                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets action code "2"; otherwise this is the same as the approve button.
                        type="2";
                        new AprroveSLAsync().execute(new prefs().getString("baseurl", "")+"/we_sl_action");
                        holder.layout.setVisibility(View.GONE);
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                    }
                });
                v.setTag(holder);

            } else {
                // On a recycled view the texts and both listeners are bound again for the current
                // item.
                holder = (ViewHolder)v.getTag();
                holder.idcrd = v.findViewById(R.id.empid);
                holder.name = v.findViewById(R.id.name);
                holder.date = v.findViewById(R.id.date);
                holder.remark = v.findViewById(R.id.remark);
                holder.start = v.findViewById(R.id.start);
                holder.end = v.findViewById(R.id.end);
                holder.approve = v.findViewById(R.id.approve);
                holder.reject = v.findViewById(R.id.reject);
                holder.layout = v.findViewById(R.id.layout);
                String s[] = ri.getSl_date().toString().split("-");
                holder.date.setText(s[2] + "-" + s[1] + "-" + s[0]);
                holder.idcrd.setText(ri.getSl_idcrd());
                holder.name.setText(ri.getSl_name());
                holder.remark.setText(ri.getSl_remark());
                holder.start.setText(ri.getSl_start());
                holder.end.setText(ri.getSl_end());
                holder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type="1";
                        new AprroveSLAsync().execute(new prefs().getString("baseurl", "")+"/we_sl_action");
                        holder.layout.setVisibility(View.GONE);
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                    }
                });

                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type="2";
                        new AprroveSLAsync().execute(new prefs().getString("baseurl", "")+"/we_sl_action");
                        holder.layout.setVisibility(View.GONE);
                        selecteddate = holder.date.getText().toString();
                        selectedid = holder.idcrd.getText().toString();
                    }
                });
            }
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private class ViewHolder {
            Button approve, reject;
            TextView idcrd, name, date, status, remark, start, end;
            LinearLayout layout;
        }
    }



    /**
     * Sends one approve or reject for a single leave row. It takes the URL and the row's approval
     * type as parameters; the company code comes from Home, and the id, date and action come from
     * the fields the row button set just before execute.
     */
    public class AprroveLeaveAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            return GetDataFromURL(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            // When the fragment has no activity, nothing further runs, and that includes the
            // dismiss.
            if (getActivity() == null) return;
            myloader.dismiss();
            super.onPostExecute(result);
            JSONObject jsonobject;
            try {
                Log.e("result", result);
                jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                // A type of "1" counts as success: the message is shown and the list is reloaded.
                // Otherwise a status of "false" redraws the list so the hidden row comes back. Any
                // other combination leaves the row hidden until the next rebind.
                if (jsonobject.getString("type").equals("1")) {
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg").toString());
                    new GetDataAsync().execute(new prefs().getString("baseurl", "") + "/we_sleavelist");
                } else if (jsonobject.getString("status").equals("false")) {
                    madapter.notifyDataSetChanged();
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg").toString());
                }
            } catch (Exception e) {
                // An empty or malformed reply ends up here too: the redraw brings the row back and
                // a generic retry alert is shown.
                Log.e(tag, "exceppp: " + e.getMessage());
                madapter.notifyDataSetChanged();
                Alert.showAlert1(getActivity(), "Try Again");
            }
        }

        /**
         * Same request set-up as GetDataAsync.GetDataFromURL, with a five-field form: bukrs, the
         * chosen id and date, the action code and approve_type. It returns the joined body, or an
         * empty string on a non-200 status or a thrown exception.
         */
        public String GetDataFromURL(String url, String approve_type) {
            StringBuilder builder = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params1 = new BasicHttpParams();
            HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params1, "utf-8");
            params1.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            org.apache.http.conn.scheme.SocketFactory socketFactory = org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory();
            registry.register(new Scheme("http", socketFactory, 80));
            org.apache.http.conn.ssl.SSLSocketFactory localSSLSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            localSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", localSSLSocketFactory, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params1, registry);
            DefaultHttpClient client = new DefaultHttpClient(ccm, params1);
            HttpPost post = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("budat", selecteddate));
            nameValuePairs.add(new BasicNameValuePair("type", type));
            nameValuePairs.add(new BasicNameValuePair("approve_type", approve_type));
            Log.e(tag, "params : " +nameValuePairs.toString());
            Log.e(tag, "urllll : " +url);
            Log.e("type", "type: type");
            System.out.println("4");
            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = client.execute(post);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();
                    Log.e("output", builder.toString());
                } else {
                    Log.e("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {

            } catch (Exception e) {
                Log.e("new", e.getLocalizedMessage());
                String error = e.toString();
                System.out.println("error=" + error);
            }
            return builder.toString();
        }

    }

    /**
     * Sends one approve or reject for an Sl_approve row and only shows the server's message. It
     * neither reloads nor redraws the list, so the hidden row stays hidden until the list rebinds.
     */
    public class AprroveSLAsync extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            return GetDataFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            myloader.dismiss();
            super.onPostExecute(result);
            JSONObject jsonobject;
            try {
                Log.e("result", result);
                jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                // Both status values show msg. Any other value, or a reply that fails to parse,
                // shows nothing.
                if (jsonobject.getString("status").equals("true")) {
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg").toString());
                } else if (jsonobject.getString("status").equals("false")) {
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg").toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts a four-field form: bukrs, selectedid, selecteddate and type, with no approval
         * type. As in the other tasks, it returns the joined body, or an empty string on a non-200
         * status or a thrown exception.
         */
        public String GetDataFromURL(String url) {
            StringBuilder builder = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params1 = new BasicHttpParams();
            HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params1, "utf-8");
            params1.setBooleanParameter("http.protocol.expect-continue", false);

            // Register the "http" protocol scheme, it is required

            // by the default operator to look up socket factories.

            SchemeRegistry registry = new SchemeRegistry();
            org.apache.http.conn.scheme.SocketFactory socketFactory = org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory();
            registry.register(new Scheme("http", socketFactory, 80));
            org.apache.http.conn.ssl.SSLSocketFactory localSSLSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            localSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", localSSLSocketFactory, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params1, registry);

            DefaultHttpClient client = new DefaultHttpClient(ccm, params1);

            HttpPost post = new HttpPost(url);
            Log.e("selecteddate", selecteddate);
            Log.e("tyep", type);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", selectedid));
            nameValuePairs.add(new BasicNameValuePair("budat", selecteddate));
            nameValuePairs.add(new BasicNameValuePair("type", type));

            System.out.println("4");

            try {

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

            try {

                HttpResponse response = client.execute(post);

                StatusLine statusLine = response.getStatusLine();

                int statusCode = statusLine.getStatusCode();

                if (statusCode == HttpStatus.SC_OK) {

                    HttpEntity entity = response.getEntity();

                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();

                    Log.e("output", builder.toString());

                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }

            } catch (IOException e) {

            } catch (Exception e) {

                Log.d("new", e.getLocalizedMessage());

                String error = e.toString();

                System.out.println("error=" + error);

            }

            return builder.toString();
        }

    }


}
