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
 * Lists the employee's loans with their installments and guarantor.
 */
public class LoanFragment extends Fragment {

    ListView loanlist;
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

        myloader = new ProgressDialog(getActivity());
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);

        loanlist = (ListView) rootview.findViewById(R.id.loan_list);

        if (ShortleaveFragment.isOnline(getActivity())) {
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
    public class LoanAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return GetDataFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result loan", result);
                JSONObject jsonobject = new JSONObject(result);
                if (jsonobject.getString("status").equals("true")) {
                    listinfo.clear();
                    JSONArray jsonarray = jsonobject.getJSONArray("data");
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
                    loan_adp = new loan_adapter(getActivity(), R.layout.loan_row, listinfo);
                    loanlist.setAdapter(loan_adp);
                } else {
                    Alert.showAlert1(getActivity(), jsonobject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String GetDataFromURL(String urlstr) {
            StringBuilder output = new StringBuilder();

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

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                HttpResponse httpResponse = client.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    InputStream in = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(in));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        output.append(line);
                    }
                    in.close();
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println("error=" + e.toString());
            }
            return output.toString();
        }
    }
}
