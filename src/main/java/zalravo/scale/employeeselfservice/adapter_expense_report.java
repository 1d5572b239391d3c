/*
 * Binds expense claim records to list or spinner rows, showing the claim id and description,
 * amount, date, month and year, remarks, status and an optional source-of-purchase line. Each row
 * has two actions. A Download label checks storage permission and then saves the attachment into a
 * Utility folder on external storage. A delete icon, shown only for pending claims, posts the
 * claim id to the server and removes the row when the reply's status is true. The delete tap and
 * the delete task share the pos and expenseid fields, and both background tasks show and dismiss
 * the shared myloader dialog.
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
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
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

/**
 * Typed as ArrayAdapter<String>, but it is handed a list of struct_expense_report; the rows read
 * their values from data, not from the superclass.
 */
public class adapter_expense_report extends ArrayAdapter<String> {

LayoutInflater inflater;
private Activity activity;
/**
 * The same list object that is passed to super, so a successful delete removes the entry here and
 * notifyDataSetChanged redraws the rows.
 */
private ArrayList<struct_expense_report> data;
public Resources res;
struct_expense_report tempValues = null;
private ProgressDialog myloader;
private static final String tag = adapter_expense_report.class.getSimpleName();
String imageurl;
boolean isCross;
/**
 * Written by get_permission and read by the attachment click right after that call returns.
 */
private boolean permission_req = false;


public adapter_expense_report(Activity a, int resource, ArrayList objects, Resources resLocal, String imageurl, boolean isCross) {
super(a, resource,objects);

activity =  a;
data = objects;
res = resLocal;
this.imageurl = imageurl;
this.isCross = isCross;
// Built once here so DownloadFile can show it, but the delete task replaces it with a new dialog
// each time it runs, and later downloads show that newer dialog.
myloader = new ProgressDialog(activity);
myloader.setTitle("Zalravo");
myloader.setMessage("Loading Data");
myloader.setIndeterminate(true);
myloader.setCancelable(false);

                /********** Layout inflator to call external xml layouy () **********/
                  inflater = ( LayoutInflater )activity.
                                   getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  Log.d(tag, "adapter_expense_report: " + isCross);
}

    @Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
return getCustomView(position, convertView, parent);
}

    @Override
public View getView(int position, View convertView, final ViewGroup parent) {

return getCustomView(position, convertView, parent);
}

/**
 * Used for both normal and drop-down rows. It inflates a fresh row on every call and ignores
 * convertView, so no row view is reused.
 */
public View getCustomView(final int position, View convertView, ViewGroup parent) {

View row = inflater.inflate(R.layout.item_layout_expense_main,parent,false);

tempValues=null;
// tempValues is only valid while this call fills the row; the click listeners read
// data.get(position) through the captured final position instead.
tempValues =  data.get(position);
TextView datewise = row.findViewById(R.id.datwise);

TextView expenseclaim = row.findViewById(R.id.expenseclaim);
expenseclaim.setText("[" +tempValues.getClaimid() +"]" +" "+ tempValues.getClaimds());


TextView amount = row.findViewById(R.id.amount);
amount.setText(tempValues.getAmount());
datewise.setText(tempValues.getDate());

TextView tvHeadSop = row.findViewById(R.id.txtHeadSop);
TextView tvStatus = row.findViewById(R.id.tvStatus);
// A static flag on AllAsyncTask decides whether the source-of-purchase line appears; GONE also
// removes the space it would take.
if(AllAsyncTask.isSourceOfPurchase){
tvHeadSop.setVisibility(View.VISIBLE);
tvHeadSop.setText(tempValues.getSop());
}else{
tvHeadSop.setVisibility(View.GONE);
}

TextView tvRemarks = row.findViewById(R.id.tvRemarks);
tvRemarks.setText(tempValues.getRemarks());

TextView monthyear = row.findViewById(R.id.monthyear);
monthyear.setText(tempValues.getMonth()+" "+tempValues.getYear());
final TextView attachment = row.findViewById(R.id.attachment);
    ImageView delete = row.findViewById(R.id.img_delete);

// only pending claims can be deleted
if (tempValues.getStatus().equals("0")) {
    // INVISIBLE rather than GONE keeps the icon's space, so pending and settled rows keep the same
    // layout.
    delete.setVisibility(View.VISIBLE);
} else {
    delete.setVisibility(View.INVISIBLE);
}

// A null or empty file name leaves the label blank, so tapping it does nothing; any other name
// shows a red "Download".
if(TextUtils.isEmpty(tempValues.getFile())){

attachment.setText("");

}else { if (tempValues.getFile().length() > 0) {
attachment.setTextColor(Color.parseColor("#FF002A"));

attachment.setText("Download");
}

}

attachment.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
if(!TextUtils.isEmpty(data.get(position).getFile())){
// The flag is read as soon as this returns, and the dialog buttons set it only later, when tapped.
// A download starts on this tap only if the permission is already granted or an earlier Grant tap
// left the flag true.
get_permission();
if(permission_req) {
// The download URL is imageurl followed by the stored file name, and the bare file name is passed
// on as the name to save under.
new DownloadFile().execute(imageurl+data.get(position).getFile(), data.get(position).getFile());
   }
                    }
                }
            });


