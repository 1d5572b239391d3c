/*
 * Shows tickets fetched from the ticket server with status I, with no date window, and lets the
 * user pull to refresh. onCreateView binds the RecyclerView to an AdapterTickets over listOngoing,
 * hooks the SwipeRefreshLayout to the same fetch and starts a first request; onResume fetches
 * again. Each reply replaces the list contents in place and notifies the adapter. The refresh
 * spinner is stopped once the reply or failure has been handled.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class OngoingTickets extends Fragment {
    private static final String TAG = "OngoingTickets";
    SwipeRefreshLayout swipe;
    prefs u = new prefs();
    /**
     * Cleared and refilled but never reassigned, so the instance the adapter got in onCreateView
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
        view = inflater.inflate(R.layout.fragment_ongoing_tickets, container, false);

        rvTickets = view.findViewById(R.id.rvTickets);
        swipe = view.findViewById(R.id.swipe);
        // A pull gesture runs the same request as creation and resume; the callback, not this
        // listener, turns the spinner off.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiCallFetchOngoingTickets();
            }
        });
        rvTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterTickets = new AdapterTickets(getActivity(), this, listOngoing,"on");
        rvTickets.setAdapter(adapterTickets);
        adapterTickets.notifyDataSetChanged();

        apiCallFetchOngoingTickets();
        return view;
    }

    private void apiCallFetchOngoingTickets() {

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.ticket-server.example/zt/").addConverterFactory(GsonConverterFactory.create()).build();
        Map<String, String> map = new HashMap<>();
        map.put("api_key",u.getString("api_key",""));
        map.put("idcrd",u.getString("idcrd",""));
        // Unlike ClosedTicket, no frmdt or todt is sent, so the request carries only api_key,
        // idcrd and status I.
        map.put("status","I");

        Call<ResponseOngoingTickets> call = retrofit.create(ApiConfig.class).fetchOngoingTasks(map);

        call.enqueue(new Callback<ResponseOngoingTickets>() {
            @Override
            public void onResponse(Call<ResponseOngoingTickets> call, Response<ResponseOngoingTickets> response) {
                // A reply that lands after the fragment has detached is dropped because the Toast
                // needs the activity as its context. In that case the swipe view is left as it
                // was.
                if (getActivity() == null) return;
                Log.d(TAG, "urlBase: " + response.raw().request().url());

                Log.d(TAG, "onResponse: " + response.code());
                Log.d(TAG, "toString: " + response.body());

                // Exactly one branch runs: a non-200 code shows Try Again, the status text "true"
                // replaces the list, and anything else shows the server's msg.
                if (response.code() != 200) {
                    Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus().equals("true")) {
                    listOngoing.clear();
                    listOngoing.addAll(response.body().getListOngoing());
                    adapterTickets.notifyDataSetChanged();
                    Log.d(TAG, "listOngoingSize: " + listOngoing.size());
                } else {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch above, so the spinner stops whether or not the list
                // changed; onFailure does the same for network errors.
                swipe.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<ResponseOngoingTickets> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                swipe.setRefreshing(false);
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
