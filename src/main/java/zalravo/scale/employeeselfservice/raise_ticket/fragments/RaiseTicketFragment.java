/*
 * Builds and submits a ticket form. When the view is created, the code fetches the user's groups:
 * a single group is selected automatically, and several groups open a picker. When
 * AllAsyncTask.isGroupPresets is on, choosing a group fetches presets that fix the delivery date
 * and the assigned users and lock those chips. Dialogs and the file chooser report back through
 * getCategoryObject, iGetAllUser, getIntent and onActivityResult. Each picked file is uploaded at
 * once, and the server's temp_img_id is kept, sent back with later uploads and sent with the save.
 * The selected* fields, temp_img_id, listFilesData and isPreset are shared between the callbacks,
 * and clearfields resets them after a save or a group change.
 */
package zalravo.scale.employeeselfservice.raise_ticket.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.AllAsyncTask;
import zalravo.scale.employeeselfservice.ApiConfig;
import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.prefs;
import zalravo.scale.employeeselfservice.raise_ticket.FileChooser;
import zalravo.scale.employeeselfservice.raise_ticket.adapters.AdapterFiles;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_assignment;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_category;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_group_list;
import zalravo.scale.employeeselfservice.raise_ticket.interfaces.get_category_object;
import zalravo.scale.employeeselfservice.raise_ticket.interfaces.i_get_all_user;
import zalravo.scale.employeeselfservice.raise_ticket.interfaces.i_get_intent;
import zalravo.scale.employeeselfservice.responses.ResponseDefaultUsernameGroup;
import zalravo.scale.employeeselfservice.responses.ResponseGroupPresets;
import zalravo.scale.employeeselfservice.responses.ResponseSave;
import zalravo.scale.employeeselfservice.responses.ResponseUploadFile;
import zalravo.scale.employeeselfservice.responses.model_classification;
import zalravo.scale.employeeselfservice.responses.model_file_types;
import zalravo.scale.employeeselfservice.responses.model_list;
import zalravo.scale.employeeselfservice.responses.model_priority;
import zalravo.scale.employeeselfservice.responses.model_type_data;
import zalravo.scale.employeeselfservice.responses.model_user;
import zalravo.scale.employeeselfservice.responses.model_user_sub;
import zalravo.scale.employeeselfservice.responses.model_user_sub_sub;

/**
 * The fragment is its own click listener and is the callback target handed to every dialog and to
 * FileChooser, so results from those components come back into the methods below.
 */
public class RaiseTicketFragment extends Fragment implements View.OnClickListener, get_category_object, i_get_intent, i_get_all_user {
    View view;
    ProgressBar pbBar;
    LinearLayout llCategories, llPrio, llClassi, llList, llUsers;
    TextView txt_AddFiles, txtAssignUser, txtSelectgroup;
    ImageView ivPriority, ivClassi, ivList, ivAddDeliDate;
    /**
     * Holds api_key, idcrd and username. The username is written by
     * apiCallToFetchDefaultUsernameGroup and later read by apiCallSaveTask and uploadFile, so a
     * save or upload made before that fetch answers sends whatever value was stored earlier.
     */
    prefs preferences = new prefs();
    RecyclerView rvFiles;

    AdapterFiles adapterFiles;
    /**
     * Gets only files whose upload succeeded, added in uploadFile's response handler. A non-empty
     * list is what makes apiCallSaveTask send temp_img_id. clearfields empties it.
     */
    private ArrayList<model_file_types> listFilesData = new ArrayList<>();
    /**
     * Filled only when the server returns more than one group. It stays empty when there is
     * exactly one group, and the group dialog then gets an empty list.
     */
    private ArrayList<model_type_data> listDefaultUsernameGroup = new ArrayList<>();

    private static final String TAG = "RaiseTicketFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_raise_ticket, container, false);

        txtSelectgroup = view.findViewById(R.id.txtSelectgroup);
        txt_AddFiles = view.findViewById(R.id.txt_AddFiles);
        txtAssignUser = view.findViewById(R.id.txtAssignUser);
        tvDel = view.findViewById(R.id.tvDel);
        tvM = view.findViewById(R.id.tvM);
        tvS = view.findViewById(R.id.tvS);
        tvSS = view.findViewById(R.id.tvSS);
        chipSave = view.findViewById(R.id.chipSave);
        chipDeliDate = view.findViewById(R.id.chipDeliDate);
        chipPriority = view.findViewById(R.id.chipPriority);
        chipClassification = view.findViewById(R.id.chipClassification);
        chipList = view.findViewById(R.id.chipList);
        chipMainUser = view.findViewById(R.id.chipMainUser);
        chipSubUser = view.findViewById(R.id.chipSubUser);
        chipSubSubUser = view.findViewById(R.id.chipSubSubUser);