delete.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Stored in fields because the delete task reads them later, in GetDataFromURL and
        // onPostExecute; they hold the values from the most recent delete tap.
        pos = position;
        expenseid = data.get(position).getId();
                                // The endpoint is the baseurl preference with "we_exp_claim_del"
                                // appended.
                                new delete().execute(new prefs().getString("baseurl", "") + "we_exp_claim_del");
            }


        });

// Status "0" is shown as Pending, "1" as Approved and "2" as Rejected; any other value leaves the
// status text as the layout sets it.
String status = data.get(position).getStatus();
switch (status) {
case "0":
        tvStatus.setText("Pending");
                                break;
case "1":
        tvStatus.setText("Approved");
                                break;
case "2":
        tvStatus.setText("Rejected");
                                break;
default:
        break;
                        }


return row;

                }


/**
 * Shows a full-width popup with the given remarks, derc and date texts.
 */
public void search(String remarks, String derc, String date) {


final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.expensedetail_popup);
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                Window window = dialog.getWindow();
                // The window's current attributes are copied first, so only the width and height
                // change.
                wmlp.copyFrom(window.getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wmlp);

                Button search = dialog.findViewById(R.id.search);
TextView  remarkst = dialog.findViewById(R.id.remarks);
TextView  dercwise = dialog.findViewById(R.id.derc);
TextView  datewise = dialog.findViewById(R.id.date);
                LinearLayout datewises = dialog.findViewById(R.id.ll_date);
remarkst.setText(remarks);
dercwise.setText(derc);

// ExpenseFragment.datewise is a string compared with "true"; when it is anything else the date row
// is hidden, though its text is still set below.
if (ExpenseFragment.datewise.equals("true")) {
        datewises.setVisibility(View.VISIBLE);
        } else {
        datewises.setVisibility(View.GONE);
        }

        datewise.setText(date);
        // The Search button only closes the popup.
        search.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
        dialog.dismiss();

                        }
                        });

                dialog.show();
                }

