/*
 * Shows a dialog in which the user changes their password and sends the change to the server. The
 * three input fields are checked in order, and only when all pass is an update call made. That
 * call goes through a Retrofit client built in onCreate from the stored base URL. It also sends
 * the company code and user name read from the "cred" preferences. When the server reports status
 * "true", the new password is saved back to "cred", the server message is shown, and the dialog
 * closes. Any other outcome shows a message and leaves the dialog open so the user can try again.
 */
package zalravo.scale.employeeselfservice.Settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.ApiConfig;
import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.prefs;

public class ChangePassword extends Dialog implements View.OnClickListener {

    Settings settings;
    TextInputEditText edt_old_pass, edt_new_pass, edt_confirm_pass;
    TextView txt_cancel,txt_updatePass;
    Retrofit retrofit;
    SharedPreferences credPrefs;
    Context context;
    ProgressDialog progressDialog;

    AlphaAnimation buttonClick = new AlphaAnimation(2F, 0.2F);

    public ChangePassword(@NonNull Context context,Settings settings) {
        super(context);
        this.context = context;
        this.settings = settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_change_password);

        // Copies the current window attributes first so that only the width and height change. The
        // dialog then spans the full screen width and is only as tall as its content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Keeps the soft keyboard closed when the dialog first appears, until the user taps a
        // field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Back presses and outside taps do nothing here, so the dialog closes only through the
        // Cancel button or a successful update.
        setCancelable(false);

        edt_old_pass = findViewById(R.id.edt_old_pass);
        edt_new_pass = findViewById(R.id.edt_new_pass);
        edt_confirm_pass = findViewById(R.id.edt_confirm_pass);

        txt_cancel = findViewById(R.id.txt_cancel);
        txt_updatePass= findViewById(R.id.txt_updatePass);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Changing password...");

        // Holds the company code, the user name and the saved password that the update request
        // reads and writes.
        credPrefs = context.getSharedPreferences("cred",Context.MODE_PRIVATE);

        // Retrofit throws while building if this stored URL is empty or does not end with "/",
        // which would make onCreate fail.
        retrofit = new Retrofit.Builder()
                .baseUrl(new prefs().getString("baseurl",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        txt_cancel.setOnClickListener(this);
        txt_updatePass.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Both text views register this same listener, so the view id decides which action runs.
        switch (v.getId()){
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_updatePass:
                try{
                    // Any exception from validation or from starting the request is caught and
                    // printed here, so a tap cannot crash the dialog.
                    v.startAnimation(buttonClick);
                    checkfieldValidation();
                }catch (Exception e){e.printStackTrace();}
                break;
        }
    }

    /**
     * Reads all three fields trimmed and stops at the first failing check, marking only that field
     * with an error. For example, old "abc", new "x1" and confirm "x2" puts the mismatch error on
     * the confirm field, and no request is sent.
     */
    private void checkfieldValidation() {
        String stng_oldPass = edt_old_pass.getText().toString().trim();
        String stng_newPass = edt_new_pass.getText().toString().trim();
        String stng_confirmPass = edt_confirm_pass.getText().toString().trim();

        if(TextUtils.isEmpty(stng_oldPass)){
            edt_old_pass.setError("Field cannot be empty");
            return;
        }
        else if(TextUtils.isEmpty(stng_newPass)){
            edt_new_pass.setError("Field cannot be empty");
            return;
        }
        else if(TextUtils.isEmpty(stng_confirmPass)){
            edt_confirm_pass.setError("Field cannot be empty");
            return;
        }
        else if(!stng_newPass.equals(stng_confirmPass)){
            edt_confirm_pass.setError("New password and Confirm password does not match!");
            return;
        }
        else{
            try{
                callUpdatePasswordService(stng_oldPass,stng_newPass,stng_confirmPass);
            }catch (Exception e){e.printStackTrace();}
        }
    }

    private void callUpdatePasswordService(String stng_oldPass, String stng_newPass, String stng_confirmPass) {

        // Shown before the call is queued; each callback path below cancels it.
        progressDialog.show();

        // A missing company code or user key is sent as an empty string, because that is the
        // getString default.
        Call<JsonResponseUpdatePassword> call = retrofit.
                create(ApiConfig.class)
                .updatePasswordRequest(
                        ""+credPrefs.getString("code_bukrs",""),
                                credPrefs.getString("user",""),
                                stng_oldPass,
                                stng_newPass,
                                stng_confirmPass
                        );

        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the toasts and dismiss here run on the UI thread.
        call.enqueue(new Callback<JsonResponseUpdatePassword>() {
            @Override
            public void onResponse(Call<JsonResponseUpdatePassword> call, Response<JsonResponseUpdatePassword> response) {
                try{
                    if(response.isSuccessful()){
                        // The status is compared as the string "true". Any other value shows the
                        // server's message and keeps the dialog open with the fields intact.
                        if(response.body().getStatus().equals("true")){

                            credPrefs = context.getSharedPreferences("cred", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = credPrefs.edit();
                            // After validation the confirm value equals the new password. commit
                            // writes synchronously before the dialog closes.
                            editor.putString("pass",stng_confirmPass);
                            editor.commit();

                            Toast.makeText(context, ""+response.body().getMsg(), Toast.LENGTH_LONG).show();
                            clearFields();
                            dismiss();



                        }else{
                            Toast.makeText(context, ""+response.body().getMsg(), Toast.LENGTH_LONG).show();
                        }

                    }else{
                        Toast.makeText(context, "Request cannot be completed at this moment\nTry again later", Toast.LENGTH_LONG).show();
                    }
                    // Reached for success, for a rejected change and for a non-2xx response alike.
                    progressDialog.cancel();
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<JsonResponseUpdatePassword> call, Throwable t) {
                // Covers network errors and responses that could not be converted, which never
                // reach onResponse.
                Log.e("ChangePassword", "onFailureUpdatePass: "+t.getMessage());
                Toast.makeText(context, "Request cannot be completed at this moment\nTry again later", Toast.LENGTH_LONG).show();
                progressDialog.cancel();
            }
        });
    }

    private void clearFields() {
        edt_old_pass.setText("");
        edt_new_pass.setText("");
        edt_confirm_pass.setText("");
    }

    // Reads a request body as UTF-8 text; empty for no body
    public static String bodyToString(final RequestBody request){
        // writeTo copies the body into an in-memory okio Buffer, and readUtf8 then drains it as
        // text. An IOException yields the fixed text "did not work" rather than propagating.
        try {
            final Buffer buffer = new Buffer();
            if(request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "did not work";
        }
    }
}
