/*
 * Loads the full user tree from the server when the dialog is created and keeps it in listUser,
 * then derives each lower level's candidates from the current higher pick instead of calling the
 * server again. Tapping a field serializes its candidates to JSON and opens dialog_show_user_list,
 * which reports the choice back through getUser; a new pick at one level clears every level below
 * it. Add hands the three picks, any of which may be null, to the fragment's iGetAllUser and
 * closes the dialog. Until the request answers, listUser is empty and tapping the main field only
 * shows a toast.
 */
package zalravo.scale.employeeselfservice.raise_ticket.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
import zalravo.scale.employeeselfservice.raise_ticket.interfaces.i_getUser;
import zalravo.scale.employeeselfservice.responses.ResponseUserList;
import zalravo.scale.employeeselfservice.responses.model_user;
import zalravo.scale.employeeselfservice.responses.model_user_sub;
import zalravo.scale.employeeselfservice.responses.model_user_sub_sub;

/**
 * Lets the user pick a three-level assignment: a main user, a sub user under it, and a sub sub
 * user under that. Picks come back through getUser.
 */
public class dialog_assignment extends Dialog implements View.OnClickListener, i_getUser {
    private static final String tag = "dialog_assignment";
    Context c;
    Button btnAdd, btnClose;
    ProgressBar pbbar;
    EditText edtM, edtS, edtSS;
    RaiseTicketFragment raiseTicketFragment;
    prefs u = new prefs();

    /**
     * These defaults are replaced by the constructor's arguments, so a null passed in leaves that
     * level unpicked and its field blank.
     */
    model_user selectedM = new model_user();
    model_user_sub selectedS = new model_user_sub();
    model_user_sub_sub selectedSS = new model_user_sub_sub();

    /**
     * Starts empty and is filled only by a successful response; the sub and sub sub lookups read
     * only from it.
     */
    ArrayList<model_user> listUser = new ArrayList<>();

    public dialog_assignment(Context c, RaiseTicketFragment raiseTicketFragment, model_user selectedM, model_user_sub selectedS, model_user_sub_sub selectedSS) {
        super(c);
        this.c = c;
        this.raiseTicketFragment = raiseTicketFragment;
        this.selectedM = selectedM;
        this.selectedS = selectedS;
        this.selectedSS = selectedSS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_assignment);

        // Copies the current window attributes first so only width and height change, making the
        // dialog span the screen width and fit the height of its content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Window window = getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        edtM = findViewById(R.id.edtM);
        edtS = findViewById(R.id.edtS);
        edtSS = findViewById(R.id.edtSS);


        btnClose = findViewById(R.id.btnClose);
        btnAdd = findViewById(R.id.btnAdd);

        pbbar  = findViewById(R.id.pbbar);

        edtM.setOnClickListener(this);
        edtS.setOnClickListener(this);
        edtSS.setOnClickListener(this);

        btnClose.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        // Shows any picks passed in, so reopening the dialog with earlier choices keeps them
        // visible and changeable.
        if (selectedM != null)
            edtM.setText(selectedM.getName());

        if (selectedS != null)
            edtS.setText(selectedS.getName());

        if (selectedSS != null)
            edtSS.setText(selectedSS.getName());