        edtTitle = view.findViewById(R.id.edtTitle);
        edtDesc = view.findViewById(R.id.edtDesc);

        llCategories = view.findViewById(R.id.llCategories);
        llPrio = view.findViewById(R.id.llPrio);
        llClassi = view.findViewById(R.id.llClassi);
        llList = view.findViewById(R.id.llList);
        llUsers = view.findViewById(R.id.llUsers);
        rvFiles = view.findViewById(R.id.rvFiles);

        ivPriority = view.findViewById(R.id.ivPriority);
        ivClassi = view.findViewById(R.id.ivClassi);
        ivList = view.findViewById(R.id.ivList);
        ivAddDeliDate = view.findViewById(R.id.ivAddDeliDate);

        pbBar = view.findViewById(R.id.pbBar);

        // These views all go to onClick, which branches on the clicked view's id.
        chipSave.setOnClickListener(this);
        txt_AddFiles.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivPriority.setOnClickListener(this);
        ivClassi.setOnClickListener(this);
        ivAddDeliDate.setOnClickListener(this);
        txtAssignUser.setOnClickListener(this);
        txtSelectgroup.setOnClickListener(this);

        // Each chip gets its own anonymous close-icon listener, but every listener runs the same
        // switch on the clicked id. A new chip needs both this call and a case there.
        chipOnCloseClickListener(chipList);
        chipOnCloseClickListener(chipPriority);
        chipOnCloseClickListener(chipClassification);
        chipOnCloseClickListener(chipMainUser);
        chipOnCloseClickListener(chipSubUser);
        chipOnCloseClickListener(chipSubSubUser);
        chipOnCloseClickListener(chipDeliDate);

        // Tapping the body of these chips only shows a toast when presets are enabled.
        // chipSubSubUser gets no body listener.
        chipDeliDate.setOnClickListener(this);
        chipMainUser.setOnClickListener(this);
        chipSubUser.setOnClickListener(this);

        rvFiles.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives listFilesData. uploadFile and clearfields change that list and then
        // call notifyDataSetChanged on this adapter.
        adapterFiles = new AdapterFiles(getActivity(), this, listFilesData);
        rvFiles.setAdapter(adapterFiles);

        adapterFiles.notifyDataSetChanged();

        // Runs on every view creation. The response decides whether the group is chosen
        // automatically or through the dialog.
        apiCallToFetchDefaultUsernameGroup();

        Log.d(TAG, "isGroupPresets: " + AllAsyncTask.isGroupPresets);

