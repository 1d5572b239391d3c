/*
 * Shows the signed-in employee's expense claims in a list, fetches them from the server with a
 * form POST, and lets the user narrow them by typing text or by choosing a date range and status
 * in a dialog. onCreateView wires the views, builds an adapter over the shared `list` and starts a
 * getlist task. getlist copies the from/to/status fields on the UI thread, posts them with
 * Home.bukrs and Home.username, then rebuilds `list` from the JSON reply and refreshes the current
 * adapter. The search dialog fills from/to/status, starts another getlist, then clears those
 * fields, so each dialog filter applies to a single request. Typing into edSearch filters `list`
 * locally by swapping in an adapter over the matching rows.
 */
package zalravo.scale.employeeselfservice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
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
 * getlist replaces the contents of `list` in place rather than assigning a new list, so an adapter
 * built over `list` shows the new rows once notified.
 */
public class ExpenseReport extends Fragment {

    ListView shortleavelist;
    /**
     * Replaced whenever the shown rows change; onPostExecute writes the image path into whichever
     * adapter is current at that moment.
     */
    adapter_expense_report adapter_expense;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Shown by getlist before the request and dismissed when the result arrives; not cancelable,
     * so the user waits for each load.
     */
    private ProgressDialog myloader;

    private OnFragmentInteractionListener mListener;

    boolean io = false;
    ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
    TextView txtHeadSop;
    EditText edSearch;
    /**
     * Image path from the last successful response, null until then; passed to every adapter built
     * afterwards.
     */
    String imageurl;
    Spinner sp_year, sp_type, sp_status;
    private ArrayList<struct_type> list_year, list_type, list_status;
    private String year_selected = "", type_selected = "", status_selected = "";
    /**
     * Filters set by the search dialog and sent as form fields; empty strings are posted as they
     * are. status holds the server code chosen in the spinner.
     */
    private String from="",to="",status="";
    static TextView search;
    ArrayList<struct_expense_report> list = new ArrayList<struct_expense_report>();
    static boolean fromselecteddate, toselecteddate;
    String dateselectedfrom, dateselectedto;
    static int today, frommonth, fromday, fromyear, tomonth, toyear;
    /**
     * Set to true in onCreateView and passed unchanged to every adapter built here.
     */
    boolean isCross = false;


