/*
 * Sends a form POST off the UI thread and turns the JSON reply into app state for one of two
 * request kinds, chosen by the type string: "signin" or "shortleave". A caller builds the task
 * with a constructor that fits the request and calls execute(url). onPreExecute shows the caller's
 * loader, doInBackground hands the URL to GetDataFromURL, and onPostExecute parses the reply on
 * the UI thread and dismisses the loader. A successful sign-in writes settings into prefs and into
 * package-visible static flags, then opens Home with extras. A short-leave reply becomes a list of
 * Rowitem rows that goes to ShortleaveFragment.dataToDisplay. The static fields belong to the
 * class, not to one task, so each sign-in overwrites the values the last one left.
 */
package zalravo.scale.employeeselfservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAsyncTask extends AsyncTask<String, Integer, String> {
    /**
     * Log tag for the messages that name their source, in the sign-in flag parsing and the
     * cmp_domain log.
     */
    private final static String tag = "AllAsyncTask";
    static ArrayList<Rowitem> reportinfo = new ArrayList<Rowitem>();
    public static boolean location_app = false;
    /**
     * Of these, onPostExecute assigns only expenseA, from the MBEXP entry of the reply's modid
     * object during sign-in.
     */
    static boolean attendA = false, leaveA = false, loanA = false,
            markAttA = false, reimbA = false, odA = false, salA = false,
            slA = false, tdsA = false,expenseA= false;
    /**
     * isadmin is true when admin_user is "Y". restrict_location follows PRLOCRESTRUCT in the stngs
     * object, and only when modid is non-empty.
     */
    static boolean isadmin = false, restrict_location = false;
    static boolean leave_remarks = false;
    /**
     * Thirteen entries that line up by index with the modId array in onPostExecute; index 9 pairs
     * with the empty id and index 12 with MBEXP. Entry i becomes true for "A" and false for "X" or
     * a missing key. Any other value keeps what it held before.
     */
    static boolean[] bool = {false, false, false, false, false, false,
            false, false, false, true, false, false, false};
    /**
     * Set true when the stngs object's own msg is not "true". Home.msg then gets that text.
     */
    static boolean msgbool = false;
    /**
     * Approval switches taken from modid: PRLVAPR, PRSLVAPR, PRSTOFFLOANAPR, PRLOANAPR and
     * PRODAPR, plus PRGPOVERNIGHT for the official-duty time check.
     */
    static boolean leave_bol = false, sleave_bol = false,
            cashloan_bol = false, loan_bol = false, officialduty_bol = false,officialdutytimecheck_bol = false;
    /**
     * True when modid carries PRPREINTIMTSHL as "A".
     */
    static boolean pre_intimation = false;
    /**
     * Set from modid keys PRMARKATTENAPPRVL, PRGPFORCURDT, SINGLEPUNCHAPR, PREXPCLMCURDATEWISE,
     * PREXPSRCPURCLM, TASKPRINTIGRATE and TSKSELFSERVICE, in that order.
     */
    static boolean markatten_bol = false, isOfficialduty_disable_date = false,isSingle_punch_approval=false,
            isExpenseClaimDateWise = false, isSourceOfPurchase = false,isPayrollIntegration = false,isSelfServiceIntegration = false;
    /**
     * Public so other screens can read them. isGroupPresets follows TASKGRPPRESET, and
     * isMarkAttShow follows modid MBRKATTN, which is also copied to prefs.
     */
    public static boolean isGroupPresets = false, isMarkAttShow = false;
    static boolean[] bool2 = {false, false, false, false, false, false};
    /**
     * Supplied by the caller. It is shown in onPreExecute and dismissed on each handled outcome of
     * onPostExecute, and on an IOException in GetDataFromURL.
     */
    ProgressDialog myloader;
    Context context;
    /**
     * bukrs, username, password, date and splash are request inputs from the constructors.
     * disdate, inout, multipunch, imagecapture, markattendlocation, isallowlogin, isresloc,
     * odloaction and isleaveremark hold the strings "true" or "false", worked out during sign-in
     * and sent to Home as extras.
     */
    String disdate, type, username, bukrs, date, password, inout, multipunch, splash, imagecapture, markattendlocation, isallowlogin,
            end, start, frmdate, todate, remarks, expclaim, isresloc, odloaction, isleaveremark;
    /**
     * Receives the api_key and idcrd values from a successful sign-in.
     */
    prefs userPrefs = new prefs();
    ShortleaveFragment shortleaveFragment;
    /**
     * Set when the request hits an IOException. The returned text is still empty in that case, so
     * onPostExecute ends in its JSONException handler.
     */
    boolean ioError = false;
    // Android HTTP USER AGENT
    private static final String USER_AGENT = "Mozilla/5.0";

    /**
     * For requests keyed by a date, such as short leave, where date is sent as budat and username
     * as idcrd. password and splash stay null, and the sign-in failure branch calls splash.equals,
     * so this form suits the "shortleave" type.
     */
    public AllAsyncTask( String bukrs, Context context, String username, String type, ProgressDialog loader, String date) {
        this.bukrs = bukrs;
        this.context = context;
        this.username = username;
        this.type = type;
        myloader = loader;
        this.date = date;
    }

    /**
     * Same as the date constructor, and it also keeps the fragment that asked for the data.
     */
    public AllAsyncTask( String bukrs, Context context, String username, String type, ProgressDialog loader, String date,ShortleaveFragment shortleaveFragment) {
        this.bukrs = bukrs;
        this.context = context;
        this.username = username;
        this.type = type;
        myloader = loader;
        this.date = date;
        this.shortleaveFragment=shortleaveFragment;
    }


    /**
     * For sign-in. date stays null. splash equal to "splash" means a failed login restarts Login
     * in a fresh task instead of leaving the user on the current screen.
     */
    public AllAsyncTask( String bukrs, Context context, String username, String password, String type, ProgressDialog loader, String splash) {
        this.bukrs = bukrs;
        this.context = context;
        this.password = password;
        this.username = username;
        this.type = type;
        myloader = loader;
        this.splash = splash;
    }

    @Override
    protected void onPreExecute() {
        System.out.println("1");
        // show() comes first because it creates the dialog's window and its stock progress layout.
        // pb_bar set afterwards replaces that layout, and the transparent window background
        // removes the usual dialog frame.
        myloader.show();
        // Not cancelable, so the back key cannot close the loader while the request runs.
        myloader.setCancelable(false);
        myloader.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
        myloader.setContentView(R.layout.pb_bar);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        System.out.println("2");
        // Only the first argument is used, so execute must be given at least one URL. Any extra
        // ones are ignored.
        String URL = urls[0];
        return GetDataFromURL(URL);
    }

    /**
     * Runs on the UI thread with the text from GetDataFromURL. That text is empty after a non-200
     * status or an exception, so new JSONObject throws. The catch at the bottom then closes the
     * loader and tells the user that the request failed.
     */
    @Override
    protected void onPostExecute(String result) {
        System.out.println("3");
        super.onPostExecute(result);
        JSONObject jsonObject;
        try {

            // the response may carry the api key, so only its size is logged
            Log.e("result", "" + (result == null ? 0 : result.length()));
            Log.e("type", "" + type);
            // Sign-in branch. The reply must hold msg; when msg is "true" it must also hold stngs,
            // modid, emp_stngs, idcrd, admin_user, api_key and cmp_domain. Any missing key throws
            // and ends in the catch below.
            if (type.equals("signin")) {

                jsonObject = new JSONObject(result);
                String res=null;
                System.out.println("Result length="+result.length());
                System.out.println("res="+jsonObject.getString("msg"));
                // "true" means the credentials were accepted. Any other value goes to the
                // invalid-credential branch further down.
                res = jsonObject.getString("msg");
                if (res.equals("true")) {
                    // stngs holds the admin module switches and its own msg, modid holds the
                    // feature switches requested in GetDataFromURL, and emp_stngs holds
                    // per-employee settings.
                    JSONObject prefs = jsonObject.getJSONObject("stngs");
                    JSONObject modid = jsonObject.getJSONObject("modid");
                    JSONObject empStngs = jsonObject.getJSONObject("emp_stngs");
                    // Sent to Home as the "User" extra.
                    String empNo = jsonObject.getString("idcrd");
                    String admn = jsonObject.getString("admin_user");
                    
                    //api_key token preference
                    userPrefs.setString("api_key",jsonObject.getString("api_key") );
                    // The id card number is also saved apart from the Home extras, so it survives
                    // after this task ends.
                    userPrefs.setString("idcrd",jsonObject.getString("idcrd") );

                    //dynamic base url
                    String cmpUrl = jsonObject.getString("cmp_domain");
                    Log.e(tag, "cmpUrl: " + jsonObject.getString("cmp_domain"));
                    // A non-empty domain d is saved as baseurl in the form d + "/". For example, a
                    // domain ending in ".com" is stored ending in ".com/". An empty domain leaves
                    // the old baseurl in place.
                    if(cmpUrl != null && !cmpUrl.isEmpty()){
                        prefs prefs1 = new prefs();
                        prefs1.setString("baseurl", cmpUrl+"/");
                    }

                    // admin or not
                    if (admn.equals("Y")) {
                        // The admin flag is kept both in prefs and in the static isadmin, and each
                        // sign-in writes both.
                        new prefs().setString("isadmin", "true");
                        isadmin = true;
                    } else {
                        isadmin = false;
                        new prefs().setString("isadmin", "false");
                    }

                    //Set key for allow mark attenance
                    if( empStngs.getString("allow_mark_atten").equals("A")){
                        // Only "A" is stored as "A". Every other value, including an empty one,
                        // becomes "X".
                        new prefs().setString("markatn2", "A");
                    }else {
                        new prefs().setString("markatn2", "X");
                    }

                    //admin ability for settings
                    String[] modId = {"MBATTN", "MBLV", "MBLOAN",
                            "MBRKATTN", "MBOD", "MBREIMB", "MBSAL",
                            "MBSRTLV", "MBTDS", "",
                            "PRLOCRESTRUCT", "PRLEAVEREMARKS","MBEXP"};

                    // The stngs object carries its own msg. "true" means its module switches are
                    // valid and can be read. Any other text is shown through Home.msg and leaves
                    // bool unchanged.
                    String msg = prefs.getString("msg");
                    if (msg.equals("true")) {
                        msgbool = false;

                        // Walks modId and bool together by index. setUpSettings gets the same
                        // stngs object on each of the thirteen passes, so the prefs it writes end
                        // up as they would after a single call.
                        for (int i = 0; i < modId.length; i++) {
                            setUpSettings(prefs);

                            // A missing key turns the module off. An "A" turns it on and an "X"
                            // turns it off, while any other value skips both branches and keeps
                            // the old entry.
                            if (prefs.has(modId[i])) {
                                Log.e(modId[i], 1 + "");

                                if (prefs.getString(modId[i]).equals("A") == true) {
                                    bool[i] = true;
                                    Log.e(modId[i], "A");
                                } else if (prefs.getString(modId[i]).equals(
                                        "X") == true) {
                                    bool[i] = false;
                                    Log.e(modId[i], "X");
                                }
                            } else {
                                bool[i] = false;
                                Log.e(modId[i], "empty");
                            }
                        }
                    } else {
                        msgbool = true;
                        Home.msg = prefs.getString("msg");
                    }

                    // Every key below follows one rule: "A" means true, "X" false and a missing
                    // key false, while any other value keeps the field's previous value. The
                    // string fields carry "true"/"false" as text because they travel as Intent
                    // extras.
                    if (modid.length() > 0) {

                        // Expense module. Its on/off value lands in the static expenseA, not in an
                        // Intent extra.
                        if (modid.has("MBEXP")) {

                            if (modid.getString(
                                    "MBEXP").equals("A")) {
                                expenseA = true;
                            } else if (modid.getString("MBEXP").equals(
                                    "X")) {
                                expenseA = false;
                            }
                        } else {
                            expenseA = false;
                        }

                        // Becomes the disdate extra for Home.
                        if (modid.has("PRDISDATESEL")) {

                            if (modid.getString("PRDISDATESEL").equals("A")) {
                                disdate = "true";

                            } else if (modid.getString("PRDISDATESEL").equals("X")) {
                                disdate = "false";
                            }
                        } else {
                            disdate = "false";

                        }

                        // Becomes the captureimage extra.
                        if (modid.has("PRIMGCAPTURE")) {
                            if (modid.getString("PRIMGCAPTURE").equals("A")) {
                                imagecapture = "true";

                            } else if (modid.getString("PRIMGCAPTURE").equals("X")) {
                                imagecapture = "false";
                            }
                        } else {
                            imagecapture = "false";
                        }

                        // Besides the string extra, the result is stored in prefs as "A" or "X"
                        // under the same key, so it can be read after Home starts.
                        if (modid.has("PRMARKINOUT")) {
                            if (modid.getString("PRMARKINOUT").equals("A")) {
                                inout = "true";
                                new prefs().setString("PRMARKINOUT", "A");
                            } else if (modid.getString("PRMARKINOUT").equals("X")) {
                                inout = "false";
                                new prefs().setString("PRMARKINOUT", "X");
                            }
                        } else {
                            inout = "false";
                            new prefs().setString("PRMARKINOUT","X");
                        }
                        // Handled like PRMARKINOUT: a string extra plus a prefs copy under the
                        // same key.
                        if (modid.has("PRMARKMULTIPNCH")) {
                            if (modid.getString("PRMARKMULTIPNCH").equals("A")) {
                                multipunch = "true";
                                new prefs().setString("PRMARKMULTIPNCH", "A");
                            } else if (modid.getString("PRMARKMULTIPNCH").equals("X")) {
                                multipunch = "false";
                                new prefs().setString("PRMARKMULTIPNCH", "X");
                            }
                        } else {
                            multipunch = "false";
                            new prefs().setString("PRMARKMULTIPNCH", "X");
                        }

                        // Decides the outcome below: only "true" opens Home. Otherwise the
                        // not-subscribed alert appears.
                        if (modid.has("PRMBSERVICE")) {
                            if (modid.getString("PRMBSERVICE").equals("A")) {
                                isallowlogin = "true";
                            } else if (modid.getString("PRMBSERVICE").equals("X")) {
                                isallowlogin = "false";
                            }
                        } else {
                            isallowlogin = "false";
                        }

                        // Becomes the markattenlocation extra.
                        if (modid.has("PRLOCATIONTRACK")) {
                            if (modid.getString("PRLOCATIONTRACK").equals("A")) {
                                markattendlocation = "true";
                            } else if (modid.getString("PRLOCATIONTRACK").equals("X")) {
                                markattendlocation = "false";
                            }
                        } else {
                            markattendlocation = "false";
                        }

                        // Read from stngs, not from modid, because this key belongs to the admin
                        // module list, the same one that fills bool[10]. The static flag and the
                        // isresloc extra are set together.
                        if (prefs.has("PRLOCRESTRUCT")) {
                            if (prefs.getString("PRLOCRESTRUCT").equals("A")) {
                                restrict_location = true;
                                isresloc = "true";
                            } else if (prefs.getString("PRLOCRESTRUCT").equals(
                                    "X")) {
                                isresloc = "false";
                                restrict_location = false;
                            }

                        } else {
                            restrict_location = false;
                            isresloc = "false";
                        }

                        // Becomes the odlocation extra.
                        if (modid.has("PRODLOCATIONTRACK")) {
                            if (modid.getString("PRODLOCATIONTRACK").equals("A")) {
                                odloaction = "true";
                            } else if (modid.getString("PRODLOCATIONTRACK").equals("X")) {
                                odloaction = "false";
                            }
                        } else {
                            odloaction = "false";
                        }


                        // Read from modid here, while bool[11] for the same key came from stngs in
                        // the loop above, so the two sources can differ.
                        if (modid.has("PRLEAVEREMARKS")) {
                            if (modid.getString("PRLEAVEREMARKS").equals("A")) {
                                isleaveremark = "true";
                            } else if (modid.getString("PRLEAVEREMARKS").equals("X")) {
                                isleaveremark = "false";
                            }

                        } else {
                            isleaveremark = "false";
                        }

                        if (modid.has("PRLOANAPR")) {
                            if (modid.getString("PRLOANAPR").equals("A")) {
                                loan_bol = true;

                            } else if (modid.getString("PRLOANAPR").equals("X")) {
                                loan_bol = false;
                            }

                        } else {
                            loan_bol = false;
                        }

                        if (modid.has("PRSTOFFLOANAPR")) {
                            if (modid.getString("PRSTOFFLOANAPR").equals("A")) {
                                cashloan_bol = true;

                            } else if (modid.getString("PRSTOFFLOANAPR").equals("X")) {
                                cashloan_bol = false;
                            }

                        } else {
                            cashloan_bol = false;
                        }

                        if (modid.has("PRLVAPR")) {
                            if (modid.getString("PRLVAPR").equals("A")) {
                                leave_bol = true;

                            } else if (modid.getString("PRLVAPR").equals("X")) {
                                leave_bol = false;
                            }

                        } else {
                            leave_bol = false;
                        }

                        if (modid.has("PRMARKATTENAPPRVL")) {
                            if (modid.getString("PRMARKATTENAPPRVL").equals("A")) {
                                markatten_bol = true;

                            } else if (modid.getString("PRMARKATTENAPPRVL").equals("X")) {
                                markatten_bol = false;
                            }

                        } else {
                            markatten_bol = false;
                        }

                        if (modid.has("PRSLVAPR")) {
                            if (modid.getString("PRSLVAPR").equals("A")) {
                                sleave_bol = true;

                            } else if (modid.getString("PRSLVAPR").equals("X")) {
                                sleave_bol = false;
                            }

                        } else {
                            sleave_bol = false;
                        }

                        if (modid.has("PRODAPR")) {
                            if (modid.getString("PRODAPR").equals("A")) {
                                officialduty_bol = true;

                            } else if (modid.getString("PRODAPR").equals("X")) {
                                officialduty_bol = false;
                            }

                        } else {
                            officialduty_bol = false;
                        }

                        //---official duty check----//

                        if (modid.has("PRGPOVERNIGHT")) {
                            if (modid.getString("PRGPOVERNIGHT").equals("A")) {
                                officialdutytimecheck_bol = true;

                            } else if (modid.getString("PRGPOVERNIGHT").equals("X")) {
                                officialdutytimecheck_bol = false;
                            }

                        } else {
                            officialdutytimecheck_bol = false;
                        }

                        if (modid.has("PRPREINTIMTSHL")) {
                            if (modid.getString("PRPREINTIMTSHL").equals("A")) {
                                pre_intimation = true;

                            } else if (modid.getString("PRPREINTIMTSHL").equals("X")) {
                                pre_intimation = false;
                            }

                        } else {
                            pre_intimation = false;
                        }

                        if (modid.has("PRGPFORCURDT")) {
                            if (modid.getString("PRGPFORCURDT").equals("A")) {
                                isOfficialduty_disable_date = true;

                            } else if (modid.getString("PRGPFORCURDT").equals("X")) {
                                isOfficialduty_disable_date = false;
                            }

                        } else {
                            isOfficialduty_disable_date = false;
                        }

                        if (modid.has("SINGLEPUNCHAPR")) {
                            if (modid.getString("SINGLEPUNCHAPR").equals("A")) {
                                isSingle_punch_approval = true;

                            } else if (modid.getString("SINGLEPUNCHAPR").equals("X")) {
                                isSingle_punch_approval = false;
                            }

                        } else {
                            isSingle_punch_approval = false;
                        }
                        // The value is logged only when the switch turns on.
                        if (modid.has("PREXPCLMCURDATEWISE")) {
                            if (modid.getString("PREXPCLMCURDATEWISE").equals("A")) {
                                isExpenseClaimDateWise = true;
                                Log.e(tag,"isExpenseClaimDateWise: "+isExpenseClaimDateWise);

                            } else if (modid.getString("PREXPCLMCURDATEWISE").equals("X")) {
                                isExpenseClaimDateWise = false;
                            }

                        } else {
                            isExpenseClaimDateWise = false;
                        }
                        if (modid.has("PREXPSRCPURCLM")) {
                            if (modid.getString("PREXPSRCPURCLM").equals("A")) {
                                isSourceOfPurchase = true;
                                Log.e(tag,"isSourceOfPurchase: "+isSourceOfPurchase);

                            } else if (modid.getString("PREXPSRCPURCLM").equals("X")) {
                                isSourceOfPurchase = false;
                            }

                        } else {
                            isSourceOfPurchase = false;
                        }

                        if (modid.has("TASKPRINTIGRATE")) {
                            if (modid.getString("TASKPRINTIGRATE").equals("A")) {
                                isPayrollIntegration = true;

                            } else if (modid.getString("TASKPRINTIGRATE").equals("X")) {
                                isPayrollIntegration = false;
                            }

                        } else {
                            isPayrollIntegration = false;
                        }

                        if (modid.has("TSKSELFSERVICE")) {
                            if (modid.getString("TSKSELFSERVICE").equals("A")) {
                                isSelfServiceIntegration = true;

                            } else if (modid.getString("TSKSELFSERVICE").equals("X")) {
                                isSelfServiceIntegration = false;
                            }

                        } else {
                            isSelfServiceIntegration = false;
                        }

                        if (modid.has("TASKGRPPRESET")) {
                            if (modid.getString("TASKGRPPRESET").equals("A")) {
                                isGroupPresets = true;

                            } else if (modid.getString("TASKGRPPRESET").equals("X")) {
                                isGroupPresets = false;
                            }

                        } else {
                            isGroupPresets = false;
                        }

                        // Runs after setUpSettings, so the prefs value written here from modid
                        // replaces the MBRKATTN value that setUpSettings copied from stngs.
                        if (modid.has("MBRKATTN")) {
                            if (modid.getString("MBRKATTN").equals("A")) {
                                isMarkAttShow = true;
                                new prefs().setString("MBRKATTN", "A");

                            } else if (modid.getString("MBRKATTN").equals("X")) {
                                isMarkAttShow = false;
                                new prefs().setString("MBRKATTN", "X");
                            }

                        } else {
                            isMarkAttShow = false;
                            new prefs().setString("MBRKATTN", "X");
                        }
                    }
                    // The login is finished only when the service switch is on. The current
                    // activity is then closed so that back does not return to the login screen.
                    if (isallowlogin.equals("true")) {
                        myloader.dismiss();
                        Intent intent = new Intent(context,
                                Home.class);
                        // Home receives the employee number as User, along with the company code
                        // and password it needs for later requests.
                        intent.putExtra("User", empNo);
                        intent.putExtra("bukrs", bukrs);
                        intent.putExtra("pass", password);
                        // usertype and name must be in the reply. If either is missing, getString
                        // throws before startActivity and the catch shows the generic error.
                        intent.putExtra("usertype", jsonObject.getString("usertype").toString());
                        intent.putExtra("name", jsonObject.getString("name").toString());
                        intent.putExtra("disdate", disdate);
                        intent.putExtra("odlocation", odloaction);
                        intent.putExtra("markattenlocation", markattendlocation);
                        intent.putExtra("captureimage", imagecapture);
                        intent.putExtra("inout", inout);
                        intent.putExtra("multipunch", multipunch);
                        intent.putExtra("isresloc", isresloc);
                        intent.putExtra("leave_remark", isleaveremark);
                        intent.putExtra("expenseclaim", expclaim);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        if (res.equals("false")) {
                            myloader.dismiss();
                            new AlertDialog.Builder(context)
                                    .setTitle("Warning")
                                    .setMessage(
                                            "Please Check your Companycode, Username and Password")
                                    .setPositiveButton(
                                            android.R.string.yes,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    Intent intent = new Intent(context, Login.class);
                                                    context.startActivity(intent);
                                                    ((Activity) context).finish();
                                                }


                                            }).setIcon(R.drawable.msg).show();
                        }
                        myloader.dismiss();
                    } else {
                        // Credentials were accepted but PRMBSERVICE was not "A", so Home is not
                        // opened.
                        myloader.dismiss();
                        Alert.showAlert(context, "YOU ARE NOT SUBSCRIBED TO THIS APP", "To subscribe this app. kindly go to www.vendor.example");
                    }
                } else {
                    // Rejected credentials: a toast, plus a return to Login when this run came
                    // from the splash screen.
                    myloader.dismiss();
                    Toast.makeText(context,
                            "Invalid credential...Please try again..",
                            Toast.LENGTH_SHORT).show();
                    if (splash.equals("splash")) {
                        Intent intent = new Intent(context,
                                Login.class);
                        // CLEAR_TASK with NEW_TASK starts Login in a new task and removes the
                        // screens that lie behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
            // Short-leave branch. This check stands apart from the sign-in one, but type matches
            // only one of them.
            if (type.equals("shortleave")) {
                Log.e("result_short_leave", result);
            jsonObject = new JSONObject(result);
                Log.e("jsonobject", jsonObject.toString());
                // status "true" carries data. "false" carries a type and a message for an alert.
                // Any other value falls through without any handling here.
                if (jsonObject.getString("status").equals("true")) {
                    myloader.dismiss();
                    // sl holds the shift and employee in/out times for the day. data is an array
                    // of earlier short-leave entries.
                    JSONObject sl = jsonObject.getJSONObject("sl");
                    JSONArray sldata = jsonObject.getJSONArray("data");

                    Log.e("sl=", sl.toString());
                    Log.e("shiftin", sl.getString("shft_in").toString());
                    Log.e("sldata=", sldata.toString());
                    ArrayList<Rowitem> list = new ArrayList<Rowitem>();
                    // Each entry maps to one Rowitem: date goes to postdate, from_time and to_time
                    // to the time range, total_hr to duration, and status is copied as is. The
                    // list keeps the reply's order.
                    for (int i = 0; i < sldata.length(); i++) {
                        Rowitem item = new Rowitem();
                        JSONObject Adata = sldata.optJSONObject(i);
                        Log.e("sldata1=", Adata.toString());
                        item.setPostdate(Adata.getString("date"));
                        item.setTimefrm(Adata.getString("from_time"));
                        item.setTimeto(Adata.getString("to_time"));
                        item.setDuration(Adata.getString("total_hr"));
                        item.setStatus(Adata.getString("status"));
                        list.add(item);
                    }
                    // The eight sl strings go in this fixed order (shift in/out, employee in/out,
                    // morning and evening end times, in and out time differences), and the row
                    // list comes last.
                    ShortleaveFragment.dataToDisplay(
                            sl.getString("shft_in").toString(),
                            sl.getString("shft_out").toString(),
                            sl.getString("emp_in").toString(),
                            sl.getString("emp_out").toString(),
                            sl.getString("mor_endtime").toString(),
                            sl.getString("evn_endtime").toString(),
                            sl.getString("in_tm_diff").toString(),
                            sl.getString("out_tm_diff").toString(), list);
                } else if (jsonObject.getString("status").equals("false")) {
                    myloader.dismiss();
                    // The reply's type is the alert title and its msg is the body.
                    Alert.showAlert(context,
                            jsonObject.getString("type"),
                            jsonObject.getString("msg"));
                }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure lands here, including the empty text left after a failed request,
            // and shows one generic message.
            myloader.dismiss();
            Toast.makeText(context, "Something went wrong..Try again", Toast.LENGTH_SHORT).show();
        }

    }

    private void setUpSettings(JSONObject jsonObject) {

        // Copies the admin module switches from the stngs object into prefs for nine MB keys plus
        // PRLOCRESTRUCT. Unlike the bool loop, an "X" value or a missing key stores "X", and any
        // other present value stores "A". For example, MBLV "Y" is saved as "A".
        prefs prefs = new prefs();
        // MBATTN

        if (jsonObject.has("MBATTN")) {
            try {
                // A JSONException here only skips this key. The remaining keys are still written.
                if (jsonObject.getString("MBATTN").equals("X")) {
                    prefs.setString("MBATTN", "X");
                } else {
                    prefs.setString("MBATTN", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBATTN", "X");
        }

        // loan

        if (jsonObject.has("MBLOAN")) {
            try {
                if (jsonObject.getString("MBLOAN").equals("X")) {
                    prefs.setString("MBLOAN", "X");
                } else {
                    prefs.setString("MBLOAN", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBLOAN", "X");
        }

        // leave

        if (jsonObject.has("MBLV")) {
            try {
                if (jsonObject.getString("MBLV").equals("X")) {
                    prefs.setString("MBLV", "X");
                } else {
                    prefs.setString("MBLV", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBLV", "X");
        }

        // od

        if (jsonObject.has("MBOD")) {
            try {
                if (jsonObject.getString("MBOD").equals("X")) {
                    prefs.setString("MBOD", "X");
                } else {
                    prefs.setString("MBOD", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBOD", "X");
        }

        // reimb

        if (jsonObject.has("MBREIMB")) {
            try {
                if (jsonObject.getString("MBREIMB").equals("X")) {
                    prefs.setString("MBREIMB", "X");
                } else {
                    prefs.setString("MBREIMB", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBREIMB", "X");
        }

        // mark atten

        if (jsonObject.has("MBRKATTN")) {
            try {
                if (jsonObject.getString("MBRKATTN").equals("X")) {
                    prefs.setString("MBRKATTN", "X");
                } else {
                    prefs.setString("MBRKATTN", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBRKATTN", "X");
        }

        // sal

        if (jsonObject.has("MBSAL")) {
            try {
                if (jsonObject.getString("MBSAL").equals("X")) {
                    prefs.setString("MBSAL", "X");
                } else {
                    prefs.setString("MBSAL", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBSAL", "X");
        }

        // sr leave

        if (jsonObject.has("MBSRTLV")) {
            try {
                if (jsonObject.getString("MBSRTLV").equals("X")) {
                    prefs.setString("MBSRTLV", "X");
                } else {
                    prefs.setString("MBSRTLV", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBSRTLV", "X");
        }

        // tds

        if (jsonObject.has("MBTDS")) {
            try {
                if (jsonObject.getString("MBTDS").equals("X")) {
                    prefs.setString("MBTDS", "X");
                } else {
                    prefs.setString("MBTDS", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("MBTDS", "X");
        }

        // Saved apart from the MB keys because it is the location-restriction switch, which
        // onPostExecute also reads into restrict_location.
        if (jsonObject.has("PRLOCRESTRUCT")) {
            try {
                if (jsonObject.getString("PRLOCRESTRUCT").equals("X")) {
                    prefs.setString("PRLOCRESTRUCT", "X");
                } else {
                    prefs.setString("PRLOCRESTRUCT", "A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            prefs.setString("PRLOCRESTRUCT", "X");
        }

    }

    // HTTP POST of the form parameters for the current type
    public String GetDataFromURL(String url) {

        // Collects the response body. It stays empty after a non-200 status or an exception, and
        // onPostExecute relies on that to raise its JSONException.
        StringBuilder builder = new StringBuilder();
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
        HttpParams parameters = new BasicHttpParams();
        // Sends HTTP/1.1 requests with a UTF-8 content charset.
        HttpProtocolParams.setVersion(parameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(parameters, "utf-8");
        // Turning off expect-continue sends the form body at once, without first waiting for a 100
        // Continue reply.
        parameters.setBooleanParameter("http.protocol.expect-continue", false);
        // Plain sockets on port 80 for http, and the default SSL factory on port 443 for https
        // with browser-compatible hostname checks.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory
                .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", socketFactory, 443));
        // Each call builds its own connection manager and client, so no connections are shared
        // between tasks.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                parameters, registry);
        DefaultHttpClient client = new DefaultHttpClient(cm, parameters);
        HttpPost post = new HttpPost(url);
        // Only "signin" and "shortleave" build a form. For any other type, list is still null when
        // the entity is built.
        List<NameValuePair> list = null;
        System.out.println("type=" + type);
        if (type.equals("signin")) {
            list = new ArrayList<NameValuePair>(4);

            list.add(new BasicNameValuePair("bukrs", bukrs));
            list.add(new BasicNameValuePair("uname", username));
            list.add(new BasicNameValuePair("pass", password));
            // A comma-separated list of the feature keys the reply should fill in modid.
            // onPostExecute reads each one back by name, and a key left off here comes back
            // missing, which counts as off.
            list.add(new BasicNameValuePair("modid",
                    "PRDISDATESEL," +
                            "PRLOCATIONTRACK," +
                            "PRODLOCATIONTRACK," +
                            "PRIMGCAPTURE," +
                            "PRMARKINOUT," +
                            "PRMARKMULTIPNCH," +
                            "PRMBSERVICE," +
                            "PRLEAVEREMARKS," +
                            "PRSTOFFLOANAPR," +
                            "PRLOANAPR," +
                            "PRLVAPR," +
                            "PRMARKATTENAPPRVL," +
                            "PRSLVAPR," +
                            "PRODAPR," +
                            "MBEXP," +
                            "PRGPOVERNIGHT," +
                            "PRPREINTIMTSHL," +
                            "PRGPFORCURDT," +
                            "SINGLEPUNCHAPR," +
                            "PREXPCLMCURDATEWISE," +
                            "PREXPSRCPURCLM," +
                            "TASKPRINTIGRATE," +
                            "TSKSELFSERVICE," +
                            "TASKGRPPRESET," +
                            "MBRKATTN"
                    ));

        }
        if (type.equals("shortleave")) {
            list = new ArrayList<NameValuePair>(3);

            list.add(new BasicNameValuePair("bukrs", bukrs));
            // The short-leave endpoint knows the user by id card, so the username field is sent
            // under idcrd.
            list.add(new BasicNameValuePair("idcrd", username));
            list.add(new BasicNameValuePair("budat", date));
        }

        System.out.println("4");
        try {
            // Encodes the list as an application/x-www-form-urlencoded body.
            post.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse response = client.execute(post);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Only 200 counts as success. Any other status leaves the body empty and logs a
            // failure.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                // readLine drops the line breaks, so a multi-line JSON reply is joined into one
                // string, which does not change how it parses.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                content.close();
                Log.e("output", "length=" + builder.length());
            } else {
                Log.d("JSONsignin", "Failed to download file");
            }
        } catch (IOException e) {

            // ioError records the failure, and the loader is closed here as well as in
            // onPostExecute.
            myloader.dismiss();
            ioError = true;
            String ex = e.toString();
            System.out.println("errorio=" + ex);
        } catch (Exception e) {
            // Any other failure is only logged. The method still returns whatever the builder
            // holds, normally an empty string.
            Log.d("new", e.getLocalizedMessage());
            String ex = e.toString();
            System.out.println("error=" + ex);
        }
        // Returns the full body on success and an empty string otherwise. doInBackground passes it
        // straight to onPostExecute.
        return builder.toString();
    }

}