        apiCallToFetchUser();
    }

    private void apiCallToFetchUser() {
        // The spinner stays visible until one of the two callbacks runs; both of them hide it.
        pbbar.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        // The key and user name come from prefs, falling back to empty strings when none are
        // stored.
        map.put("api_key", u.getString("api_key", ""));
        map.put("uname", u.getString("username", ""));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/tickets/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiConfig api = retrofit.create(ApiConfig.class);
        Call<ResponseUserList> call = api.fetchUserList(map);
        call.enqueue(new Callback<ResponseUserList>() {
            @Override
            public void onResponse(Call<ResponseUserList> call, Response<ResponseUserList> response) {
                u.printLog(tag, call, response);

                // Status is compared as the string "true"; on any other code or status the list
                // stays empty, and tapping the main field then shows "No Users".
                if (response.code() == 200) {
                    if (response.body().getStatus().equals("true")) {


                        // Appends the main users together with their nested sub and sub sub lists,
                        // which become the only source for the lower levels.
                        listUser.addAll(response.body().getListMainUser());


                    } else if (response.body().getStatus().equals("false")) {
                        Log.e(tag, "false: " + "false");
                    }
                }

                pbbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseUserList> call, Throwable t) {
                Log.e(tag, "Throwable: " + t.getMessage());
                pbbar.setVisibility(View.GONE);
            }
        });


    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each field opens dialog_show_user_list with its candidates as JSON and a tag ("m", "s"
        // or "ss"). The tag comes back unchanged to getUser to say which level was picked.
        switch (view.getId()) {
            case R.id.edtM:
                if (listUser != null && listUser.size() == 0) {
                    Toast.makeText(c, "No Users", Toast.LENGTH_SHORT).show();
                    return;
                }

                //show all users
                Type typeMain = new TypeToken<ArrayList<model_user>>() {
                }.getType();
                // The TypeToken keeps the element type for Gson, which cannot read it from the
                // generic list at runtime.
                String resMain = new Gson().toJson(listUser, typeMain);
                Log.e(tag, "main: " + resMain);

                new dialog_show_user_list(c, this, resMain, "m").show();
                break;

            case R.id.edtS:
                // Sub users are looked up by the selected main user's uname, so with no main user
                // there are none.
                if (selectedM == null || getUserS(selectedM.getUname()) != null &&
                        getUserS(selectedM.getUname()).size() == 0) {
                    // The && binds before ||, so this fires when no main user is picked or the
                    // lookup is empty; getUserS never returns null, so for a main user without
                    // subs it is the size test that triggers.
                    Toast.makeText(c, "No Sub Users", Toast.LENGTH_SHORT).show();
                    return;
                }

                //show sub users of the selected main user
                Type typeSub = new TypeToken<ArrayList<model_user_sub>>() {
                }.getType();
                String resSub = new Gson().toJson(getUserS(selectedM.getUname()), typeSub);
                Log.e(tag, "sub: " + resSub);

                new dialog_show_user_list(c, this, resSub, "s").show();
                break;

            case R.id.edtSS:
                // Sub sub users are looked up by the selected sub user's uname, within the
                // selected main user, so with no sub user there are none.
                if (selectedS == null || getUserSS(selectedS.getUname()) != null &&
                        getUserSS(selectedS.getUname()).size() == 0) {
                    // Same precedence as above: either no sub user is picked, or the selected main
                    // user has no sub user with this uname that carries sub sub users.
                    Toast.makeText(c, "No Sub Sub Users", Toast.LENGTH_SHORT).show();
                    return;
                }

                //show sub sub users of the selected sub user
                Type typeSubSub = new TypeToken<ArrayList<model_user_sub_sub>>() {
                }.getType();
                String resSubSub = new Gson().toJson(getUserSS(selectedS.getUname()), typeSubSub);
                Log.e(tag, "subsub: " + resSubSub);

                new dialog_show_user_list(c, this, resSubSub, "ss").show();
                break;

            case R.id.btnClose:
                dismiss();
                break;

            case R.id.btnAdd:
                // Any of the three picks can be null here, for example right after a new main user
                // is chosen, which clears the sub and sub sub picks.
                if (raiseTicketFragment != null)
                    raiseTicketFragment.iGetAllUser(selectedM, selectedS, selectedSS);

                dismiss();
                break;
        }
    }

    @Override
    public void getUser(Object obj, String usertype) {
        // The cast follows the tag sent with each list dialog, so the object must be of the
        // matching model type; an unknown tag changes nothing.
        switch (usertype) {
            case "m":
                selectedM = (model_user) obj;
                // A new main user invalidates the lower picks, because sub users belong to one
                // main user; keeping them would pass a sub user from another branch to Add.
                selectedS = null;
                selectedSS= null;

                edtM.setText(selectedM.getName());

                edtS.setText("");
                edtSS.setText("");
                break;

            case "s":
                selectedS = (model_user_sub) obj;
                // Only the level below is cleared here, since the main user stays the same.
                selectedSS = null;

                edtS.setText(selectedS.getName());
                edtSS.setText("");
                break;

            case "ss":
                selectedSS = (model_user_sub_sub) obj;

                edtSS.setText(selectedSS.getName());
                break;
        }
    }


    /**
     * Scans every main user for a uname match and copies its sub list into a new list; with no
     * match or an empty sub list the result is empty, never null. If several main users share the
     * uname, clear() makes the last one that has subs win.
     */
    private ArrayList<model_user_sub> getUserS(String uname) {
        ArrayList<model_user_sub> listUserSub = new ArrayList<>();

        Log.e(tag, "uname: " + uname);
        for (model_user mu : listUser) {
            if (mu.getUname().equals(uname)) {
                if (mu.getListUserSub() != null &&
                        mu.getListUserSub().size() > 0) {

                    listUserSub.clear();
                    listUserSub.addAll(mu.getListUserSub());
                }
            }
        }

        return listUserSub;
    }

    /**
     * Finds the main user matching selectedM rather than the argument, then the sub user whose
     * uname equals the argument, and copies that sub user's list. For example, with main "a"
     * selected and uname "b", only the sub sub users of "b" under "a" are returned; a sub "b"
     * under another main is ignored.
     */
    private ArrayList<model_user_sub_sub> getUserSS(String uname) {
        ArrayList<model_user_sub_sub> listUserSubSub = new ArrayList<>();

        for (model_user mu : listUser) {
            Log.e(tag, "getUserSS: " + selectedM.getUname() + "-"+mu.getUname()+"-");
            if (mu.getUname().equals(selectedM.getUname())) {
                if (mu.getListUserSub() != null &&
                        mu.getListUserSub().size() > 0) {

                    for (model_user_sub mus : mu.getListUserSub()) {
                        if (mus.getUname().equals(uname)) {

                            Log.e(tag, "getUserSS1: " + mus.getUname() + "-" + uname + "-");
                            listUserSubSub.clear();
                            listUserSubSub.addAll(mus.getListUserSubSub());
                        }
                    }

                }
            }
        }


        return listUserSubSub;
    }


}
