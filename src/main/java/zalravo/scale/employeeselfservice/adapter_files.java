/*
 * Binds a list of file-name strings to rows that show each name next to a download icon. Tapping
 * the icon starts a background task that saves imagepath plus that name into a Utility folder on
 * external storage, shows a blocking progress dialog, and then reports the result in a toast. No
 * permission check happens here.
 */
package zalravo.scale.employeeselfservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class adapter_files extends ArrayAdapter<String> {

LayoutInflater inflater;
private Context activity;
private ArrayList data;
public Resources res;
String tempValues = null;
private ProgressDialog myloader;
String imagepath;
public adapter_files(Context
a, int resource, ArrayList objects, Resources resLocal, String imagepath) {
super(a, resource,objects);

activity =  a;
data = objects;
res = resLocal;
this.imagepath = imagepath;
/********** Layout inflator to call external xml layouy () **********/
inflater = ( LayoutInflater )activity.
getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
 * Inflates a fresh row on every call and ignores convertView. The row shows the name at this
 * position and wires its icon to download that same entry.
 */
public View getCustomView(final int position, View convertView, ViewGroup parent) {

    View row = inflater.inflate(R.layout.rowitem_file_list,parent,false);

    tempValues=null;
    tempValues =  (String) data.get(position);
    TextView iamgename = (TextView) row.findViewById(R.id.imagename);

    ImageView img = (ImageView) row.findViewById(R.id.download);

    img.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            Log.e("path", "onClick: " + imagepath + (String) data.get(position));
            // The URL is imagepath with the file name appended, and the bare name is passed on as
            // the name to save under.
            new DownloadFile().execute(imagepath + (String) data.get(position), (String) data.get(position));
        }
    });

    iamgename.setText(tempValues);
    return row;

}

    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // A new non-cancelable dialog is made for each download and stored in myloader, where
            // onPostExecute dismisses it.
            myloader = new ProgressDialog(activity);
            myloader.setTitle("Zalravo");
            myloader.setMessage("Loading Data");
            myloader.setIndeterminate(true);
            myloader.setCancelable(false);
            myloader.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];   // -> http://maven.apache.org/maven-1.x/maven.pdf
            String fileName = strings[1];  // -> maven.pdf
            // The name is prefixed with Home.bukrs and an underscore, so file bill.pdf with bukrs
            // X is saved as X_bill.pdf.
            fileName = Home.bukrs + "_" + fileName;
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Utility");
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            try {
                // Returns false, with no download, for any name whose resolved path falls outside
                // the Utility folder.
                if (!pdfFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed createNewFile is only logged; the toast reflects what
            // FileDownloader.downloadFile returns.
            return FileDownloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            myloader.dismiss();
            Toast.makeText(activity, downloaded ? " Downloaded" : "Download failed", Toast.LENGTH_SHORT).show();
            super.onPostExecute(downloaded);
        }
    }



}
