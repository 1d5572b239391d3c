/*
 * Collects a TDS saving declaration from three chained spinners and an amount, sends it as a
 * multipart Retrofit call, and hands any proof files to UploadingForegroundService once the server
 * returns the new record's id. On creation getmaster fills the year and type spinners; each type
 * change empties the saving-head spinner and, for a real type, getsavingtypes refills it. Files
 * from the camera, gallery or file chooser are copied into the cache folder and added to allfiles,
 * which attachmentAdapter shows. The three *_selected strings hold the chosen ids, and save()
 * sends nothing while any of them is empty. A local broadcast from the upload service shows a
 * message while the view exists.
 */
package zalravo.scale.employeeselfservice;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.glide.AttachmentAdapter;
import zalravo.scale.employeeselfservice.glide.AttachmentDialog;
import zalravo.scale.employeeselfservice.glide.UploadingForegroundService;

/**
 * TDS saving declaration: year, type, saving head and amount. The proof files are uploaded by
 * UploadingForegroundService once the declaration is saved and its id is known.
 */
public class TDSFragment extends Fragment implements AttachmentDialog.SelectMode {

    /** Set when the report is opened, so Home's back press returns here. */
    public static boolean onclick;

    /**
     * Request codes for startActivityForResult, which onActivityResult uses to choose how to turn
     * the result into a file; the camera permission request reuses 200, so a granted permission
     * can open the camera straight away.
     */
    private static final int CAMERA_TAKE_REQUEST = 200;
    private static final int SELECT_FILE = 2;
    private static final int PICKFILE_RESULT_CODE = 3;

    /**
     * Views are looked up again in every onCreateView, so these fields always point at the current
     * view.
     */
    Spinner sp_year, sp_type, sp_saving;
    EditText amount;
    RecyclerView rv_files;
    ProgressDialog myloader;
    /**
     * Years and saving heads share struct_savingtype: a year fills only id and type, with an empty
     * amount, while a saving head also carries the amount the server sent.
     */
    ArrayList<struct_savingtype> list_year = new ArrayList<>();
    ArrayList<struct_type> list_type = new ArrayList<>();
    ArrayList<struct_savingtype> list_saving = new ArrayList<>();
    /**
     * Files waiting to be uploaded; the list is emptied only after a successful save hands them to
     * the service, or one at a time when the user deletes them.
     */
    ArrayList<FilesAttachment> allfiles = new ArrayList<>();
    AttachmentAdapter attachmentAdapter;
    adapter_year adapter_year;
    adapter_type adapter_type;
    adapter_saving_type adapter_saving;
    /**
     * Ids of the current spinner choices; an empty string means nothing is chosen, because the
     * Select entry at index 0 has an empty id.
     */
    String year_selected = "", type_selected = "", saving_selected = "";

    public TDSFragment() {
        // Required empty public constructor
    }

