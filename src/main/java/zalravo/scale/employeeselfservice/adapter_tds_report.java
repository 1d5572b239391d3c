/*
 * Shows one row per struct_tds_report entry and lets the user open a row's attached files or
 * delete the row on the server. getView and getDropDownView both go through getCustomView, which
 * inflates a row, fills it and wires two click listeners. The attachment click calls
 * get_permission, which sets permission_req, and opens show_download only if that flag is true.
 * The delete click copies the row's position and keys into the fields pos, save_type,
 * year_selected and type_selected, then runs delete. Its background post reads those fields, and
 * on a true status its completion removes data[pos].
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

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
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_tds_report extends ArrayAdapter<String> {
    private Activity activity;
    /**
     * Rows to bind, also handed to super; onPostExecute removes from this list and then calls
     * notifyDataSetChanged so the list view redraws without that row.
     */
    private ArrayList<struct_tds_report> data;
    LayoutInflater inflater;
    public Resources res;
    struct_tds_report tempValues = null;
    String imageurl;
    /**
     * Index of the row whose delete icon was tapped last; onPostExecute removes that index.
     */
    int pos =0;
    /**
     * Keys of the row to delete, set on the UI thread by the delete click and read by
     * GetDataFromURL on the background thread as the savetype, year and type form fields.
     */
    String save_type,type_selected,year_selected;
    /**
     * True once storage permission is granted or the user taps Grant in the rationale dialog,
     * false after Cancel or a direct system request; gates show_download.
     */
    private boolean permission_req = false;
    private ProgressDialog myloader;

    /**
     * textViewResourceId only reaches ArrayAdapter; rows are inflated from rowitem_tds_report. d
     * is a raw list whose entries are read as struct_tds_report.
     */
    public adapter_tds_report(Activity a, int textViewResourceId,
                          ArrayList d, Resources resLocal, String url) {
        super(a, textViewResourceId, d);
        activity = a;
        data = d;
        res = resLocal;
        imageurl = url;
        myloader = new ProgressDialog(activity);
        myloader.setTitle("Northwind");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    /**
     * Inflates a new row on each call, so every row gets listeners bound to its own position;
     * convertView is not reused.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        itemView = inflater.inflate(R.layout.rowitem_tds_report, parent, false);
        tempValues = null;
        tempValues = data.get(position);

        TextView sr = (TextView) itemView.findViewById(R.id.sr);
        TextView type = (TextView) itemView.findViewById(R.id.type);
        TextView amount = (TextView) itemView.findViewById(R.id.amount);
        TextView attch = (TextView) itemView.findViewById(R.id.attachment);
        ImageView img_delete =(ImageView) itemView.findViewById(R.id.img_delete);
        TextView txt_year = (TextView) itemView.findViewById(R.id.year);

        sr.setText(tempValues.getSerial());
        type.setText(tempValues.getSavetype());
        amount.setText(tempValues.getAmount());
        txt_year.setText(tempValues.getGjahr());
        // Status "1" hides the delete icon with INVISIBLE, which keeps its space in the layout;
        // any other status shows it. getStatus must not return null here.
        if (tempValues.getStatus().equals("1")){
           img_delete.setVisibility(View.INVISIBLE);
        }else {
            img_delete.setVisibility(View.VISIBLE);
        }

        Log.e("proof", "getCustomView: "+tempValues.getProof() );
        String pr= tempValues.getProof();
        // Null or empty proof leaves the attachment cell blank; any other proof shows a red
        // "Files" label that acts as the link.
        if (TextUtils.isEmpty(pr)){
            attch.setText("");
        }else if(pr.length()>0){
            attch.setTextColor(Color.parseColor("#FF002A"));
            attch.setText("Files");

        }

        sr.setText(tempValues.getSerial());

        // Reads the row by position at click time and does nothing for an empty proof. The file
        // dialog opens on this tap only if permission_req is true when get_permission returns, as
        // when the permission is already granted; while a rationale or system dialog is pending,
        // the flag does not yet hold the user's answer.
        attch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String is_attch = data.get(position).getProof();
                ArrayList<String> file = data.get(position).getFile_list();
                if (!TextUtils.isEmpty(is_attch)) {
                    get_permission();
                    if (permission_req) {
                        show_download(file, data.get(position).getImageurl());
                    } else {
                        get_permission();

                    }
                }
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These fields must keep this row's values until GetDataFromURL builds the form,
                // since the task reads them rather than taking parameters. The URL is the stored
                // "baseurl" preference with the endpoint name appended.
                pos = position;
                save_type = data.get(position).getSavetype();
                year_selected = data.get(position).getGjahr();
                type_selected = data.get(position).getType();
                prefs pr=new prefs();
                String url =pr.getString("baseurl" , "") + "we_tds_saving_del";

                new delete().execute(url);
            }
        });
        return itemView;
    }
    /**
     * Opens a title-less dialog, full width and as tall as its content, listing file through
     * adapter_files with the given imageurl; the caller passes the row's own URL.
     */
    public void show_download(ArrayList<String> file, String imageurl) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filedetail_popup);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lWindowParams);
        ListView lv = (ListView) dialog.findViewById(R.id.leavelist);
        adapter_files adapter_files = new adapter_files(activity, R.layout.rowitem_file_list, file, activity.getResources(), imageurl);
        lv.setAdapter(adapter_files);
        dialog.show();
    }
    /**
     * onPreExecute shows the loader on the UI thread, doInBackground runs the post off it, and
     * onPostExecute, back on the UI thread, dismisses the loader and applies the answer.
     */
    public class delete extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // A new loader replaces the one built in the constructor, with the same settings, and
            // this one is what onPostExecute dismisses.
            myloader = new ProgressDialog(activity);
            myloader.setTitle("Northwind");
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
        protected void onPostExecute(String result) {
            System.out.println("3");
            // Dismissed before parsing, so the loader closes even when the body is not valid JSON.
            myloader.dismiss();
            super.onPostExecute(result);
            try {
                Log.e("result", result);

                // Expects an object with status and msg. Only status "true" removes data[pos],
                // refreshes and toasts msg; any other value leaves the list as is. A body that is
                // not a JSON object throws JSONException, which is only logged.
                JSONObject jo = new JSONObject(result);
                Log.e("jsonobject", jo.toString());
                if (jo.getString("status").equals("true")) {
                    data.remove(pos);
                    notifyDataSetChanged();
                    Toast.makeText(activity, "" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
                } else if (jo.getString("status").equals("false")) {
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts a form to url and returns the body, or an empty string when the status is not 200
         * or the request throws. A new client with its own thread-safe connection manager is built
         * on each call.
         */
        public String GetDataFromURL(String url) {
            StringBuilder builder = new StringBuilder();
            org.apache.http.client.HttpClient client;
            SSLSocketFactory sslSocketFactory;

            new DefaultHttpClient();

            BufferedReader reader;
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // Turns off Expect: 100-continue, so the body goes out with the headers without
            // waiting for an interim server reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            // Register the HTTP and HTTPS protocols.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            sslSocketFactory = SSLSocketFactory
                    .getSocketFactory();
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    params, registry);
            client = new DefaultHttpClient(cm, params);
            HttpPost request;
            request = new HttpPost(url);
            // Five form fields: bukrs and idcrd from Home.bukrs and Home.username, then the tapped
            // row's year, type and savetype. 3 is only the starting capacity; the list grows.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("bukrs",Home.bukrs));
            nameValuePairs.add(new BasicNameValuePair("idcrd",Home.username));


            nameValuePairs.add(new BasicNameValuePair("year",year_selected));
            nameValuePairs.add(new BasicNameValuePair("type",type_selected));
            nameValuePairs.add(new BasicNameValuePair("savetype",save_type));

            System.out.println("4");
            Log.e("dbewdbewdd", "GetDataFromURL: "+Home.bukrs +" year"+year_selected+ " type"+type_selected+" status" +save_type +" user"+Home.username);
            try {
                // If encoding fails, the trace is logged and the POST is sent with no body.
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                if (status == 200) {
                    InputStream ips = response.getEntity().getContent();
                    reader = new BufferedReader(new InputStreamReader(ips));

                    String s1 = "";
                    while ((s1 = reader.readLine()) != null) {
                        builder.append(s1);
                    }
                    ips.close();
                    Log.e("output", builder.toString());
                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            } catch (IOException e) {
            } catch (Exception e1) {
                Log.d("new", e1.getLocalizedMessage());
                String st = e1.toString();
                System.out.println("error=" + st);
            }
            return builder.toString();
        }
    }

    /**
     * Sets permission_req for WRITE_EXTERNAL_STORAGE. Already granted: true at once. Not granted
     * with a rationale due: shows a dialog where Grant sets true and asks the system, Cancel sets
     * false. Otherwise sets false and asks the system directly. The result for request code 100
     * goes to the activity, and nothing in this adapter updates permission_req from it.
     */
    public void get_permission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new
                        AlertDialog.Builder(activity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        permission_req = true;
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        permission_req = false;
                    }
                });
                builder.show();
            } else {
                permission_req = false;
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            permission_req = true;
        }
    }

}
