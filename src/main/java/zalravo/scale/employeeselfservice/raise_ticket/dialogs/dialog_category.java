/*
 * Shows a full-width dialog for choosing one ticket attribute (a list, classification or priority
 * entry), picked by a one-letter category code, and hands the chosen model back to
 * RaiseTicketFragment. The constructor only stores the fragment, the code and the current value.
 * onCreate wires three spinners to string lists, reveals the one section the code names, and
 * starts a Retrofit call. When the call returns, each model list and its description list are
 * filled in the same order, the adapters are refreshed, and each spinner moves to the entry that
 * matches the current value. Spinner listeners then track the chosen model, and Add passes it to
 * getCategoryObject before dismissing.
 */
package zalravo.scale.employeeselfservice.raise_ticket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.ApiConfig;
import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.prefs;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;
import zalravo.scale.employeeselfservice.responses.ResponsePrioirtyListClassification;
import zalravo.scale.employeeselfservice.responses.model_classification;
import zalravo.scale.employeeselfservice.responses.model_list;
import zalravo.scale.employeeselfservice.responses.model_priority;

public class dialog_category extends Dialog implements View.OnClickListener {
    private static final String TAG = "dialog_category";
    Context c;
    AppCompatSpinner spList, spClassification, spPriority;
    Button btnClose, btnAdd;
    ArrayAdapter<String> adpSpList, adpClassification, adpSpPriority;
    /**
     * Model lists taken from the response. Each stays index-aligned with its listSp* string list
     * because both are filled in the same loop order, and the spinner listener relies on that to
     * turn a position into a model.
     */
    private ArrayList<model_priority> listPriority = new ArrayList<>();
    private ArrayList<model_classification> listClassification = new ArrayList<>();
    private ArrayList<model_list> listList = new ArrayList<>();
    /**
     * String lists behind the three ArrayAdapters. The adapters hold these same instances, so
     * adding to them and then calling notifyDataSetChanged is how the spinners get their items.
     */
    private ArrayList<String> listSpPriority = new ArrayList<>();
    private ArrayList<String> listSpList = new ArrayList<>();
    private ArrayList<String> listSpClassification = new ArrayList<>();
    prefs u = new prefs();
    LinearLayout llList, llPriority, llClassification;
    /**
     * Current choice for each attribute. All start as empty models; onCreate replaces the one
     * named by category with the passed-in object, and the spinner listener overwrites them with
     * fetched entries.
     */
    model_priority selectedPriority = new model_priority();
    model_classification selectedClassification = new model_classification();
    model_list selectedList = new model_list();
    RaiseTicketFragment raiseTicketFragment;
    /**
     * One of "l", "c" or "p", which picks the visible section, the cast applied to object and the
     * value Add returns; any other value shows no section and Add returns nothing. It must not be
     * null, because switching on a null String throws NullPointerException.
     */
    String category;
    /**
     * Current value of the attribute being edited. Its type must match category (model_list for
     * "l", model_classification for "c", model_priority for "p"), or the cast in onCreate throws
     * ClassCastException.
     */
    Object object;

    public dialog_category(Context c, RaiseTicketFragment raiseTicketFragment, String category, Object object) {
        super(c);

        this.c = c;
        this.raiseTicketFragment = raiseTicketFragment;
        this.category = category;
        this.object = object;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout_category);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        spList = (AppCompatSpinner) findViewById(R.id.spList);
        spClassification = (AppCompatSpinner) findViewById(R.id.spClassification);
        spPriority = (AppCompatSpinner) findViewById(R.id.spPriority);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        llList = (LinearLayout) findViewById(R.id.llList);
        llPriority = (LinearLayout) findViewById(R.id.llPriority);
        llClassification = (LinearLayout) findViewById(R.id.llClassification);

        btnClose.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        spinnerListeners(spList);
        spinnerListeners(spClassification);
        spinnerListeners(spPriority);