    /**
     * Listens for UploadingForegroundService.ACTION_UPLOADSUCCESS; it is registered in
     * onCreateView and unregistered in onDestroyView, so a message appears only while this view
     * exists.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Alert.show(getActivity(), "Proof files uploaded");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tds, container, false);
        // Both flags are reset each time the view is built, so Home does not exit on back and the
        // report flag starts out false.
        Home.backpresstoexit = false;
        onclick = false;

        // One loader is shared by both PostTasks and by the save call; SaveCallback dismisses it
        // when a reply or failure arrives.
        myloader = Alert.loader(getActivity());

        sp_year = (Spinner) view.findViewById(R.id.sp_year);
        sp_type = (Spinner) view.findViewById(R.id.sp_type);
        sp_saving = (Spinner) view.findViewById(R.id.sp_saving);
        amount = (EditText) view.findViewById(R.id.edt_amount);
        rv_files = (RecyclerView) view.findViewById(R.id.rv_files);
        Button attach = (Button) view.findViewById(R.id.btn_attach);
        Button save = (Button) view.findViewById(R.id.btn_save);
        TextView tdsreport = (TextView) view.findViewById(R.id.tdsreport);

        // Index 0 of each list is a "Select" entry with an empty id.
        list_year.clear();
        list_year.add(savingtype("", "Select", ""));
        list_type.clear();
        list_type.add(typeitem("", "Select"));
        list_saving.clear();
        list_saving.add(savingtype("", "Select", ""));

        // The adapters hold these same list objects, so the spinners update when items are added
        // to the lists and notifyDataSetChanged is called.
        adapter_year = new adapter_year(getActivity(), R.layout.rowitem_saving_list, list_year, getResources());
        sp_year.setAdapter(adapter_year);
        adapter_type = new adapter_type(getActivity(), R.layout.rowitem_saving_list, list_type, getResources());
        sp_type.setAdapter(adapter_type);
        adapter_saving = new adapter_saving_type(getActivity(), R.layout.rowitem_saving_list, list_saving, getResources());
        sp_saving.setAdapter(adapter_saving);

        attachmentAdapter = new AttachmentAdapter(allfiles);
        attachmentAdapter.setOnDeleteClick(new AttachmentAdapter.OnDeleteClick() {
            @Override
            public void onDeleteClick(FilesAttachment uri, int position) {
                // position comes from the adapter, so removing by index keeps allfiles and the
                // list on screen in step.
                allfiles.remove(position);
                attachmentAdapter.notifyDataSetChanged();
            }
        });
        rv_files.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_files.setAdapter(attachmentAdapter);

        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Picking Select at index 0 sets year_selected back to the empty id, which save()
                // treats as nothing chosen.
                year_selected = list_year.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                type_selected = list_type.get(position).getId();
                // The saving heads depend on the type, so they are reloaded on every change.
                list_saving.subList(1, list_saving.size()).clear();
                adapter_saving.notifyDataSetChanged();
                sp_saving.setSelection(0);
                // Cleared here as well, so a head that belonged to the previous type cannot be
                // sent before the saving spinner reports its new selection.
                saving_selected = "";
                // Select (position 0) sends no request; this includes the call the spinner makes
                // when it is first shown, so nothing is fetched at start-up.
                if (position != 0) {
                    new getsavingtypes().execute(new prefs().getString("baseurl", "") + "/we_tds_saving_types");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_saving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                saving_selected = list_saving.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentDialog dialog = new AttachmentDialog(getActivity());
                // The dialog calls back onCameraClick, onGalleryClick or onFileClick on this
                // fragment.
                dialog.setSelectMode(TDSFragment.this);
                dialog.show();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        tdsreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick = true;
                // The report is opened through ShortleaveFragment's shared helper with TDSReport
                // as the screen.
                ShortleaveFragment.openReport(TDSFragment.this, TDSReport.class);
            }
        });

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver,
                new IntentFilter(UploadingForegroundService.ACTION_UPLOADSUCCESS));

        // Offline, the masters are not fetched and each spinner keeps only its Select entry.
        if (ShortleaveFragment.isOnline(getActivity())) {
            new getmaster().execute(new prefs().getString("baseurl", "") + "/we_tds_master");
        } else {
            Alert.show(getActivity(), "Check your internet connection");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Balances the registration in onCreateView; every rebuilt view registers again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        super.onDestroyView();
    }

    private static struct_savingtype savingtype(String id, String type, String amount) {
        struct_savingtype obj = new struct_savingtype();
        obj.setId(id);
        obj.setType(type);
        obj.setAmount(amount);
        return obj;
    }

    static struct_type typeitem(String id, String value) {
        struct_type obj = new struct_type();
        obj.setId(id);
        obj.setValue(value);
        return obj;
    }

    /**
     * Adds an id/value item for every object of the array.
     */
    static void addTypes(JSONArray array, ArrayList<struct_type> list) throws JSONException {
        // Each object needs string keys id and value; if one is missing, JSONException leaves the
        // list holding the items added before it.
        for (int i = 0; i < array.length(); i++) {
            list.add(typeitem(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("value")));
        }
    }

    static RequestBody text(String value) {
        // A null value is sent as an empty text part, so the field is still present in the
        // request.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    /**
     * A new Retrofit client is built on each call from the stored baseurl; Retrofit rejects a base
     * URL that does not end in "/".
     */
    static ApiConfig api() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new prefs().getString("baseurl", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiConfig.class);
    }