String  expenseid;
int  pos = 0;

    /**
     * Posts a delete request for expenseid and, on a status "true" reply, drops the row at pos and
     * shows the server's msg text.
     */
    public class delete extends AsyncTask<String, Integer, String> {
@Override
protected void onPreExecute() {
        System.out.println("1");
                 // A new non-cancelable dialog is made for each run and stored in myloader,
                 // replacing the one made in the constructor.
                 myloader = new ProgressDialog(activity);
        myloader.setTitle("Zalravo");
        myloader.setMessage("Loading Data");
        myloader.setIndeterminate(true);
        myloader.setCancelable(false);
        myloader.show();
        super.onPreExecute();
        }

@Override
protected String doInBackground(String... arg0) {
        System.out.println("2");
        return (GetDataFromURL(arg0[0]));
        }

@Override
protected void onPostExecute(String result) {
        System.out.println("3");
        // Dismissed before parsing, so the dialog closes even when the reply is not valid JSON.
        myloader.dismiss();
        super.onPostExecute(result);
        try {
        Log.e("result", result);
        JSONObject jsonObject = new JSONObject(result);

        Log.e("jsonobject", jsonObject.toString());

        // Only "true" changes the list. "false" does nothing, and a missing status key or an empty
        // body throws a JSONException, which is caught and logged.
        if (jsonObject.getString("status").equals("true")) {
        data.remove(pos);
        adapter_expense_report.this.notifyDataSetChanged();

        Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

        } else if (jsonObject.getString("status").equals("false")) {


        }

        } catch (JSONException e) {
        e.printStackTrace();
                }
            }

/**
 * Sends a form-encoded POST to url and returns the response body as one string.
 */
public String GetDataFromURL(String url) {
                String data = "";
                StringBuilder entityString = new StringBuilder();
                DefaultHttpClient client = new DefaultHttpClient();

                HttpParams Params = new BasicHttpParams();
                HttpProtocolParams.setVersion(Params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(Params, "utf-8");
                // Turns off the Expect: 100-continue handshake, so the form body goes out with the
                // headers.
                Params.setBooleanParameter("http.protocol.expect-continue", false);

                // registers schemes for both http and https
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                // Plain sockets serve http on port 80, and the library's SSL factory with its
                // browser-compatible hostname verifier serves https on port 443.
                registry.register(new Scheme("https", sslSocketFactory, 443));

                ClientConnectionManager cm = new ThreadSafeClientConnManager(Params, registry);
                DefaultHttpClient httpclient = new DefaultHttpClient(cm, Params);

                HttpPost httpost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                // The form holds three fields: bukrs and idcrd come from the static Home.bukrs and
                // Home.username, and id is the claim chosen by the last delete tap.
                nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
                nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
                nameValuePairs.add(new BasicNameValuePair("id", expenseid));
System.out.println("4");
Log.e("dbewdbewdd", "GetDataFromURL: " + Home.bukrs +" expenseid"+ expenseid+" user"+Home.username);
                try {
httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e) {
e.printStackTrace();
                }

                try {
                HttpResponse response = httpclient.execute(httpost);
                // Only a 200 reply is read. Lines are joined without separators, which leaves a
                // JSON body unchanged.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream content = response.getEntity().getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                String s = "";
                while ((s = buffer.readLine()) != null) {
                entityString.append(s);
                }
                content.close();
                Log.e("output", entityString.toString());
                } else {
                Log.d("JSONsignin", "Failed to download file");

                }
                } catch (IOException e2) {
                } catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                data = e.toString();
                System.out.println("error=" + data);
                }
                // What is returned is whatever text was read: empty when the status is not 200 or
                // the request threw before any reading.
                data = entityString.toString();
                return data;
                }
                }
    /**
     * Has three outcomes. If the permission is already granted, the flag becomes true at once. If
     * a rationale should be shown, a dialog sets the flag on Grant or Cancel, and Grant also
     * requests the permission. Otherwise the flag is set false and the permission is requested
     * directly with request code 100.
     */
    public void get_permission() {
        // check permission
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // permission is not granted, request the permission

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //Show alert dialog to the user saying a separate permission is needed

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Need Storage Permission");
                alertDialogBuilder.setMessage("This app needs storage permission.");
                alertDialogBuilder.setPositiveButton("Grant",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                permission_req = true;
                                ActivityCompat.requestPermissions(activity, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                permission_req = false;

                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else {
                // user has neither granted nor denied permission until now, request the permission directly
                permission_req = false;
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

            }
        } else {
            // permission has been already granted
            permission_req = true;
           }
    }

    /**
     * Saves one attachment. strings[0] is the full URL and strings[1] is the stored file name.
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];   // -> http://maven.apache.org/maven-1.x/maven.pdf
            String fileName = strings[1];  // -> maven.pdf

            Log.e(tag, "fileUrl: " + fileUrl + " - " + fileName);
            // The saved name is prefixed with Home.bukrs and an underscore; for example, bukrs X
            // and file bill.pdf give X_bill.pdf.
            fileName = Home.bukrs + "_" + fileName;
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Utility");
            // The result of mkdir is ignored, so a folder that already exists is simply reused.
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            try {
                // Resolves the target path and returns false for any name that lands outside the
                // Utility folder, such as one starting with "../".
                if (!pdfFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // A failure to create the file is only logged; the result of
                // FileDownloader.downloadFile decides what is reported.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return FileDownloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            myloader.dismiss();
            // The boolean from doInBackground picks the toast text.
            Toast.makeText(activity, downloaded ? " Downloaded" : "Download failed", Toast.LENGTH_SHORT).show();
            super.onPostExecute(downloaded);
        }
    }

 }
