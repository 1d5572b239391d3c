/*
 * Shows pending single-punch entries in a RecyclerView: employee id, name, date, punch, department
 * and remark. It lets the user approve or reject each entry. The approve and reject buttons appear
 * only when an entry's action is "ACT". A tap posts Home.bukrs with the entry's id card, date,
 * punch and a type code ("1" approve, "2" reject) through ApiConfig2.approveSinglePunch. If a 200
 * reply carries type "true", the owning SinglePunchApproval is asked to remove the entry. The
 * row's progress bar is visible from the tap until the callback runs.
 */
package zalravo.scale.employeeselfservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalravo.scale.employeeselfservice.responses.ResponseApproveSinglePunch;

public class AdapterSinglePunch extends RecyclerView.Adapter<AdapterSinglePunch.Holder> {
    Context context;

    /**
     * Owning screen that removes approved or rejected entries; it may be null, in which case a
     * successful reply only shows its message.
     */
    SinglePunchApproval singlePunchApproval;
    /**
     * Passed to prefs.printLog so logged calls can be traced to this adapter.
     */
    private static final String tag = "AdapterSinglePunch";

    public AdapterSinglePunch(Context context, SinglePunchApproval singlePunchApproval, ArrayList<model_single_punch> listSinglePunch) {
        this.context = context;
        this.singlePunchApproval = singlePunchApproval;
        this.listSinglePunch = listSinglePunch;
    }

    /**
     * Read by index when binding and sized for getItemCount; it is set only in the constructor.
     */
    ArrayList<model_single_punch> listSinglePunch;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_single_punch_approval, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(AdapterSinglePunch.Holder holder, int position) {

        model_single_punch model = listSinglePunch.get(position);

        holder.txtEmpid.setText(model.getIdcrd());
        holder.txtName.setText(model.getName());
        holder.txtDate.setText(model.getDate());
        holder.txtPunch.setText(model.getPunch());
        holder.txtDepartment.setText(model.getDept());
        holder.txtRemarks.setText(model.getRemark());

        // The null check comes first so a missing action hides the buttons instead of throwing;
        // any value other than "ACT" also hides them.
        if (model.getAction() != null && model.getAction().equals("ACT")) {
            holder.llBtn.setVisibility(View.VISIBLE);
        } else {
            holder.llBtn.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind so that a recycled holder acts on the model and
        // position it currently shows, not on those of an earlier bind.
        holder.txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiCallApproveRejectSinglePunch("1", model, holder, position);
            }
        });

        holder.txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiCallApproveRejectSinglePunch("2", model, holder, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return listSinglePunch.size();
    }

    /**
     * type is "1" for approve and "2" for reject. The request is asynchronous, so holder and
     * position are the ones captured when the row was bound.
     */
    private void apiCallApproveRejectSinglePunch(String type, model_single_punch model, Holder holder, int position) {

        // Shown before the request; both onResponse and onFailure hide it again.
        holder.pbpb.setVisibility(View.VISIBLE);

        Map<String, String> fields = new HashMap<>();
        fields.put("bukrs", Home.bukrs);
        fields.put("idcrd", model.getIdcrd());
        fields.put("budat", model.getDate());
        fields.put("punch", model.getPunch());
        // Form fields sent to web_single_punch_status_update; Home.bukrs is shared static state
        // read at call time.
        fields.put("type", type);

        Call<ResponseApproveSinglePunch> call = RetrofitInstance.getRetrofitInstance().create(ApiConfig2.class).approveSinglePunch(fields);
        call.enqueue(new Callback<ResponseApproveSinglePunch>() {
            @Override
            public void onResponse(Call<ResponseApproveSinglePunch> call, Response<ResponseApproveSinglePunch> response) {
                new prefs().printLog(tag, call, response);

                // Any code other than 200 shows "Try Again", including other 2xx codes.
                if (response.code() != 200) {
                    Toast.makeText(context, "Try Again", Toast.LENGTH_SHORT).show();
                } else {

                    // Only a 200 reaches here, and the body is then read directly; the type is
                    // compared as the string "true", not as a boolean.
                    if (response.body().getType().equals("true")) {

                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        if (singlePunchApproval != null) {
                            // Passes the bind-time position along with the model, so the owner
                            // receives the index the row had when it was last bound.
                            singlePunchApproval.removeItem(model, position);
                        }
                    } else {
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                // Runs after either outcome of a received reply, so the spinner stops whether or
                // not the entry was removed.
                holder.pbpb.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ResponseApproveSinglePunch> call, Throwable t) {

                // Network or conversion failures land here; no entry is removed.
                holder.pbpb.setVisibility(View.GONE);
                Toast.makeText(context, "Try Again", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Caches the row's views once when the row is created; llBtn wraps the approve and reject
     * buttons, and pbpb is the per-row progress bar.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView txtEmpid;
        TextView txtName;
        TextView txtDate;
        TextView txtPunch;
        TextView txtDepartment;
        TextView txtRemarks;
        TextView txtApprove;
        TextView txtReject;
        LinearLayout llBtn;

        ProgressBar pbpb;

        public Holder(View itemView) {
            super(itemView);
            txtEmpid = itemView.findViewById(R.id.txtEmpid);
            txtName = itemView.findViewById(R.id.txtName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtPunch = itemView.findViewById(R.id.txtPunch);
            txtDepartment = itemView.findViewById(R.id.txtDepartment);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
            txtApprove = itemView.findViewById(R.id.txtApprove);
            txtReject = itemView.findViewById(R.id.txtReject);
            llBtn = itemView.findViewById(R.id.llBtn);

            pbpb = itemView.findViewById(R.id.pbpb);
        }
    }
}