    /**
     * The reply handling of the TDS and expense forms: on status "true" onSaved runs, then the
     * reply's msg is shown; a non-2xx reply or a failed request shows the retry message.
     */
    abstract static class SaveCallback implements Callback<ResponseBody> {

        private final Fragment fragment;
        private final ProgressDialog loader;

        SaveCallback(Fragment fragment, ProgressDialog loader) {
            this.fragment = fragment;
            this.loader = loader;
        }

        abstract void onSaved(JSONObject jsonobject) throws JSONException;

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The loader is dismissed first, whatever the reply holds.
            loader.dismiss();
            try {
                if (response.isSuccessful()) {
                    // The body is read only for a 2xx reply; a body that does not parse as JSON
                    // ends up in the catch, and no message is shown.
                    JSONObject jsonobject = new JSONObject(response.body().string());
                    // onSaved runs only for status "true", and before msg is shown; if it throws,
                    // the catch skips the message.
                    if (jsonobject.getString("status").equals("true")) {
                        onSaved(jsonobject);
                    }
                    // The server's msg is shown for any status the reply carries, not just on
                    // success.
                    Alert.show(fragment.getActivity(), jsonobject.getString("msg"));
                } else {
                    Alert.show(fragment.getActivity(), "Request cannot be completed at this moment\nTry again later");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            loader.dismiss();
            // The log tag is the simple class name of the fragment that made the call.
            Log.e(fragment.getClass().getSimpleName(), "save: " + t.getMessage());
            Toast.makeText(fragment.getActivity(), "Request cannot be completed at this moment\nTry again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the declaration. On success the chosen proof files go to the upload service under the
     * id the server returned.
     */
    private void save() {
        // Because the amount is trimmed, an amount of only spaces counts as empty.
        if (year_selected.equals("") || type_selected.equals("") || saving_selected.equals("")
                || amount.getText().toString().trim().equals("")) {
            Alert.show(getActivity(), "Please fill all the fields");
            return;
        }
        if (!ShortleaveFragment.isOnline(getActivity())) {
            Alert.show(getActivity(), "Check your internet connection");
            return;
        }
        myloader.show();
        // Each field goes as a text/plain part; the fifth part is always sent as an empty string.
        Call<ResponseBody> call = api().saveTdsDeclaration(text(Home.bukrs),
                text(Home.username), text(type_selected), text(saving_selected), text(""),
                text(year_selected), text(amount.getText().toString().trim()));
        call.enqueue(new SaveCallback(this, myloader) {
            @Override
            void onSaved(JSONObject jsonobject) throws JSONException {
                // With no attachments, only the form is reset.
                if (allfiles.size() > 0) {
                    Intent intent = new Intent(getActivity(), UploadingForegroundService.class);
                    intent.setAction(UploadingForegroundService.ACTION_UPLOADIMAGES);
                    // The id the server returned for the new declaration is how the uploaded files
                    // are tied to it.
                    intent.putExtra(UploadingForegroundService.FileID, jsonobject.getString("id"));
                    // A copy of the list goes into the intent, so clearing allfiles below does not
                    // empty what the service receives.
                    intent.putParcelableArrayListExtra(UploadingForegroundService.ALLFILES, new ArrayList<>(allfiles));
                    // The service calls startForeground itself as it starts, so it is
                    // started as a plain service while this screen is in the foreground.
                    getActivity().startService(intent);
                    allfiles.clear();
                    attachmentAdapter.notifyDataSetChanged();
                }
                amount.setText("");
                // Resetting the type to Select also empties the saving heads through the type
                // listener; the year and its selection stay as they were.
                sp_type.setSelection(0);
            }
        });
    }

    @Override
    public void onCameraClick() {
        // Without camera permission it asks first, and onRequestPermissionsResult opens the camera
        // if the user grants it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_TAKE_REQUEST);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_TAKE_REQUEST);
        }
    }

    @Override
    public void onGalleryClick() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_FILE);
    }

