/*
 * Lists single-punch approval requests for the current user and company in a RecyclerView. The
 * list object is created once and handed to AdapterSinglePunch, so refilling it and calling
 * notifyDataSetChanged updates the screen. The adapter reports a handled item back through
 * remove_notify's removeItem, which reloads the whole list from the server instead of removing one
 * row.
 */
package zalravo.scale.employeeselfservice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalravo.scale.employeeselfservice.responses.ResponseSinglePunchList;

public class SinglePunchApproval extends Fragment implements remove_notify {
    RecyclerView rvSinglePunchApproval;
    EditText edtSearch;
    ProgressBar pbSP;
    AdapterSinglePunch adapterSinglePunch;
    /**
     * This list is shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter always sees the current data.
     */
    ArrayList<model_single_punch> listSinglePunch = new ArrayList<>();
    View v;

    private static final String tag = "SinglePunchApproval";

    public SinglePunchApproval() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_single_punch_approval, container, false);
        rvSinglePunchApproval = v.findViewById(R.id.rvSinglePunchApproval);
        edtSearch = v.findViewById(R.id.edtSearch);
        pbSP = v.findViewById(R.id.pbSP);

        rvSinglePunchApproval.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSinglePunchApproval.setLayoutManager(layoutManager);

        adapterSinglePunch = new AdapterSinglePunch(getActivity(), this, listSinglePunch);
        rvSinglePunchApproval.setAdapter(adapterSinglePunch);
        adapterSinglePunch.notifyDataSetChanged();

        apiCallFetchSinglePunchApprovalList();

        return v;
    }

    /**
     * Clears the rows first so stale entries vanish while the progress bar shows, then posts bukrs
     * and uname through Retrofit; the callbacks arrive on the main thread.
     */
    private void apiCallFetchSinglePunchApprovalList() {

        listSinglePunch.clear();
        adapterSinglePunch.notifyDataSetChanged();
        pbSP.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("bukrs", Home.bukrs);
        map.put("uname", Home.username);

        ApiConfig2 apiConfig2 = RetrofitInstance.getRetrofitInstance().create(ApiConfig2.class);
        apiConfig2.fetchSinglePunchList(map).enqueue(new Callback<ResponseSinglePunchList>() {
            @Override
            public void onResponse(Call<ResponseSinglePunchList> call, Response<ResponseSinglePunchList> response) {
                // If the fragment has left its activity, the reply is dropped so no toast or view
                // update runs without a context.
                if (getActivity() == null) return;

                new prefs().printLog(tag, call, response);

                if (response.code() != 200) {
                    Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    ResponseSinglePunchList responseSinglePunchList = response.body();

                    // A "true" status with a non-empty list adds the rows, and "true" with no rows
                    // leaves the list empty without a message; any other status shows "No Data".
                    if (responseSinglePunchList.getStatus().equals("true")) {

                        if (responseSinglePunchList.getListSinglePunch() != null && responseSinglePunchList.getListSinglePunch().size() > 0) {
                            listSinglePunch.addAll(responseSinglePunchList.getListSinglePunch());
                            adapterSinglePunch.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                    }
                }

                // The progress bar is hidden after every branch of a received reply, and onFailure
                // hides it as well.
                pbSP.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseSinglePunchList> call, Throwable t) {
                if (getActivity() == null) return;
                pbSP.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Ignores which item was handled and its position; a full reload keeps the list in step with
     * the server.
     */
    @Override
    public void removeItem(Object object, int adapterPosition) {
        apiCallFetchSinglePunchApprovalList();
    }
}
