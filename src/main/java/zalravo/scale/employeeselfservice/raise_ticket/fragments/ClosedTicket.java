/*
 * Shows a list of tickets fetched from the ticket server with status C, limited to a date window
 * that ends now. onCreateView binds a RecyclerView to an AdapterTickets built over listOngoing and
 * starts the request. onResume starts the same request each time the fragment resumes. The
 * asynchronous callback clears listOngoing, refills it from the reply and notifies the adapter, so
 * the fragment and the adapter share that one list object. A non-200 code or a network failure
 * shows a short toast, and a status other than "true" shows the server's msg.
 */
package zalravo.scale.employeeselfservice.raise_ticket.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.ApiConfig;
import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.prefs;
import zalravo.scale.employeeselfservice.raise_ticket.adapters.AdapterTickets;
import zalravo.scale.employeeselfservice.responses.ResponseOngoingTickets;
import zalravo.scale.employeeselfservice.responses.model_tickets_ongoing;

public class ClosedTicket extends Fragment {
    private static final String TAG = "ClosedTicket";

    prefs u = new prefs();
    /**
     * Cleared and refilled but never reassigned, so the instance handed to the adapter at creation
     * is the one each reply updates.
     */
    private ArrayList<model_tickets_ongoing> listOngoing = new ArrayList<>();

    AdapterTickets adapterTickets;
    RecyclerView rvTickets;

    View view;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_closed_ticket, container, false);

        rvTickets = view.findViewById(R.id.rvTickets);
        rvTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterTickets = new AdapterTickets(getActivity(), this, listOngoing,"on");
        rvTickets.setAdapter(adapterTickets);
        adapterTickets.notifyDataSetChanged();

        // On first display onResume also calls this, so two requests usually go out. Each reply
        // clears the list before refilling it, so whichever answer arrives last decides what is
        // shown.
        apiCallFetchOngoingTickets();
        return view;
    }

    private void apiCallFetchOngoingTickets() {

        // A new Retrofit instance is built on every call, and Gson turns the JSON body into
        // ResponseOngoingTickets.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.ticket-server.example/zt/").addConverterFactory(GsonConverterFactory.create()).build();
        Map<String, String> map = new HashMap<>();
        map.put("api_key",u.getString("api_key",""));
        map.put("idcrd",u.getString("idcrd",""));
        map.put("status","C");
        // frmdt and todt bound the query. The start is formatted from get_last_thirty_days and the
        // end from the current time in milliseconds, both through get_date_from_ms_hyphen_new1.
        map.put("frmdt",u.get_date_from_ms_hyphen_new1(u.get_last_thirty_days()));
        map.put("todt",u.get_date_from_ms_hyphen_new1(System.currentTimeMillis()));
        Call<ResponseOngoingTickets> call = retrofit.create(ApiConfig.class).fetchOngoingTasks(map);

        call.enqueue(new Callback<ResponseOngoingTickets>() {
            @Override
            public void onResponse(Call<ResponseOngoingTickets> call, Response<ResponseOngoingTickets> response) {
                // The reply can arrive after the fragment has left its activity, and a Toast
                // cannot be made without that context, so the callback stops here.
                if (getActivity() == null) return;
                Log.d(TAG, "urlBase: " + response.raw().request().url());

                Log.d(TAG, "onResponse: " + response.code());
                Log.d(TAG, "toString: " + response.body());

                if (response.code() != 200) {
                    Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // status is a string, so only the exact text "true" counts as success; any other
                // value, including "True", goes to the msg toast.
                if (response.body().getStatus().equals("true")) {
                    listOngoing.clear();
                    listOngoing.addAll(response.body().getListOngoing());
                    adapterTickets.notifyDataSetChanged();
                    Log.d(TAG, "listOngoingSize: " + listOngoing.size());
                } else {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<ResponseOngoingTickets> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: onResume");
        apiCallFetchOngoingTickets();
    }
}
