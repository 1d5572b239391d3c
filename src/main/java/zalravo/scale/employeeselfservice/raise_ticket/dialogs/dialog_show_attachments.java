/*
 * Shows a full-width dialog listing a task's attachments, fetched from the server by the task id
 * given to the constructor. onCreate first attaches AdapterAttachments to an empty list, then
 * starts an asynchronous Retrofit call. When a successful response reports status "true" with
 * data, the items are appended to that same list and the adapter is refreshed. Failures are only
 * logged, so the list then stays empty.
 */
package zalravo.scale.employeeselfservice.raise_ticket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import zalravo.scale.employeeselfservice.raise_ticket.adapters.AdapterAttachments;
import zalravo.scale.employeeselfservice.responses.ResponseCheckAttachments;
import zalravo.scale.employeeselfservice.responses.model_attachments;

public class dialog_show_attachments extends Dialog {
    private static final String TAG = "dialog_show_attachments";
    Context c;
    String id;
    RecyclerView rvAttach;
    AdapterAttachments adapterAttachments;
    prefs u = new prefs();
    /**
     * Shared with the adapter by reference. The callback adds to this list instead of giving the
     * adapter a new one, which is why notifyDataSetChanged is enough to show the results.
     */
    private ArrayList<model_attachments> attachmentsArrayList = new ArrayList<>();

    public dialog_show_attachments(Context c, String id){
        super(c);
        this.c = c;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_show_attachments);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        //Initializing UI Components
        rvAttach = (RecyclerView) findViewById(R.id.rvAttach);

        rvAttach.setLayoutManager(new LinearLayoutManager(c));
        adapterAttachments = new AdapterAttachments(c, this, attachmentsArrayList);
        rvAttach.setAdapter(adapterAttachments);
        // The list is still empty here, so the view starts blank until the response arrives.
        adapterAttachments.notifyDataSetChanged();

        checkTasksAttachments();
    }

    /**
     * Sends the stored api_key, which is empty if none was saved, together with the task id from
     * the constructor.
     */
    private void checkTasksAttachments() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", u.getString("api_key",""));
        params.put("task_id", id);

        Retrofit retro = new Retrofit.Builder().baseUrl("https://www.tickets.example/api/").addConverterFactory(GsonConverterFactory.create()).build();
        ApiConfig api = retro.create(ApiConfig.class);
        Call<ResponseCheckAttachments> call = api.checkAttachments(params);
        call.enqueue(new Callback<ResponseCheckAttachments>() {
            @Override
            public void onResponse(Call<ResponseCheckAttachments> call, Response<ResponseCheckAttachments> response) {
                // isSuccessful accepts any 2xx code, unlike the exact 200 check in
                // dialog_category. Other codes leave the list empty and show no message.
                if (response != null && response.isSuccessful()){
                    if (response.body().getStatus().equals("true")){
                        // Missing or empty data is skipped, so the view stays blank with nothing
                        // shown to the user.
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            // An exception while adding or refreshing is printed and swallowed,
                            // and the dialog stays open.
                            try {
                                attachmentsArrayList.addAll(response.body().getData());
                                adapterAttachments.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (response.body().getStatus().equals("false")){

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseCheckAttachments> call, Throwable t) {
                // Network errors and response parsing errors both end here; they are only logged,
                // and the user sees an empty list.
                Log.e(TAG, "Throwable: " + t.getMessage());
            }
        });
    }
}