        // Adapters are attached while their lists are still empty; the API callback fills them
        // later.
        adpSpList = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, listSpList);
        adpSpList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spList.setAdapter(adpSpList);

        adpClassification = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, listSpClassification);
        adpClassification.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClassification.setAdapter(adpClassification);

        adpSpPriority = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, listSpPriority);
        adpSpPriority.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPriority.setAdapter(adpSpPriority);

        // Only the section for this category is made visible; the other two are left as the layout
        // sets them.
        switch (category){
            case "l":
                llList.setVisibility(View.VISIBLE);
                // Seeds the selection with the caller's current value, so the spinner can be moved
                // onto it once the fetched list arrives.
                selectedList = (model_list) object;
                break;
            case "c":
                llClassification.setVisibility(View.VISIBLE);
                selectedClassification = (model_classification) object;
                break;
            case "p":
                llPriority.setVisibility(View.VISIBLE);
                selectedPriority = (model_priority) object;
                break;
        }

        //Call API To Fetch Lists
        apiCallToFetchPriorityListClassification();
    }

    /**
     * Posts the stored api_key and username, with an empty task_group, and fills all three lists
     * from one response whichever category is being edited. Retrofit runs the callback on the
     * Android main thread, so it can touch the adapters and spinners directly.
     */
    private void apiCallToFetchPriorityListClassification() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", u.getString("api_key",""));
        params.put("task_group", "");
        params.put("username", u.getString("username",""));

        // A new Retrofit instance is built for each call. Retrofit requires the base URL to end
        // with a slash, and endpoint paths resolve under api/.
        Retrofit retro = new Retrofit.Builder().baseUrl("https://www.tickets.example/api/").addConverterFactory(GsonConverterFactory.create()).build();
        ApiConfig api = retro.create(ApiConfig.class);
        Call<ResponsePrioirtyListClassification> call = api.fetchPriorityListClassification(params);
        call.enqueue(new Callback<ResponsePrioirtyListClassification>() {
            @Override
            public void onResponse(Call<ResponsePrioirtyListClassification> call, Response<ResponsePrioirtyListClassification> response) {
                // The request body carries the api key, so only the URL is logged
                Log.e("urlBase: ", String.valueOf(response.raw().request().url()));
                Log.e(TAG, "onResponseCode: " +  response.code());
                // Only HTTP 200 is handled. Any other code is just logged above, and the spinners
                // stay empty.
                if (response.code() == 200){
                    // A status of "true" loads the data and "false" shows a toast; any other
                    // status string does nothing.
                    if (response.body().getStatus().equals("true")){
                        // addAll appends to lists that start empty, so after one response each
                        // model list holds exactly that response's entries.
                        listPriority.addAll(response.body().getListPriority());
                        listClassification.addAll(response.body().getListClassification());
                        listList.addAll(response.body().getListList());

                        //Parsing Spinner Lists
                        for (model_priority obj : listPriority){
                            listSpPriority.add(obj.getDesc());
                        }

                        for (model_classification obj : listClassification){
                            listSpClassification.add(obj.getDesc());
                        }

                        for (model_list obj : listList){
                            listSpList.add(obj.getDesc());
                        }

                        // The new items appear in the spinners only once the adapters are told
                        // their backing lists changed.
                        adpClassification.notifyDataSetChanged();
                        adpSpList.notifyDataSetChanged();
                        adpSpPriority.notifyDataSetChanged();

                        // Moves each spinner to the entry whose description equals the current
                        // choice's. The loop does not stop at a match, so with duplicates the last
                        // one wins: for descriptions [Low, High, Low] and a current Low, position
                        // 2 is selected. With no match, the spinner keeps the position it already
                        // has.
                        if (selectedPriority != null) {
                            for (int i = 0; i < listSpPriority.size(); i++) {
                                if (listSpPriority.get(i).equals(selectedPriority.getDesc())){
                                    spPriority.setSelection(i);
                                }
                            }
                        }

                        if (selectedClassification != null) {
                            for (int i = 0; i < listSpClassification.size(); i++) {
                                if (listSpClassification.get(i).equals(selectedClassification.getDesc())){
                                    spClassification.setSelection(i);
                                }
                            }
                        }

                        if (selectedList != null) {
                            for (int i = 0; i < listSpList.size(); i++) {
                                if (listSpList.get(i).equals(selectedList.getDesc())){
                                    spList.setSelection(i);
                                }
                            }
                        }

                    }else if (response.body().getStatus().equals("false")){
                        Toast.makeText(c, "No Data", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponsePrioirtyListClassification> call, Throwable t) {
                // The lists stay empty, so Add closes the dialog without returning anything.
                Log.e(TAG, "Throwable: " + t.getMessage() );
                Toast.makeText(c, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gives all three spinners the same listener, which branches on the spinner's id to store the
     * model at the selected position. Once a selection is reported, the stored value is the
     * fetched entry at that position, not the object passed to the constructor.
     */
    private void spinnerListeners(AppCompatSpinner spinner){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                switch (spinner.getId()){
                    case R.id.spPriority:
                        // position indexes the model list directly, which is valid only while that
                        // list stays aligned with the string list the adapter shows.
                        selectedPriority = listPriority.get(position);
                        break;
                    case R.id.spList:
                        selectedList = listList.get(position);
                        break;
                    case R.id.spClassification:
                        selectedClassification = listClassification.get(position);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnClose:
                dismiss();
                break;
            case R.id.btnAdd:
                // A value is returned only when a fragment was given and this category's string
                // list is non-empty, meaning the fetch delivered items. The dialog is dismissed in
                // every case.
                if (raiseTicketFragment != null) {
                    switch (category){
                        case "l":
                            if (listSpList != null && listSpList.size() > 0) {
                                raiseTicketFragment.getCategoryObject("l", selectedList);
                            }
                            break;
                        case "c":
                            if (listSpClassification != null && listSpClassification.size() > 0) {
                                raiseTicketFragment.getCategoryObject("c", selectedClassification);
                            }
                            break;
                        case "p":
                            if (listSpPriority != null && listSpPriority.size() > 0) {
                                raiseTicketFragment.getCategoryObject("p", selectedPriority);
                            }
                            break;
                    }
                }
                dismiss();
                break;
        }
    }
}