        return view;
    }

    /**
     * Chip text doubles as form state. chipDeliDate's text is the delivery_dt sent on save, and
     * the user chips' text drives isAssignment and the close-order checks in
     * chipOnCloseClickListener.
     */
    Chip chipSave, chipDeliDate, chipPriority, chipClassification, chipList, chipMainUser, chipSubUser, chipSubSubUser;
    EditText edtTitle, edtDesc;
    /**
     * Empty until the first successful upload. The id the server returns is then sent back with
     * each later upload, so all files of one ticket share it. Save sends it only if listFilesData
     * is non-empty, and clearfields resets it.
     */
    String temp_img_id = "";


    /**
     * Needs selectedGroup already set, because its id is sent as task_type. A status of "true"
     * locks the delivery date and the assigned users to the server's values. Any other status
     * shows the date and assign controls again. A non-200 code or a network failure leaves the
     * view as it was.
     */
    private void apiCallGroupPresets() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ticketing.example/zt/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiConfig api = retrofit.create(ApiConfig.class);

        Map<String, String> mapBody = new HashMap<String, String>();
        mapBody.put("api_key", preferences.getString("api_key", ""));
        mapBody.put("task_type", selectedGroup.getId());

        Call<ResponseGroupPresets> call = api.fetchGroupPresets(mapBody);
        call.enqueue(new Callback<ResponseGroupPresets>() {
            @Override
            public void onResponse(Call<ResponseGroupPresets> call, Response<ResponseGroupPresets> response) {
                // The callback can arrive after the fragment has left its activity.
                // ContextCompat.getColor below needs the activity, so the callback returns early.
                if (getActivity() == null) return;
                Log.d(TAG, "onResponseCode: " + response.code());
                Log.d(TAG, "toString: " + response.body());

                if (response.code() == 200) {
                    if (response.body().getStatus().equals("true")) {
                        // Tells clearfields to keep the delivery date text and the selectedM/S/SS
                        // objects after a save. The next ticket in the same group then sends the
                        // preset values again, even though their chips are hidden.
                        isPreset = true;
                        Log.d(TAG, "true: true");

                        ivAddDeliDate.setVisibility(View.GONE);
                        txtAssignUser.setVisibility(View.GONE);
                        tvDel.setVisibility(View.VISIBLE);
                        chipDeliDate.setVisibility(View.VISIBLE);
                        chipDeliDate.setText(response.body().getDl_date());
                        // With the close icon hidden, chipOnCloseClickListener can't be used to
                        // remove the preset value.
                        chipDeliDate.setCloseIconVisible(false);
                        chipDeliDate.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.light_grey_2)));

                        chipMainUser.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.light_grey_2)));
                        llUsers.setVisibility(View.VISIBLE);
                        chipMainUser.setVisibility(View.VISIBLE);
                        tvM.setVisibility(View.VISIBLE);
                        chipMainUser.setText(response.body().getMain_user());
                        chipMainUser.setCloseIconVisible(false);

                        // selectedM is null after the main user chip has been closed. The
                        // exception is caught and selectedM stays null, so asgn_user is then sent
                        // empty. This differs from the sub user below, which is created when
                        // missing.
                        try {
                            selectedM.setUname(response.body().getMain_user());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // getSub_user must not be null here because length() is called on it. An
                        // empty string leaves the sub user chip untouched.
                        if (response.body().getSub_user().length() > 0) {
                            chipSubUser.setVisibility(View.VISIBLE);
                            tvS.setVisibility(View.VISIBLE);
                            chipSubUser.setText(response.body().getSub_user());
                            chipSubUser.setCloseIconVisible(false);
                            // selectedS is null if its chip was closed earlier, so a new object is
                            // made before the preset name is stored.
                            if (selectedS == null) selectedS = new model_user_sub();
                            selectedS.setUname(response.body().getSub_user());
                        }


                    } else {
                        // A group without presets shows the picker and assign controls again, in
                        // case an earlier group's presets hid them.
                        ivAddDeliDate.setVisibility(View.VISIBLE);
                        txtAssignUser.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseGroupPresets> call, Throwable t) {
                Log.d(TAG, "onFailure" + t.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing happens when presets are off. Changing the date then goes through
            // ivAddDeliDate instead.
            case R.id.chipDeliDate: {
                if (AllAsyncTask.isGroupPresets) {
                    Toast.makeText(getActivity(), "Delivery Date predefined Based on Group Selection , Editing Not Allowed", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.chipMainUser: {
                if (AllAsyncTask.isGroupPresets) {
                    Toast.makeText(getActivity(), "User predefined based on Group Selection , Editing Not Allowed", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Checks run in this order: group, title, description. The first failure shows a toast
            // and stops. selectedGroup starts as an empty model_type_data with a null id, so save
            // is refused until a group is picked.
            case R.id.chipSave: {

                if (selectedGroup.getId() == null) {
                    Toast.makeText(getActivity(), "Select Group", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The text is trimmed first, so a title of only spaces counts as empty.
                if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "Enter Title", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "Enter Description", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Priority, classification, list, users, date and files are optional.
                // apiCallSaveTask sends an empty string for each one that is unset.
                apiCallSaveTask();
            }
            break;
            case R.id.chipSubUser: {
                if (AllAsyncTask.isGroupPresets) {
                    Toast.makeText(getActivity(), "User predefined based on Group Selection , Editing Not Allowed", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.ivAddDeliDate: {
                getDate();
            }
            break;
            case R.id.ivClassi: {
                // The tag "c" comes back as the category argument of getCategoryObject, which
                // casts the returned object by that tag. The current pick is passed in and may be
                // null if its chip was closed.
                dialog_category categoryDialog = new dialog_category(getActivity(), this, "c", selectedClassification);
                categoryDialog.show();
            }
            break;
            case R.id.ivList: {
                dialog_category categoryDialog = new dialog_category(getActivity(), this, "l", selectedList);
                categoryDialog.show();
            }
            break;
            case R.id.ivPriority: {
                dialog_category categoryDialog = new dialog_category(getActivity(), this, "p", selectedPriority);
                categoryDialog.show();
            }
            break;
            case R.id.txtAssignUser:
                // Any of the three current picks may be null after a chip close. The dialog's
                // result arrives through iGetAllUser.
                dialog_assignment dialog = new dialog_assignment(getActivity(), this, selectedM, selectedS, selectedSS);
                dialog.show();
                break;
            case R.id.txtSelectgroup:
                // When only one group came back, txtSelectgroup was made unclickable, so this runs
                // with the multi-group list. A tap before the fetch answers passes an empty list.
                dialog_group_list groupDialog = new dialog_group_list(getActivity(), this, listDefaultUsernameGroup);
                groupDialog.show();
                break;
            case R.id.txt_AddFiles:
                // From API 23 on, a tap without camera permission only requests it. The chooser
                // opens on a later tap made once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE_PERMISSION);
                } else {
                    // FileChooser gets this fragment as its i_get_intent, so the chosen option
                    // comes back through getIntent as an intent to launch.
                    FileChooser fileChooser = new FileChooser(getActivity(), this);
                    fileChooser.openDialogToChooseFiles(getActivity());
                }
                break;

        }
    }

    /**
     * Closing a chip clears the pick behind it. Users must be removed innermost first: the sub-sub
     * user before the sub user, and the sub user before the main user. That order is checked
     * through chip text, not through the selected objects. Closing a category chip nulls its
     * selection, so save sends an empty value for it.
     */
    private void chipOnCloseClickListener(Chip chip) {
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.chipClassification:
                        selectedClassification = null;
                        chipClassification.setText("");
                        chipClassification.setCloseIconVisible(false);
                        llClassi.setVisibility(View.GONE);
                        break;
                    case R.id.chipDeliDate:
                        // The delivery date lives only in the chip text, so clearing it makes save
                        // send an empty delivery_dt. selectedDate keeps its old value but is not
                        // read by save.
                        chipDeliDate.setText("");
                        chipDeliDate.setVisibility(View.GONE);
                        tvDel.setVisibility(View.GONE);
                        break;
                    case R.id.chipList:
                        selectedList = null;
                        chipList.setText("");
                        chipList.setCloseIconVisible(false);
                        llList.setVisibility(View.GONE);
                        break;
                    case R.id.chipMainUser:
                        // A visible sub user blocks removing the main user. The check reads the
                        // sub user chip's text, not selectedS.
                        if (chipSubUser.getText().toString().length() > 0) {
                            Toast.makeText(getActivity(), "First Remove SubUser", Toast.LENGTH_SHORT).show();

                        } else {
                            chipMainUser.setText("");
                            chipMainUser.setVisibility(View.GONE);
                            tvM.setVisibility(View.GONE);
                            selectedM = null;
                            // Recomputes whether the users row should stay visible now that one
                            // chip is empty.
                            isAssignment();
                        }
                        break;
                    case R.id.chipPriority:
                        selectedPriority = null;
                        chipPriority.setText("");
                        chipPriority.setCloseIconVisible(false);
                        llPrio.setVisibility(View.GONE);
                        break;
                    case R.id.chipSubSubUser:
                        chipSubSubUser.setText("");
                        chipSubSubUser.setVisibility(View.GONE);
                        tvSS.setVisibility(View.GONE);
                        selectedSS = null;
                        isAssignment();
                        break;
                    case R.id.chipSubUser:
                        if (chipSubSubUser.getText().toString().length() > 0) {
                            Toast.makeText(getActivity(), "First Remove SubSubUser", Toast.LENGTH_SHORT).show();
                        } else {
                            chipSubUser.setText("");
                            chipSubUser.setVisibility(View.GONE);
                            tvS.setVisibility(View.GONE);
                            selectedS = null;
                            isAssignment();
                        }
                        break;


                }
            }
        });
    }

    /**
     * The row stays visible while at least one user chip has non-blank text. For example, main ""
     * with sub "A" keeps it visible, and three empty texts hide it.
     */
    private void isAssignment() {
        String mUser = chipMainUser.getText().toString().trim();
        String sUser = chipSubUser.getText().toString().trim();
        String ssUser = chipSubSubUser.getText().toString().trim();

        if (mUser.length() > 0 || sUser.length() > 0 || ssUser.length() > 0) {
            llUsers.setVisibility(View.VISIBLE);
        } else {
            llUsers.setVisibility(View.GONE);
        }
    }

    /**
     * On a "true" status, stores the default username in preferences and resets the date chip
     * background to white. Then it branches on the group count: one group is selected and locked,
     * and its presets are fetched if enabled. More than one group is stored and opens the picker.
     * A null or empty list changes nothing else.
     */
    private void apiCallToFetchDefaultUsernameGroup() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ticketing.example/zt/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiConfig api = retrofit.create(ApiConfig.class);

        Map<String, String> mapBody = new HashMap<String, String>();
        mapBody.put("api_key", preferences.getString("api_key", ""));

        Call<ResponseDefaultUsernameGroup> call = api.fetchDefaultUsername(mapBody);
        call.enqueue(new Callback<ResponseDefaultUsernameGroup>() {
            @Override
            public void onResponse(Call<ResponseDefaultUsernameGroup> call, Response<ResponseDefaultUsernameGroup> response) {
                if (getActivity() == null) return;
                Log.d(TAG, "urlBase: " + response.raw().request().url());
                Log.d(TAG, "onResponseCode: " + response.code());
                Log.d(TAG, "onResponseToString: " + response.body());

                if (response.code() == 200) {
                    if (response.body().getStatus().equals("true")) {

                        chipDeliDate.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));

                        preferences.setString("username", response.body().getDefault_username());

                        if (response.body().getListTypeData() != null && response.body().getListTypeData().size() == 1) {
                            Log.d(TAG, "onResponse1: " + 1);

                            // The only group becomes selectedGroup without any dialog. Presets are
                            // fetched only when the flag is on.
                            selectedGroup = response.body().getListTypeData().get(0);
                            txtSelectgroup.setText(selectedGroup.getDesc());
                            txtSelectgroup.setClickable(false);

                            if (AllAsyncTask.isGroupPresets)
                                apiCallGroupPresets();

                        } else if (response.body().getListTypeData() != null
                                && response.body().getListTypeData().size() > 1) {
                            Log.d(TAG, "onResponse1: " + 2);
                            txtSelectgroup.setClickable(true);
                            // The list is cleared before adding, so a fetch repeated when the view
                            // is recreated doesn't duplicate groups.
                            listDefaultUsernameGroup.clear();
                            listDefaultUsernameGroup.addAll(response.body().getListTypeData());
                            // Inside the anonymous Callback, plain this would be the callback, so
                            // the outer fragment is named explicitly.
                            dialog_group_list dialog = new dialog_group_list(getActivity(), RaiseTicketFragment.this, listDefaultUsernameGroup);
                            dialog.show();
                        }

                    } else {
                        Log.d(TAG, "onResponse: false");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseDefaultUsernameGroup> call, Throwable t) {
                Log.d(TAG, "onFailure" + t.getMessage());
            }
        });
    }


    /**
     * Every key is always present in the body, with an empty string standing for unset. For
     * example, a null selectedList, or one whose id is null, sends "list" as "". The progress bar
     * shown here is hidden only by the callbacks.
     */
    private void apiCallSaveTask() {
        pbBar.setVisibility(View.VISIBLE);

        Map<String, String> mapBody = new HashMap<String, String>();
        mapBody.put("api_key", preferences.getString("api_key", ""));
        mapBody.put("idcrd", preferences.getString("idcrd", ""));
        mapBody.put("task_option", "T");
        mapBody.put("task_group", selectedGroup.getId());
        mapBody.put("uname", preferences.getString("username", ""));
        mapBody.put("task_id", "");
        mapBody.put("title", edtTitle.getText().toString().trim());
        mapBody.put("desc", edtDesc.getText().toString().trim());
        // The value is the chip text: the d-M-yyyy string from getDate, the preset string from
        // apiCallGroupPresets, or empty if no date was set.
        mapBody.put("delivery_dt", chipDeliDate.getText().toString());

        Log.d(TAG, "apiCallSaveTask: date :  " + chipDeliDate.getText().toString());
        // The server gets the user's uname, while iGetAllUser puts getName on the chip, so the
        // sent value may differ from what the user sees.
        if (selectedM != null && selectedM.getUname() != null)
            mapBody.put("asgn_user", selectedM.getUname());
        else
            mapBody.put("asgn_user", "");

        if (selectedS != null && selectedS.getUname() != null)
            mapBody.put("sub_asgn_user", selectedS.getUname());
        else mapBody.put("sub_asgn_user", "");

        if (selectedSS != null && selectedSS.getUname() != null)
            mapBody.put("sub_sub_asgn_user", selectedSS.getUname());
        else
            mapBody.put("sub_sub_asgn_user", "");


        if (selectedList != null && selectedList.getId() != null)
            mapBody.put("list", selectedList.getId());
        else mapBody.put("list", "");

        if (selectedClassification != null && selectedClassification.getId() != null)
            mapBody.put("classification", selectedClassification.getId());
        else mapBody.put("classification", "");

        if (selectedPriority != null && selectedPriority.getId() != null)
            mapBody.put("priority", selectedPriority.getId());
        else mapBody.put("priority", "");

        // A file list emptied by clearfields sends "" even if temp_img_id were still set. After
        // one successful upload, the server's id is sent.
        if (listFilesData.size() == 0) mapBody.put("temp_img_id", "");
        else mapBody.put("temp_img_id", temp_img_id);



        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ticketing.example/zt/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiConfig api = retrofit.create(ApiConfig.class);

        Call<ResponseSave> call = api.saveTask(mapBody);
        call.enqueue(new Callback<ResponseSave>() {
            @Override
            public void onResponse(Call<ResponseSave> call, Response<ResponseSave> response) {
                if (getActivity() == null) return;
                Log.d(TAG, "urlBase: " + response.raw().request().url());
                Log.d(TAG, "toString: " + response.body());
                if (response.code() == 200) {
                    // Only a successful save clears the form. On any other outcome the inputs stay
                    // so the user can retry.
                    if (response.body().getStatus().equals("true")) {
                        preferences.showdialog("" + response.body().getMsg(), getActivity());
                        clearfields();
                    } else {
                        preferences.showdialog("" + response.body().getMsg(), getActivity());
                    }
                } else {
                    preferences.showdialog("Try Again", getActivity());
                    Log.d(TAG, "onResponse: Try Again");
                }
                // Runs for every HTTP outcome, but not when the early return above fires because
                // the activity is gone.
                pbBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseSave> call, Throwable t) {
                if (getActivity() == null) return;
                pbBar.setVisibility(View.GONE);
                preferences.showdialog("Try Again", getActivity());

                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Written only by the date picker callback.
     */
    String selectedDate;

    /**
     * Opens a non-blocking picker set to today. The chosen date lands in chipDeliDate through
     * onDateSet. The month arrives zero-based, so index 0 becomes 1. Day and month have no leading
     * zero, giving d-M-yyyy.
     */
    private String getDate() {
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        chipDeliDate.setVisibility(View.VISIBLE);
                        tvDel.setVisibility(View.VISIBLE);
                        chipDeliDate.setText(selectedDate);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The dialog doesn't wait, so this returns the previous selectedDate, which is null before
        // any pick. onClick ignores the returned value.
        return selectedDate;
    }

    TextView tvM, tvS, tvSS, tvDel;
    /**
     * Set true by a successful preset fetch. getCategoryObject resets it to false before clearing
     * for a new group.
     */
    boolean isPreset = false;

    /**
     * Called after a successful save and on a group change. It hides every optional row, and for a
     * non-preset form it also drops every selection.
     */
    private void clearfields() {

        edtTitle.setText("");
        edtDesc.setText("");

        // With presets on, the date text is kept although the chip is hidden below, so the next
        // save still sends the preset date.
        if (!isPreset) {
            chipDeliDate.setText("");
        }

        chipPriority.setText("");
        chipClassification.setText("");
        chipList.setText("");
        chipMainUser.setText("");
        chipSubUser.setText("");
        chipSubSubUser.setText("");

        llPrio.setVisibility(View.GONE);
        llClassi.setVisibility(View.GONE);
        llList.setVisibility(View.GONE);
        chipDeliDate.setVisibility(View.GONE);
        tvDel.setVisibility(View.GONE);
        chipMainUser.setVisibility(View.GONE);
        tvM.setVisibility(View.GONE);
        chipSubUser.setVisibility(View.GONE);
        tvS.setVisibility(View.GONE);
        chipSubSubUser.setVisibility(View.GONE);
        tvSS.setVisibility(View.GONE);
        llUsers.setVisibility(View.GONE);

        // The category selections become null rather than new empty objects, and save treats both
        // the same way.
        selectedPriority = null;
        selectedClassification = null;
        selectedList = null;

        // Undoes the grey backgrounds that apiCallGroupPresets applies to locked chips.
        chipDeliDate.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
        chipMainUser.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));

        // Fresh user objects have a null uname, so save sends "" for each. With presets on, the
        // old objects are kept and their preset unames are sent again.
        if (!isPreset) {
            selectedM = new model_user();
            selectedS = new model_user_sub();
            selectedSS = new model_user_sub_sub();
        }

        // clear files, and the temp id they were uploaded under
        temp_img_id = "";
        listFilesData.clear();
        adapterFiles.notifyDataSetChanged();

    }

    /**
     * These start as empty objects with a null id, so save sends "" until a pick is made. A chip
     * close or clearfields sets them to null.
     */
    model_priority selectedPriority = new model_priority();
    model_classification selectedClassification = new model_classification();
    model_list selectedList = new model_list();


    /**
     * The tag decides the cast. "p", "c" and "l" match the tags passed to dialog_category in
     * onClick, and each shows its chip with a close icon. "group" clears the form first, so picks
     * and presets made for the old group are dropped before the new group's presets load.
     */
    @Override
    public void getCategoryObject(String category, Object object) {

        switch (category) {
            case "p":
                selectedPriority = (model_priority) object;
                llPrio.setVisibility(View.VISIBLE);
                chipPriority.setText(selectedPriority.getDesc());
                chipPriority.setCloseIconVisible(true);

                break;
            case "c":
                selectedClassification = (model_classification) object;
                llClassi.setVisibility(View.VISIBLE);
                chipClassification.setText(selectedClassification.getDesc());
                chipClassification.setCloseIconVisible(true);
                break;
            case "l":
                selectedList = (model_list) object;
                llList.setVisibility(View.VISIBLE);
                chipList.setText(selectedList.getDesc());
                chipList.setCloseIconVisible(true);
                break;

            case "group":
                isPreset = false;
                clearfields();
                selectedGroup = (model_type_data) object;
                txtSelectgroup.setText(selectedGroup.getDesc());
                if (AllAsyncTask.isGroupPresets)
                    apiCallGroupPresets();

                break;
        }
    }

    /**
     * The same empty-object start applies to the users. selectedGroup's null id is what save
     * validation checks.
     */
    model_user selectedM = new model_user();
    model_user_sub selectedS = new model_user_sub();
    model_user_sub_sub selectedSS = new model_user_sub_sub();
    model_type_data selectedGroup = new model_type_data();


    /**
     * Replaces all three picks with the dialog's result, nulls included. Only picks with a uname
     * get their chip shown and set to getName. A chip whose pick is now null keeps its old text
     * and visibility here.
     */
    @Override
    public void iGetAllUser(model_user selectedM, model_user_sub selectedS, model_user_sub_sub selectedSS) {
        this.selectedM = selectedM;
        this.selectedS = selectedS;
        this.selectedSS = selectedSS;

        if (selectedM != null && selectedM.getUname() != null) {
            llUsers.setVisibility(View.VISIBLE);
            chipMainUser.setVisibility(View.VISIBLE);
            tvM.setVisibility(View.GONE);
            chipMainUser.setText(this.selectedM.getName());
        }

        if (selectedS != null && selectedS.getUname() != null) {
            llUsers.setVisibility(View.VISIBLE);
            chipSubUser.setVisibility(View.VISIBLE);
            tvS.setVisibility(View.VISIBLE);
            chipSubUser.setText(this.selectedS.getName());
        }

        if (selectedSS != null && selectedSS.getUname() != null) {
            llUsers.setVisibility(View.VISIBLE);
            chipSubSubUser.setVisibility(View.VISIBLE);
            tvSS.setVisibility(View.VISIBLE);
            chipSubSubUser.setText(this.selectedSS.getName());
        }

    }

    /**
     * onActivityResult switches on these codes. The requestCode passed into getIntent for a photo
     * or gallery pick is used as it is, so only CAMERA_TAKE_REQUEST and
     * SELECT_FILE reach a branch. Documents always use PICKFILE_RESULT_CODE, whatever requestCode
     * is passed.
     */
    private static final int MY_CAMERA_REQUEST_CODE_PERMISSION = 100;
    private static final int CAMERA_TAKE_REQUEST = 200;
    private static final int PICKFILE_RESULT_CODE = 3;
    private static final int SELECT_FILE = 2;


    /**
     * Photo and gallery intents are launched with the caller's request code. Documents always use
     * PICKFILE_RESULT_CODE, which onActivityResult matches.
     */
    @Override
    public void getIntent(String text, Intent intent, int requestCode) {
        switch (text) {
            case "Take Photo":
                startActivityForResult(intent, requestCode);
                break;
            case "Choose from Gallery":
                // The gallery intent goes through a system chooser with an empty title.
                startActivityForResult(Intent.createChooser(intent, ""), requestCode);
                break;
            case "Choose from Documents":
                startActivityForResult(intent, PICKFILE_RESULT_CODE);
                break;
        }
    }

    /**
     * Each branch builds a model_file_types with the type "img" or "docs" and hands it to
     * uploadFile. The item joins the list only after the upload succeeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAMERA_TAKE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = null;
                    // The camera result carries a bitmap in the "data" extra. It is saved into
                    // MediaStore to get a content Uri, and that Uri is turned into a file path to
                    // upload from.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(getActivity(), bitmap);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    File finalFile = new File(getRealPathFromURI(tempUri));
                    String path = finalFile.getAbsolutePath();

                    model_file_types modelFileTypes = new model_file_types();
                    modelFileTypes.setFileType("img");
                    modelFileTypes.setBitmap(bitmap);
                    modelFileTypes.setFileName(finalFile.getName());
                    modelFileTypes.setFileSize(finalFile.getTotalSpace() + "");
                    modelFileTypes.setFilePath(path);
                    Log.e(TAG, "path: " + path);
                    uploadFile(modelFileTypes);

                }
                break;
            // This branch doesn't check resultCode. A cancelled pick arrives with null data and is
            // skipped. Exceptions from the Uri or bitmap are caught and only logged.
            case SELECT_FILE:
                if (data != null) {
                    try {
                        String path = getRealPathFromURI(data.getData());
                        File finalFile = new File(path);
                        Bitmap bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());

                        model_file_types modelFileTypes = new model_file_types();
                        modelFileTypes.setFileType("img");
                        modelFileTypes.setBitmap(bm);
                        modelFileTypes.setFileName(finalFile.getName());
                        modelFileTypes.setFileSize(finalFile.getTotalSpace() + "");
                        modelFileTypes.setFilePath(path);
                        Log.e(TAG, "path: " + path);
                        uploadFile(modelFileTypes);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PICKFILE_RESULT_CODE:
                if (data != null) {
                    try {
                        // The list comes from the file picker library under "MEDIA_FILES". Only
                        // its first entry is uploaded.
                        ArrayList<MediaFile> files = data.getParcelableArrayListExtra("MEDIA_FILES");

                        Log.e(TAG, "path: " + files.get(0).getPath());
                        File p_path = new File(files.get(0).getPath());

                        model_file_types modelFileTypes = new model_file_types();
                        modelFileTypes.setFileType("docs");
                        modelFileTypes.setBitmap(null);
                        modelFileTypes.setFileName(p_path.getName());
                        modelFileTypes.setFileSize(p_path.getTotalSpace() + "");
                        modelFileTypes.setFilePath(p_path.getAbsolutePath());
                        uploadFile(modelFileTypes);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * Documents are sent from their own path. Images are first re-encoded by compressFile. The
     * request carries the current temp_img_id, which is empty for the first file, and the server's
     * id replaces it on success. If the file to upload doesn't exist, a toast is shown and no
     * request is made.
     */
    private void uploadFile(model_file_types item) {

        String pathToUpload = "";
        if (item.getFileType().equals("docs")) pathToUpload = item.getFilePath();
        else {
            pathToUpload = compressFile(item.getFilePath(), item.getFileName());
        }

        Log.e(TAG, "pathToUpload: " + pathToUpload);

        File file = new File(pathToUpload);

        if (!file.exists()) {
            Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, RequestBody> filesMap = new HashMap<>();
        filesMap.put("api_key", createRequestBody(preferences.getString("api_key", "")));
        filesMap.put("username", createRequestBody(preferences.getString("username", "")));
        filesMap.put("temp_img_id", createRequestBody(temp_img_id));


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ticketing.example/zt/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiConfig api = retrofit.create(ApiConfig.class);

        Call<ResponseUploadFile> call = api.uploadFile(prepareFilePart("file", pathToUpload), filesMap);
        call.enqueue(new Callback<ResponseUploadFile>() {
            @Override
            public void onResponse(Call<ResponseUploadFile> call, Response<ResponseUploadFile> response) {
                if (getActivity() == null) return;
                Log.e(TAG, "onResponseCode: " + response.code());
                Log.e(TAG, "toString: " + response.body());

                if (response.code() == 200) {
                    if (response.body().getStatus().equals("true")) {
                        // Each successful upload overwrites temp_img_id with the server's value,
                        // and the same value is stamped onto the item.
                        temp_img_id = response.body().getTemp_img_id();

                        item.setFile_id(response.body().getFile_id());
                        item.setTemp_img_id(temp_img_id);
                        listFilesData.add(item);
                        adapterFiles.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseUploadFile> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up the MediaStore DATA column for the Uri and reads it from the first row of the
     * query.
     */
    public String getRealPathFromURI(Uri contentURI) {
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor c = getActivity().getContentResolver().query(contentURI, column, null, null, null);
        c.moveToFirst();
        int columnIndex = c.getColumnIndex(column[0]);
        String picturePath = c.getString(columnIndex);
        c.close();
        return picturePath;
    }

    /**
     * insertImage saves the bitmap into MediaStore under the title "Title" and returns a content
     * Uri string, which is parsed for getRealPathFromURI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Decodes the image and writes it as JPEG at quality 60 to the external storage root under the
     * same file name. The path is returned even when opening the output fails, and uploadFile's
     * exists check then decides.
     */
    public String compressFile(String path, String filename) {
        String compressedPath = Environment.getExternalStorageDirectory() + "/" + filename;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(compressedPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return compressedPath;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
        return compressedPath;
    }

    /**
     * Wraps a form value as a text/plain part for the multipart map. Returns null if creation
     * throws.
     */
    public RequestBody createRequestBody(String requestBody) {
        RequestBody rbody = null;
        try {
            rbody = RequestBody.create(MediaType.parse("text/plain"), requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rbody;
    }

    public MultipartBody.Part prepareFilePart(String partName, String filename) {
        File file = new File(filename);
        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