    public ExpenseReport() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle so they survive recreation; onCreate reads them
     * back into mParam1 and mParam2.
     */
    public static ExpenseReport newInstance(String param1, String param2) {
        ExpenseReport fragment = new ExpenseReport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expense_report, container, false);
        search = (TextView) v.findViewById(R.id.search);
        shortleavelist = (ListView) v.findViewById(R.id.leavelist);
        txtHeadSop = (TextView) v.findViewById(R.id.txtHeadSop);
        edSearch = (EditText) v.findViewById(R.id.edSearch);
        // Clears Home's static backpresstoexit flag while this screen is shown.
        Home.backpresstoexit = false;

        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);

        // INVISIBLE keeps the heading's space in the layout when AllAsyncTask.isSourceOfPurchase
        // is false.
        if (AllAsyncTask.isSourceOfPurchase) {
            txtHeadSop.setVisibility(View.VISIBLE);
        } else {
            txtHeadSop.setVisibility(View.INVISIBLE);
        }


        isCross = true;
        // Built over the still-empty `list` before the first fetch, so getlist has an adapter to
        // set imageurl on and to notify.
        ExpenseReport.this.adapter_expense = new adapter_expense_report(getActivity(), R.layout.rowitem_saving_list, list, getActivity().getResources(), imageurl, isCross);
        shortleavelist.setAdapter(ExpenseReport.this.adapter_expense);
        adapter_expense.notifyDataSetChanged();

        // The first load runs with empty from/to/status. The URL is the stored baseurl plus the
        // report path, or just the path if no baseurl is stored.
        new getlist().execute(new prefs().getString("baseurl", "") + "/we_exp_claim_rpt");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with empty input, which puts back an
                // adapter over the full `list` before the dialog opens.
                edSearch.setText("");
                search();

            }
        });
        shortleavelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // With no rows loaded, typed text is ignored and the view stays as it is.
                    if (list != null && list.size() > 0) {
                        if (s.toString().length() > 0) {

                            // Both the query and every field are lowercased, so matching is a
                            // case-insensitive substring test. For example, typing "50" keeps a
                            // row whose amount is "1500" or whose claim id contains "50".
                            String charSearch = s.toString().toLowerCase();

                            ArrayList<struct_expense_report> searchList = new ArrayList<>();
                            // A row is kept if any one of the seven fields contains the query. A
                            // null field would throw here; the catch below logs it and leaves the
                            // previous adapter in place.
                            for (struct_expense_report line : list) {

                                String amount = line.getAmount().toLowerCase();
                                String claimid = line.getClaimid().toLowerCase();
                                String sop = line.getSop().toLowerCase();
                                String month = line.getMonth().toLowerCase();
                                String remarks = line.getRemarks().toLowerCase();
                                String year = line.getYear().toLowerCase();
                                String claimds = line.getClaimds().toLowerCase();

                                if (amount.contains(charSearch) || claimid.contains(charSearch) || sop.contains(charSearch)
                                        || month.contains(charSearch) || remarks.contains(charSearch) || year.contains(charSearch)
                                        || claimds.contains(charSearch)) {

                                    searchList.add(line);
                                }
                            }

                            // The filtered rows get their own list and adapter, so `list` itself
                            // keeps every fetched row.
                            ExpenseReport.this.adapter_expense = new adapter_expense_report(getActivity(), R.layout.rowitem_saving_list, searchList, getActivity().getResources(), imageurl, isCross);
                            shortleavelist.setAdapter(ExpenseReport.this.adapter_expense);
                            adapter_expense.notifyDataSetChanged();
                        } else {
                            // Empty text restores an adapter over the full `list`.
                            ExpenseReport.this.adapter_expense = new adapter_expense_report(getActivity(), R.layout.rowitem_saving_list, list, getActivity().getResources(), imageurl, isCross);
                            shortleavelist.setAdapter(ExpenseReport.this.adapter_expense);
                            adapter_expense.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Log.e("ExpenseReport", "excepSearch: "+e.getMessage() );
                }

            }
        });

        return v;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing while no listener is set, and onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs one report request off the UI thread. The String result is the raw response body, which
     * is empty when the request failed.
     */
    public class getlist extends AsyncTask<String, Integer, String> {

        // Filter values captured on the UI thread before the fields are reset
        private String fromParam, toParam, statusParam;

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // onPreExecute runs on the UI thread inside execute(). The dialog clears
            // from/to/status right after execute() returns, so the values must be copied here to
            // reach the POST.
            fromParam = from;
            toParam = to;
            statusParam = status;
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... Url) {
            System.out.println("2");
            // Only the first URL argument is used.
            return GetDataFromURL(Url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            // Dismissed before parsing, so a parse error cannot leave the loader on screen.
            myloader.dismiss();
            super.onPostExecute(result);
            JSONObject jsonobject;
            JSONArray jsonarray;
            try {
                Log.e("result", result);
                // An empty body from a failed request makes this throw JSONException. The catch
                // then leaves `list` and the adapter unchanged, because the clear comes after this
                // parse.
                jsonobject = new JSONObject(result);
                Log.e("jsonobject", jsonobject.toString());
                // Cleared only after a reply has parsed. A reply whose status is neither "true"
                // nor "false" leaves the list empty.
                list.clear();
                if (jsonobject.getString("status").equals("true")) {
                    // Stored in the field for adapters built later, and in the current adapter so
                    // its rows can use it now.
                    imageurl=adapter_expense.imageurl=jsonobject.getString("img_path");
                    jsonarray = jsonobject.getJSONArray("data_arr");

                    // Each element's fields are copied one by one. A missing key throws, and the
                    // catch skips the notify below, so `list` keeps only the rows added before
                    // that element.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        struct_expense_report claim = new struct_expense_report();

                        claim.setAmount(jsonarray.getJSONObject(i).getString("amount"));
                        claim.setBukrs(jsonarray.getJSONObject(i).getString("bukrs"));
                        claim.setClaimid(jsonarray.getJSONObject(i).getString("claimid"));
                        claim.setDate(jsonarray.getJSONObject(i).getString("date"));
                        claim.setDesc(jsonarray.getJSONObject(i).getString("desc"));
                        claim.setId(jsonarray.getJSONObject(i).getString("id"));
                        claim.setIdcrd(jsonarray.getJSONObject(i).getString("idcrd"));
                        claim.setRemarks(jsonarray.getJSONObject(i).getString("remarks"));
                        claim.setMonth(jsonarray.getJSONObject(i).getString("month"));
                        claim.setYear(jsonarray.getJSONObject(i).getString("year"));
                        claim.setClaimds(jsonarray.getJSONObject(i).getString("claimds"));
                        claim.setStatus(jsonarray.getJSONObject(i).getString("status"));
                        claim.setFile(jsonarray.getJSONObject(i).getString("file"));
                        claim.setSop(jsonarray.getJSONObject(i).getString("sop"));

                        list.add(claim);
                    }
                } else if (jsonobject.getString("status").equals("false")) {
                    Alert.showAlert(
                            getActivity(),
                            jsonobject.getString("type").toString(),
                            jsonobject.getString("msg").toString()
                    );
                }
                // Notifies whatever adapter is current, which may be a filtered one built by the
                // search box.
                adapter_expense.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a fresh client for each call, posts the form and returns the body with its lines
         * joined without separators. It returns an empty string when the status is not 200 or the
         * request throws.
         */
        public String GetDataFromURL(String url) {
            DefaultHttpClient client = null;
            StringBuilder builder = new StringBuilder();
            client = new org.apache.http.impl.client.DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Sends the body with the headers instead of waiting for a 100-continue reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // http on port 80 and https on port 443 are registered, so a base URL using either
            // scheme can be reached.
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
            HttpPost httppost = new HttpPost(url);
            // Five form fields: company code and user from Home's statics, then the three filter
            // values captured in onPreExecute.
            List<NameValuePair> list = new ArrayList<NameValuePair>(5);
            list.add(new BasicNameValuePair("bukrs", Home.bukrs));
            list.add(new BasicNameValuePair("idcrd", Home.username));

            list.add(new BasicNameValuePair("from", fromParam));
            list.add(new BasicNameValuePair("to", toParam));
            list.add(new BasicNameValuePair("status", statusParam));
            Log.d("ExpenseReport", "GetDataFromURL: "+list.toString());
            System.out.println("4");
            Log.e("dbewdbewdd", "GetDataFromURL: " + Home.bukrs + " " + year_selected + " " + type_selected + " " + status_selected);
            try {
                // If the entity cannot be built, the POST is sent without a body.
                httppost.setEntity(new UrlEncodedFormEntity(list));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpclient.execute(httppost);
                int statuscode = response.getStatusLine().getStatusCode();
                // The body is read only for status 200; any other code returns the empty builder.
                if (statuscode == 200) {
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

    /**
     * Opens the filter dialog. Its Search button sets from/to, starts a new getlist and then
     * clears the filters again.
     */
    public void search() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's current attributes first, so only width and height change; the width
        // is stretched across the screen.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final AppCompatEditText edFromDate = (AppCompatEditText) dialog.findViewById(R.id.edFromDate);
        final AppCompatEditText edToDate = (AppCompatEditText) dialog.findViewById(R.id.edToDate);
        AppCompatSpinner spStatus = (AppCompatSpinner) dialog.findViewById(R.id.spStatus);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSearch = (Button) dialog.findViewById(R.id.btnSearch);

        // The order of these entries must match the position cases in onItemSelected below.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("Select Status");
        arrayList.add("Pending");
        arrayList.add("Approved");
        arrayList.add("Rejected");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(adapter);

        edFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each date field opens a picker instead of taking typed text.
                getDate(edFromDate);
            }
        });

        edToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(edToDate);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is not read here; the spinner listener has already set it.
                from = edFromDate.getText().toString();
                to = edToDate.getText().toString();

                // Either way, the view is put back on an adapter over the full `list`, dropping
                // any text filter, so the server's filtered rows appear when getlist refreshes
                // `list`.
                if (from.equals("") && to.equals("") && status.equals("")) {
                    ExpenseReport.this.adapter_expense = new adapter_expense_report(getActivity(), R.layout.rowitem_saving_list, list, getActivity().getResources(), imageurl, isCross);
                    shortleavelist.setAdapter(ExpenseReport.this.adapter_expense);
                    adapter_expense.notifyDataSetChanged();
                } else if (!from.equals("") || !to.equals("") || !status.equals("")) {
                    ExpenseReport.this.adapter_expense = new adapter_expense_report(getActivity(), R.layout.rowitem_saving_list, list, getActivity().getResources(), imageurl, isCross);
                    shortleavelist.setAdapter(ExpenseReport.this.adapter_expense);
                    adapter_expense.notifyDataSetChanged();

                }
                Log.d("ExpenseReport", "isCross: " + isCross);
                // The new task captures from/to/status in onPreExecute before the lines below
                // clear them.
                new getlist().execute(new prefs().getString("baseurl", "") + "/we_exp_claim_rpt");
                dialog.dismiss();
                // Reset so a later fetch, or a new dialog, starts without filters.
                from = "";
                to = "";
                status = "";
            }
        });

        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner positions to server status codes: 0 means no filter (""), Pending
                // is "0", Approved is "1" and Rejected is "2". The spinner reports its initial
                // position 0 when shown, which resets status to "".
                switch (position) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "0";
                        break;
                    case 2:
                        status = "1";
                        break;
                    case  3:
                        status = "2";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.show();
    }

    /**
     * Opens a date picker set to today and writes the chosen date into the given field as
     * day-month-year.
     */
    private void getDate(final AppCompatEditText appCompatEditText){
        final int default_day, default_month, default_year;
        Calendar cal = Calendar.getInstance();
        default_day = cal.get(Calendar.DAY_OF_MONTH);
        default_month = cal.get(Calendar.MONTH);
        default_year = cal.get(Calendar.YEAR);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int selected_year, int selected_month, int selected_day) {
                // DatePicker months are zero-based. Day 9 with month index 0 becomes "9-1-"
                // followed by the year; day and month are not zero-padded.
                int real_month = selected_month + 1;

                // day-month-year
                String reformed_date = String.valueOf(selected_day) + "-" +
                        String.valueOf(real_month) + "-" + String.valueOf(selected_year);

                appCompatEditText.setText(reformed_date);

            }

        }, default_year, default_month, default_day);
        dpd.show();
    }

}