    @Override
    public void onFileClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICKFILE_RESULT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request does nothing.
        if (requestCode == CAMERA_TAKE_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_TAKE_REQUEST);
        }
    }

    /**
     * Every choice is copied into the cache folder, so the upload service gets a file path it can
     * read later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data adds nothing, and a camera result needs data
        // because its thumbnail comes in the extras.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            File file;
            if (requestCode == CAMERA_TAKE_REQUEST) {
                // The camera returns only a thumbnail in the "data" extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The millisecond timestamp keeps the names of successive shots apart in the cache
                // folder.
                file = new File(getActivity().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality, applied here to the thumbnail bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } else if (requestCode == SELECT_FILE || requestCode == PICKFILE_RESULT_CODE) {
                file = copyToCache(getActivity(), data.getData());
            } else {
                return;
            }
            // The size is in whole kilobytes rounded down: 1500 bytes shows as "1 KB", and 900
            // bytes shows as "0 KB".
            allfiles.add(new FilesAttachment(file.getName(), (file.length() / 1024) + " KB", file.getAbsolutePath()));
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or writing adds no entry and shows a short toast instead.
            Toast.makeText(getActivity(), "Could not read the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies a picked document into the cache folder under its display name and returns the copy.
     */
    static File copyToCache(Context context, Uri uri) throws IOException {
        // The timestamp name is used when the provider gives no display name or none can be read.
        String name = "file_" + System.currentTimeMillis();
        Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            // Only the first row is read; with no row or a null name, the fallback name stays.
            if (c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
            c.close();
        }
        // getName() drops any folder part of the display name.
        File file = new File(context.getCacheDir(), new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        // Bytes are copied in 8192-byte chunks until read reports no more data.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        // A document picked again under the same display name overwrites the earlier copy in the
        // cache folder.
        return file;
    }

    /**
     * Fills the year and type spinners from the TDS masters.
     */
    public class getmaster extends ShortleaveFragment.PostTask {

        /**
         * The fragment's shared loader is handed to the PostTask base.
         */
        getmaster() {
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            // Only the company code is posted for the masters.
            List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
            nvpairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            return nvpairs;
        }

        @Override
        void onReply(String result) {
            try {
                JSONObject jsonobject = new JSONObject(result);
                if (jsonobject.getString("status").equals("true")) {
                    JSONArray type_array = jsonobject.getJSONArray("type");
                    JSONArray year_array = jsonobject.getJSONArray("year");
                    // Each year's value becomes its label, and its amount is left empty.
                    for (int i = 0; i < year_array.length(); i++) {
                        list_year.add(savingtype(year_array.getJSONObject(i).getString("id"),
                                year_array.getJSONObject(i).getString("value"), ""));
                    }
                    addTypes(type_array, list_type);
                    adapter_year.notifyDataSetChanged();
                    adapter_type.notifyDataSetChanged();
                } else if (jsonobject.getString("status").equals("false")) {
                    // For status "false" the server's type is shown as the title and msg as the
                    // text; any other status is ignored.
                    Alert.showAlert(getActivity(), jsonobject.getString("type"), jsonobject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the saving head spinner for the chosen type.
     */
    public class getsavingtypes extends ShortleaveFragment.PostTask {

        getsavingtypes() {
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
            nvpairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            // The type id is sent with the company code, so the server returns only the heads for
            // that type.
            nvpairs.add(new BasicNameValuePair("typeid", type_selected));
            return nvpairs;
        }

        @Override
        void onReply(String result) {
            try {
                JSONObject jsonobject = new JSONObject(result);
                if (jsonobject.getString("status").equals("true")) {
                    JSONArray data = jsonobject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Heads are added after Select, so list indexes match spinner positions
                        // for saving_selected.
                        list_saving.add(savingtype(data.getJSONObject(i).getString("id"),
                                data.getJSONObject(i).getString("type"), data.getJSONObject(i).getString("amount")));
                    }
                    adapter_saving.notifyDataSetChanged();
                } else if (jsonobject.getString("status").equals("false")) {
                    Alert.showAlert(getActivity(), jsonobject.getString("type"), jsonobject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
