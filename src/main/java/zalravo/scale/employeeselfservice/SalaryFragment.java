/*
 * Shows one employee's salary breakdown for a month and year picked by the user. onCreateView
 * binds the summary views and opens the picker from search() right away. Pressing Search there
 * stores the month number and year in currentmonth and currentyear and starts two background
 * POSTs. SalaryAsync fills the four totals and copies every salary component into String fields,
 * and SettingAsync stores the overtime flag in settingOT. Tapping a summary row later builds a
 * popup from those stored strings, where compare hides any row whose value is "0.00", and the
 * verify button passes the same month and year on to SalaryVerifyFragment.
 */
package zalravo.scale.employeeselfservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields fall into three groups: views from the main layout, bound once in onCreateView; views
 * inside a popup, bound again each time that popup opens; and Strings copied from the last
 * successful salary response, which the popups read when they are opened.
 */
public class SalaryFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Of these, gross, net, earning, deduction and search come from the main layout. The rest are
     * bound from the gross or earnings popup each time it opens, so they always point at the most
     * recently created dialog.
     */
    TextView earning, net, gross, deduction, search, present, shifthours, workinghours, othours,developementfix,
    developementallow,shoefix,shoeallow,foodfix,foodallow,educationfix, educationallow, magazinefix, magazineallow,specialfix,specialallow,
    washingfix,washingallow,otherfix,otherallow,uniformfix,uniformallow,basic,conv,ot,hra,arrear;
    /**
     * Bound from the deductions popup, except basfix, hrafix, medicalfix and confix, which come
     * from the gross popup. Each is bound again whenever its dialog is built.
     */
    TextView insuranceded, vpf, loanded,loanprincipal,loaninterest,billded,advanceded, monthlyfixded, monthly, tdsded, mobileded, pinded, ltaded, lvded, pftax, pfemp, esiemp, fineded, miscded, otherded, ewf,
            lunchded, basfix, hrafix, medicalfix, confix;
    /**
     * gsalary, netpayable, totalearning, totaldeduction, first and second belong to the main
     * layout. All the others are rows inside popups whose visibility compare switches.
     */
    LinearLayout gsalary, netpayable, totalearning, totaldeduction, first, second, insurrancelayout, insurancelayout, lltax, pflayout, esilayout, ewflayout, finelayout, misclayout, orherlayout, loanlayout, lunchlayout,developmentlayout,
            pinlayout, mobilelayout, ltalayout, lvlayout, monthlylayout, tdslayout, monthlyfixlayout, advancelayout, loaninterestlayout,
            principallayout, billlayout, vpflayout, medicallayout,shoelayout,foodlayout,educationlayout,magazinelayout,speciallayout,uniformlayout,washinglayout,otherlayout;
    /**
     * Bound again from a new picker dialog on every search() call, so the reset and search
     * listeners read the spinners of the dialog that is currently open.
     */
    Spinner year, month;
    /**
     * Set by either task when the request throws an IOException, and cleared when a search starts.
     * It is read in onPostExecute to show the connection toast.
     */
    boolean io=false;
    /**
     * Captured once in onCreateView. The picker's reset button reads this instance, not the live
     * clock, so it returns to the month and year at which the view was created.
     */
    Calendar now;
    ProgressDialog myloader;

    /**
     * Static, so one value is shared by every instance and can be read from other classes. It is
     * set false when the view is created and true when verify is tapped.
     */
    static boolean onclick;

    Button verify;
    /**
     * The month is kept as "1" to "12" with no leading zero, and the year as its four-digit
     * string. Both start at today's values, are replaced by the picker's choice on Search, and are
     * sent as request fields and as arguments to the verify screen.
     */
    String currentmonth, currentyear;
    /**
     * medicalallow is bound from the earnings popup.
     */
    TextView medicalallow, aln;
    /**
     * Values for the net payable popup: an attendance summary string plus shift, working and
     * overtime hours, all shown exactly as received.
     */
    String npresent, nshifthours, nworkinghours, nothours;
    /**
     * Deduction amounts from the salary response. The deductions popup reads them in the same
     * order as its layout list.
     */
    String dlvded, dltaded, dlunchded, dmobileded, dpinded, desiemp, dpfemp, dptax, dfineded, dmiscded, dotherded, dloanded, dmonthly, dtdsded, dewf, dmonthlyfix, dadvanceded,
            dvpf, dloaninterest, dloanprincipal, dbillded, dinsuranceded;
    /**
     * Earned amounts for the selected month, shown in the earnings popup.
     */
    String ebasic, econv, ehra, eot, euniformallow, emedicalallow, eeducation, emagazine, earrear,especial,ewashing,eother,edevelopement,eshoe,efood;
    /**
     * Fixed monthly amounts, shown in the gross salary popup.
     */
    String fixbas, fixhra, fixcon,fixshoe,fixfood,gmedical,geducation,gmagazine,fixspecial,fixuniform,fixwashing,fixother,fixdevelopement;
    /**
     * Receives the "ALN" entry of the salary response.
     */
    String galn;
    /**
     * Stays "" until SettingAsync gets a true status. Popups read it when they open, and overtime
     * rows are shown only when it equals exactly "X". So if the setting request is slow or fails,
     * overtime stays hidden.
     */
    private String settingOT = "";
    private String mParam1;
    private String mParam2;
    /**
     * Nothing in this class assigns it. onDetach clears it, and onButtonPressed forwards to it
     * only when it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, and the
     * verify handler also relies on one for Class.newInstance.
     */
    public SalaryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SalaryFragment.
     */
    public static SalaryFragment newInstance(String param1, String param2) {
        // Values go into the arguments Bundle rather than constructor fields, because the
        // framework restores the arguments when it recreates the fragment.
        SalaryFragment fragment = new SalaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was created without setArguments, for
        // example through the empty constructor. In that case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_salary, container, false);
        // These lookups come from rootView, so they stay valid for as long as this fragment's view
        // exists.
        gross = (TextView) rootView.findViewById(R.id.gross);
        net = (TextView) rootView.findViewById(R.id.net);
        earning = (TextView) rootView.findViewById(R.id.earning);
        deduction = (TextView) rootView.findViewById(R.id.deduction);
        search = (TextView) rootView.findViewById(R.id.search);
        gsalary = (LinearLayout) rootView.findViewById(R.id.gsalary);
        netpayable = (LinearLayout) rootView.findViewById(R.id.netpayable);
        totalearning = (LinearLayout) rootView.findViewById(R.id.totalearning);
        totaldeduction = (LinearLayout) rootView.findViewById(R.id.totaldeduction);
        // SalaryAsync makes first, second and verify visible once a response comes back with
        // status "true". Until then, their visibility is whatever the layout sets.
        first = (LinearLayout) rootView.findViewById(R.id.first);
        second = (LinearLayout) rootView.findViewById(R.id.second);

        verify = (Button) rootView.findViewById(R.id.verify);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. For example, March is 2 in
        // Calendar and becomes "3" here.
        now = Calendar.getInstance();
        currentmonth = String.valueOf(now.get(Calendar.MONTH) + 1);
        currentyear = String.valueOf(now.get(Calendar.YEAR));

        onclick=false;

        // Clears Home's static backpresstoexit flag every time this view is created.
        Home.backpresstoexit=false;

        // Opens the month and year picker at once. No request is sent until the Search button
        // inside that dialog is pressed.
        search();
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raised before the fragment is replaced, so the static flag is already true when
                // the next screen starts.
                onclick=true;
                Fragment fr = null;


                try {
                    // Reflective creation goes through the public no-argument constructor. If it
                    // throws, fr stays null and the click does nothing beyond printing the stack
                    // trace.
                    fr = SalaryVerifyFragment.class.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();

                }


                if (fr != null)
                {
                    // Sends the month and year of the last search, or today's if nothing has been
                    // searched yet. After choosing March, for instance, "month" is "3".
                    Bundle args = new Bundle();
                    args.putString("month", currentmonth);
                    args.putString("year", currentyear);
                    fr.setArguments(args);
                    // replace removes this fragment from content_frame. No back stack entry is
                    // added.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fr).commit();

                }// Insert the fragment by replacing any existing fragment

            }
        });
        // Gross salary popup, filled from the fixed amounts that the last salary response stored.
        gsalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A title-less dialog whose window is widened to the parent width with
                // wrap-content height. The other three popups and the picker use the same setup.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.gross_salary_popup);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                // Rebinding the shared fields to this new dialog's views means later setText calls
                // affect only the popup being built now.
                basfix = (TextView) dialog.findViewById(R.id.basfix);
                hrafix = (TextView) dialog.findViewById(R.id.hrafix);
                confix = (TextView) dialog.findViewById(R.id.confix);
                medicalfix = (TextView) dialog.findViewById(R.id.medical);
                educationfix=(TextView) dialog.findViewById(R.id.education);
                magazinefix=(TextView) dialog.findViewById(R.id.magazine);
                specialfix=(TextView) dialog.findViewById(R.id.special);
                washingfix=(TextView) dialog.findViewById(R.id.washing);
                otherfix=(TextView) dialog.findViewById(R.id.other);
                developementfix=(TextView) dialog.findViewById(R.id.development);
                shoefix=(TextView)dialog.findViewById(R.id.shoe);
                foodfix=(TextView)dialog.findViewById(R.id.food);
                uniformfix=(TextView)dialog.findViewById(R.id.uniform);


                medicallayout = (LinearLayout) dialog.findViewById(R.id.medicallayout);
                educationlayout=(LinearLayout)dialog.findViewById(R.id.educationlayout);
                magazinelayout=(LinearLayout)dialog.findViewById(R.id.magazinelayout);
                speciallayout=(LinearLayout)dialog.findViewById(R.id.speciallayout);
                uniformlayout=(LinearLayout)dialog.findViewById(R.id.uniformlayout);
                washinglayout=(LinearLayout)dialog.findViewById(R.id.washinglayout);
                otherlayout=(LinearLayout)dialog.findViewById(R.id.otherlayout);
                developmentlayout=(LinearLayout)dialog.findViewById(R.id.developmentlayout);
                shoelayout=(LinearLayout)dialog.findViewById(R.id.shoelayout);
                foodlayout=(LinearLayout)dialog.findViewById(R.id.foodlayout);


                // Basic, HRA and conveyance are always shown. Only the ten allowance rows below
                // can be hidden.
                basfix.setText(fixbas);
                hrafix.setText(fixhra);
                confix.setText(fixcon);

                // fixlayout and fixvalue are parallel lists: entry i of one pairs with entry i of
                // the other. Both must be appended in the same order. For example, index 0 pairs
                // the medical row with gmedical, and index 9 pairs the food row with fixfood.
                ArrayList<LinearLayout> fixlayout = new ArrayList<>();
                ArrayList<String> fixvalue = new ArrayList<>();
                fixlayout.add(medicallayout);
                fixlayout.add(educationlayout);
                fixlayout.add(magazinelayout);
                fixlayout.add(speciallayout);
                fixlayout.add(uniformlayout);
                fixlayout.add(washinglayout);
                fixlayout.add(otherlayout);
                fixlayout.add(developmentlayout);
                fixlayout.add(shoelayout);
                fixlayout.add(foodlayout);

                Log.e("education", geducation);
                fixvalue.add(gmedical);
                fixvalue.add(geducation);
                fixvalue.add(gmagazine);
                fixvalue.add(fixspecial);
                fixvalue.add(fixuniform);
                fixvalue.add(fixwashing);
                fixvalue.add(fixother);
                fixvalue.add(fixdevelopement);
                fixvalue.add(fixshoe);
                fixvalue.add(fixfood);
                // Each row is hidden when its paired value is exactly "0.00" and shown otherwise.
                for (int i = 0; i < fixlayout.size(); i++) {
                    compare(fixlayout.get(i), fixvalue.get(i));
                }

                // Text is set whether or not its row was hidden.
                medicalfix.setText(gmedical);
                educationfix.setText(geducation);
                magazinefix.setText(gmagazine);
                specialfix.setText(fixspecial);
                washingfix.setText(fixwashing);
                otherfix.setText(fixother);
                developementfix.setText(fixdevelopement);
                shoefix.setText(fixshoe);
                foodfix.setText(fixfood);
                uniformfix.setText(fixuniform);


                dialog.show();

            }
        });
        // Net payable popup, showing attendance and hour figures rather than amounts.
        netpayable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.netpayable_popup);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                present = (TextView) dialog.findViewById(R.id.present);
                shifthours = (TextView) dialog.findViewById(R.id.shifthours);
                workinghours = (TextView) dialog.findViewById(R.id.workinghours);
                othours = (TextView) dialog.findViewById(R.id.othours);

                LinearLayout ll_overtime = (LinearLayout) dialog.findViewById(R.id.ll_ot);


                // Only "X" shows both the overtime row and its hours text. Any other value,
                // including the initial "" before SettingAsync returns, hides them.
                if (settingOT.equals("X")) {
                    ll_overtime.setVisibility(View.VISIBLE);
                 othours.setVisibility(View.VISIBLE);
                }else{
                    ll_overtime.setVisibility(View.GONE);
                    othours.setVisibility(View.GONE);

                }



                // Texts are set even when the overtime views are hidden.
                present.setText(npresent);
                shifthours.setText(nshifthours);
                workinghours.setText(nworkinghours);
                othours.setText(nothours);

                dialog.show();

            }
        });
        // Earnings popup, which pairs each optional earning row with its amount from the last
        // response.
        totalearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.totalearning_popup);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                basic = (TextView) dialog.findViewById(R.id.basic);
                hra = (TextView) dialog.findViewById(R.id.hra);
                conv = (TextView) dialog.findViewById(R.id.conv);
                ot = (TextView) dialog.findViewById(R.id.ot);
                uniformallow = (TextView) dialog.findViewById(R.id.uniformallow);
                medicalallow = (TextView) dialog.findViewById(R.id.medical_allow);
                educationallow = (TextView) dialog.findViewById(R.id.educationallow);
                magazineallow = (TextView) dialog.findViewById(R.id.magazineallow);
                arrear=(TextView) dialog.findViewById(R.id.arrear);
                specialallow=(TextView) dialog.findViewById(R.id.special);
                washingallow=(TextView) dialog.findViewById(R.id.washing);
                otherallow=(TextView) dialog.findViewById(R.id.other);
                developementallow=(TextView) dialog.findViewById(R.id.development);
                shoeallow=(TextView)dialog.findViewById(R.id.shoe);
                foodallow=(TextView)dialog.findViewById(R.id.food);

                // These locals have the same names as fields, so the rows of this popup do not
                // overwrite the gross popup's field references.
                LinearLayout medicallayout = (LinearLayout) dialog.findViewById(R.id.medicallayout);
                LinearLayout educationlayout=(LinearLayout)dialog.findViewById(R.id.educationlayout);
                LinearLayout magazinelayout=(LinearLayout)dialog.findViewById(R.id.magazinelayout);
                LinearLayout speciallayout=(LinearLayout)dialog.findViewById(R.id.speciallayout);
                LinearLayout uniformlayout=(LinearLayout)dialog.findViewById(R.id.uniformlayout);
                LinearLayout washinglayout=(LinearLayout)dialog.findViewById(R.id.washinglayout);
                LinearLayout otherlayout=(LinearLayout)dialog.findViewById(R.id.otherlayout);
                LinearLayout developmentlayout=(LinearLayout)dialog.findViewById(R.id.developmentlayout);
                LinearLayout shoelayout=(LinearLayout)dialog.findViewById(R.id.shoelayout);
                LinearLayout foodlayout=(LinearLayout)dialog.findViewById(R.id.foodlayout);
                LinearLayout arrearlayout=(LinearLayout)dialog.findViewById(R.id.arrearlayout);
                LinearLayout overtimelayout=(LinearLayout)dialog.findViewById(R.id.overtimelayout);




                // These are parallel lists like those in the gross popup. They hold 11 entries
                // normally and 12 when overtime is on, with the last index pairing overtimelayout
                // with eot.
                ArrayList<LinearLayout> earninglayout = new ArrayList<>();
                ArrayList<String> earningvalue = new ArrayList<>();
                earninglayout.add(medicallayout);
                earninglayout.add(educationlayout);
                earninglayout.add(magazinelayout);
                earninglayout.add(speciallayout);
                earninglayout.add(uniformlayout);
                earninglayout.add(washinglayout);
                earninglayout.add(otherlayout);
                earninglayout.add(developmentlayout);
                earninglayout.add(shoelayout);
                earninglayout.add(foodlayout);
                earninglayout.add(arrearlayout);
                // The overtime row and its value (added below) are appended under the same
                // condition, so both lists keep equal length. Without "X", overtimelayout keeps
                // the visibility set by its layout.
                if(settingOT.equals("X")){
                    earninglayout.add(overtimelayout);
                }

                earningvalue.add(emedicalallow);
                earningvalue.add(eeducation);
                earningvalue.add(emagazine);
                earningvalue.add(especial);
                earningvalue.add(euniformallow);
                earningvalue.add(ewashing);
                earningvalue.add(eother);
                earningvalue.add(edevelopement);
                earningvalue.add(eshoe);
                earningvalue.add(efood);
                earningvalue.add(earrear);
                if(settingOT.equals("X")){
                    earningvalue.add(eot);
                }

                for (int i = 0; i < earninglayout.size(); i++) {
                    compare(earninglayout.get(i), earningvalue.get(i));
                }

                // Basic, conveyance and HRA always get text. ot gets text only when overtime is
                // on.
                basic.setText(ebasic);
                conv.setText(econv);
                hra.setText(ehra);
                if(settingOT.equals("X")){
                    ot.setText(eot);}
                uniformallow.setText(euniformallow);
                medicalallow.setText(emedicalallow);
                educationallow.setText(eeducation);
                magazineallow.setText(emagazine);
                arrear.setText(earrear);
                specialallow.setText(especial);
                washingallow.setText(ewashing);
                otherallow.setText(eother);
                developementallow.setText(edevelopement);
                shoeallow.setText(eshoe);
                foodallow.setText(efood);

                dialog.show();

            }
        });
        // Deductions popup, which pairs 22 optional rows with the deduction amounts from the last
        // response.
        totaldeduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.totaldeduction_popup);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                monthlylayout = (LinearLayout) dialog.findViewById(R.id.monthlylayout);
                insurancelayout = (LinearLayout) dialog.findViewById(R.id.insurrancelayout);
                vpflayout = (LinearLayout) dialog.findViewById(R.id.vpflayout);
                pftax = (TextView) dialog.findViewById(R.id.pftax);
                pfemp = (TextView) dialog.findViewById(R.id.pfemp);
                esiemp = (TextView) dialog.findViewById(R.id.esiemp);
                ewf = (TextView) dialog.findViewById(R.id.ewf);
                fineded = (TextView) dialog.findViewById(R.id.fineded);
                miscded = (TextView) dialog.findViewById(R.id.miscded);
                otherded = (TextView) dialog.findViewById(R.id.otherded);
                loanded = (TextView) dialog.findViewById(R.id.loanded);
                lunchded = (TextView) dialog.findViewById(R.id.lunchded);
                pinded = (TextView) dialog.findViewById(R.id.pinded);
                mobileded = (TextView) dialog.findViewById(R.id.mobileded);
                ltaded = (TextView) dialog.findViewById(R.id.ltaded);
                lvded = (TextView) dialog.findViewById(R.id.lvded);
                loanprincipal=(TextView)dialog.findViewById(R.id.loanprincipal);
                loaninterest=(TextView)dialog.findViewById(R.id.loaninterest);
                billded=(TextView)dialog.findViewById(R.id.billded);
                advanceded=(TextView)dialog.findViewById(R.id.advanceded);
                insuranceded = (TextView) dialog.findViewById(R.id.insurranceded);
                tdsded = (TextView) dialog.findViewById(R.id.tdsded);
                monthlyfixded = (TextView) dialog.findViewById(R.id.monthlyfixded);
                monthly = (TextView) dialog.findViewById(R.id.monthlyded);
                vpf = (TextView) dialog.findViewById(R.id.vpf);

                lltax = (LinearLayout) dialog.findViewById(R.id.lltax);
                pflayout = (LinearLayout) dialog.findViewById(R.id.pflayout);
                esilayout = (LinearLayout) dialog.findViewById(R.id.esilayout);
                ewflayout = (LinearLayout) dialog.findViewById(R.id.ewflayout);
                finelayout = (LinearLayout) dialog.findViewById(R.id.finelayout);
                misclayout = (LinearLayout) dialog.findViewById(R.id.misclayout);
                orherlayout = (LinearLayout) dialog.findViewById(R.id.orherlayout);
                loanlayout = (LinearLayout) dialog.findViewById(R.id.loanlayout);
                lunchlayout = (LinearLayout) dialog.findViewById(R.id.lunchlayout);
                pinlayout = (LinearLayout) dialog.findViewById(R.id.pinlayout);
                mobilelayout = (LinearLayout) dialog.findViewById(R.id.mobilelayout);
                ltalayout = (LinearLayout) dialog.findViewById(R.id.ltalayout);
                lvlayout = (LinearLayout) dialog.findViewById(R.id.lvlayout);
                billlayout=(LinearLayout)dialog.findViewById(R.id.billlayout);
                principallayout=(LinearLayout)dialog.findViewById(R.id.principallayout);
                loaninterestlayout=(LinearLayout)dialog.findViewById(R.id.loaninterestlayout);
                advancelayout=(LinearLayout)dialog.findViewById(R.id.advancelayout);
                monthlyfixlayout=(LinearLayout)dialog.findViewById(R.id.monthlyfixlayout);
                tdslayout=(LinearLayout)dialog.findViewById(R.id.tdslayout);

                // These are parallel lists of 22 entries each, and their order must match. For
                // example, index 0 pairs lltax with dptax, index 14 pairs principallayout with
                // dloanprincipal, and index 21 pairs vpflayout with dvpf.
                ArrayList<LinearLayout> deductionlayout = new ArrayList<>();
                ArrayList<String> deductionvalue = new ArrayList<>();
                deductionlayout.add(lltax);
                deductionlayout.add(pflayout);
                deductionlayout.add(esilayout);
                deductionlayout.add(ewflayout);
                deductionlayout.add(finelayout);
                deductionlayout.add(misclayout);
                deductionlayout.add(orherlayout);
                deductionlayout.add(loanlayout);
                deductionlayout.add(lunchlayout);
                deductionlayout.add(pinlayout);
                deductionlayout.add(mobilelayout);
                deductionlayout.add(ltalayout);
                deductionlayout.add(lvlayout);
                deductionlayout.add(billlayout);
                deductionlayout.add(principallayout);
                deductionlayout.add(loaninterestlayout);
                deductionlayout.add(advancelayout);
                deductionlayout.add(monthlyfixlayout);
                deductionlayout.add(tdslayout);
                deductionlayout.add(insurancelayout);
                deductionlayout.add(monthlylayout);
                deductionlayout.add(vpflayout);

                deductionvalue.add(dptax);
                deductionvalue.add(dpfemp);
                deductionvalue.add(desiemp);
                deductionvalue.add(dewf);
                deductionvalue.add(dfineded);
                deductionvalue.add(dmiscded);
                deductionvalue.add(dotherded);
                deductionvalue.add(dloanded);
                deductionvalue.add(dlunchded);
                deductionvalue.add(dpinded);
                deductionvalue.add(dmobileded);
                deductionvalue.add(dltaded);
                deductionvalue.add(dlvded);
                deductionvalue.add(dbillded);
                deductionvalue.add(dloanprincipal);
                deductionvalue.add(dloaninterest);
                deductionvalue.add(dadvanceded);
                deductionvalue.add(dmonthlyfix);
                deductionvalue.add(dtdsded);
                deductionvalue.add(dinsuranceded);
                deductionvalue.add(dmonthly);
                deductionvalue.add(dvpf);

                for (int j = 0; j < deductionlayout.size(); j++) {
                    compare(deductionlayout.get(j), deductionvalue.get(j));
                }

                // Text is set on every deduction view, including those compare just hid.
                pftax.setText(dptax);
                pfemp.setText(dpfemp);
                esiemp.setText(desiemp);
                ewf.setText(dewf);
                fineded.setText(dfineded);
                miscded.setText(dmiscded);
                otherded.setText(dotherded);
                loanded.setText(dloanded);
                lunchded.setText(dlunchded);
                pinded.setText(dpinded);
                mobileded.setText(dmobileded);
                ltaded.setText(dltaded);
                lvded.setText(dlvded);
                loaninterest.setText(dloaninterest);
                loanprincipal.setText(dloanprincipal);
                billded.setText(dbillded);
                monthlyfixded.setText(dmonthlyfix);
                advanceded.setText(dadvanceded);
                insuranceded.setText(dinsuranceded);
                tdsded.setText(dtdsded);
                monthly.setText(dmonthly);
                vpf.setText(dvpf);
                dialog.show();

            }
        });

        // Tapping the search label opens a fresh picker, preselected on the last searched period.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        return rootView;
    }

    /**
     * Forwards a Uri to the host's listener, if one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener stops the fragment from holding on to the activity it was detached
        // from.
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        // The cast assumes the host activity is Home. The title is set again on every resume.
        super.onResume();
        ((Home) getActivity()).getSupportActionBar().setTitle("Salary");
    }

    /**
     * Builds a new picker dialog on each call. Search turns the spinner choice into currentmonth
     * and currentyear, starts both requests when a connection is available, and dismisses the
     * dialog. Reset only changes the spinners.
     */
    public void search() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.attend_search);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        year = (Spinner) dialog.findViewById(R.id.year);
        month = (Spinner) dialog.findViewById(R.id.month);
        Button btnsearch = (Button) dialog.findViewById(R.id.search);
        Button btnreset = (Button) dialog.findViewById(R.id.reset);

        // The year spinner runs up to the current year. indexOf matches currentyear by string
        // equality.
        final ArrayList<String> yearlist = new ArrayList<>();
        final ArrayList<String> monthlist = new ArrayList<>();
        // Six fixed years come first, then the loop adds one entry for each later year up to the
        // clock's current year.
        yearlist.add("2015");
        yearlist.add("2016");
        yearlist.add("2017");
        yearlist.add("2018");
        yearlist.add("2019");
        yearlist.add("2020");
        for (int y = 2021; y <= Calendar.getInstance().get(Calendar.YEAR); y++) yearlist.add(String.valueOf(y));

        // The names are listed in calendar order, so a month's index is its number minus one. Both
        // the preselection and the search mapping depend on that.
        monthlist.add("January");
        monthlist.add("February");
        monthlist.add("March");
        monthlist.add("April");
        monthlist.add("May");
        monthlist.add("June");
        monthlist.add("July");
        monthlist.add("August");
        monthlist.add("September");
        monthlist.add("October");
        monthlist.add("November");
        monthlist.add("December");

        // Both spinners use the platform's simple item and dropdown layouts backed by the lists
        // above.
        ArrayAdapter<String> yrAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, yearlist);
        yrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year.setAdapter(yrAdapter);


        // Creating adapter for spinner
        ArrayAdapter<String> mnAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, monthlist);
        mnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        month.setAdapter(mnAdapter);

        // currentyear holds the last searched year, so reopening the picker starts on that year
        // rather than on today's.
        year.setSelection(yearlist.indexOf(currentyear));

        // This maps the numeric currentmonth to its name. It works out to selecting index
        // currentmonth minus 1: "3" selects March at index 2.
        if (currentmonth.equals("1")) {
            month.setSelection(monthlist.indexOf("January"));
        }
        if (currentmonth.equals("2")) {
            month.setSelection(monthlist.indexOf("February"));
        }
        if (currentmonth.equals("3")) {
            month.setSelection(monthlist.indexOf("March"));
        }
        if (currentmonth.equals("4")) {
            month.setSelection(monthlist.indexOf("April"));
        }
        if (currentmonth.equals("5")) {
            month.setSelection(monthlist.indexOf("May"));
        }
        if (currentmonth.equals("6")) {
            month.setSelection(monthlist.indexOf("June"));
        }
        if (currentmonth.equals("7")) {
            month.setSelection(monthlist.indexOf("July"));
        }
        if (currentmonth.equals("8")) {
            month.setSelection(monthlist.indexOf("August"));
        }
        if (currentmonth.equals("9")) {
            month.setSelection(monthlist.indexOf("September"));
        }
        if (currentmonth.equals("10")) {
            month.setSelection(monthlist.indexOf("October"));
        }
        if (currentmonth.equals("11")) {
            month.setSelection(monthlist.indexOf("November"));
        }
        if (currentmonth.equals("12")) {
            month.setSelection(monthlist.indexOf("December"));
        }

        // Resets both spinners to the month and year in now, without sending any request.
        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Computed the same way as in onCreateView, from the same Calendar, so the reset
                // matches the period at view creation.
                String resetmonth = String.valueOf(now.get(Calendar.MONTH) + 1);
                String resetyear = String.valueOf(now.get(Calendar.YEAR));
                year.setSelection(yearlist.indexOf(resetyear));

                if (resetmonth.equals("1")) {
                    month.setSelection(monthlist.indexOf("January"));
                }
                if (resetmonth.equals("2")) {
                    month.setSelection(monthlist.indexOf("February"));
                }
                if (resetmonth.equals("3")) {
                    month.setSelection(monthlist.indexOf("March"));
                }
                if (resetmonth.equals("4")) {
                    month.setSelection(monthlist.indexOf("April"));
                }
                if (resetmonth.equals("5")) {
                    month.setSelection(monthlist.indexOf("May"));
                }
                if (resetmonth.equals("6")) {
                    month.setSelection(monthlist.indexOf("June"));
                }
                if (resetmonth.equals("7")) {
                    month.setSelection(monthlist.indexOf("July"));
                }
                if (resetmonth.equals("8")) {
                    month.setSelection(monthlist.indexOf("August"));
                }
                if (resetmonth.equals("9")) {
                    month.setSelection(monthlist.indexOf("September"));
                }
                if (resetmonth.equals("10")) {
                    month.setSelection(monthlist.indexOf("October"));
                }
                if (resetmonth.equals("11")) {
                    month.setSelection(monthlist.indexOf("November"));
                }
                if (resetmonth.equals("12")) {
                    month.setSelection(monthlist.indexOf("December"));
                }
            }
        });
        // Converts the selected month name back to its number string, for example "October" to
        // "10", before any request is made.
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (month.getSelectedItem().toString().equals("January")) {
                    currentmonth = "1";

                }
                if (month.getSelectedItem().toString().equals("February")) {
                    currentmonth = "2";
                }
                if (month.getSelectedItem().toString().equals("March")) {
                    currentmonth = "3";
                }
                if (month.getSelectedItem().toString().equals("April")) {
                    currentmonth = "4";
                }
                if (month.getSelectedItem().toString().equals("May")) {
                    currentmonth = "5";
                }
                if (month.getSelectedItem().toString().equals("June")) {
                    currentmonth = "6";
                }
                if (month.getSelectedItem().toString().equals("July")) {
                    currentmonth = "7";
                }
                if (month.getSelectedItem().toString().equals("August")) {
                    currentmonth = "8";
                }
                if (month.getSelectedItem().toString().equals("September")) {
                    currentmonth = "9";
                }
                if (month.getSelectedItem().toString().equals("October")) {
                    currentmonth = "10";
                }
                if (month.getSelectedItem().toString().equals("November")) {
                    currentmonth = "11";
                }
                if (month.getSelectedItem().toString().equals("December")) {
                    currentmonth = "12";
                }
                Log.e("selected month", month.getSelectedItem().toString());
                Log.e("cmonth", currentmonth);

                // The year string goes to the request exactly as shown in the spinner.
                currentyear = year.getSelectedItem().toString();
                // Both requests start only when the connectivity check passes. Otherwise a toast
                // appears and the previous values stay in place.
                if (ShortleaveFragment.isOnline(getActivity())) {
                    // The two tasks run independently and can finish in either order. The salary
                    // request sends company, id, year and month, while the setting request sends
                    // only the company code. The base URL comes from prefs and defaults to "".
                    SalaryAsync asyncsalary = new SalaryAsync();
                    asyncsalary.execute(new prefs().getString("baseurl", "") + "/we_get_salary_info");
                    SettingAsync asinngsetting=new SettingAsync();
                    asinngsetting.execute(new prefs().getString("baseurl", "") + "/andrd_sal_setting");
                }
                else

                {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }


                // The picker closes whether or not a request was started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the layout when s is exactly "0.00" and shows it otherwise. The comparison is on
     * strings, so "0", "0.0" or "" leave the row visible. For example, "0.00" gives GONE and
     * "125.50" gives VISIBLE.
     */
    public void compare(LinearLayout layout, String s) {
        Log.e("value", "/" + s+ "/" + layout);
        if ((s.equals("0.00"))) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the salary of currentmonth and currentyear, fills the totals, and copies each
     * component into the fields the popups read.
     */
    public class SalaryAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            // Shows Home's shared loader and clears io before the request, so a failure from an
            // earlier run cannot trigger the toast this time.
            Home.myloader.show();
            io = false;
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            // Runs on a worker thread. The result is the response body, or "" when the status is
            // not 200 or the request throws before anything is read.
            return GetDataFromURL(params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");
            // The loader is dismissed first, so it closes even if the activity is gone or parsing
            // fails.
            Home.myloader.dismiss();
            super.onPostExecute(result);
            // getActivity is null when the fragment was detached while the request ran. Returning
            // here avoids touching views or showing dialogs without a host.
            if (getActivity() == null) return;

            try {
                // The toast appears but parsing still goes ahead. An empty body then makes the
                // JSONObject constructor throw, and the catch below only logs it, so no view
                // changes.
                if(io) {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }

                Log.e("result", result);
                JSONObject jsonobject1 = new JSONObject(result);
                Log.e("jsonobject1", jsonobject1.toString());

                // "true" fills the screen and "false" shows the server message. Any other status
                // value leaves everything unchanged.
                if (jsonobject1.getString("status").equals("true")) {
                    JSONObject jsonobject = jsonobject1.getJSONObject("data");
                    Log.e("jsonobject", jsonobject.toString());

                    Log.e("1543", jsonobject.toString());

                    // These containers become visible only after a successful response for the
                    // chosen period.
                    first.setVisibility(LinearLayout.VISIBLE);
                    second.setVisibility(LinearLayout.VISIBLE);
                    verify.setVisibility(Button.VISIBLE);

                    // The four totals are written straight into the summary views. Everything
                    // below is only stored for the popups.
                    net.setText(jsonobject.getString("Net Payable"));
                    gross.setText(jsonobject.getString("Gross Salary"));
                    deduction.setText(jsonobject.getString("Total Deductions"));
                    earning.setText(jsonobject.getString("Total Earning"));

                    // getString throws JSONException for a missing key. That stops the remaining
                    // assignments, and fields not yet reached keep their values from the previous
                    // response.
                    fixbas = jsonobject.getString("Bas(Fix)");
                    fixcon = jsonobject.getString("Con(Fix)");
                    fixhra = jsonobject.getString("HRA(Fix)");
                    galn = jsonobject.getString("ALN");
                    gmedical=jsonobject.getString("Medical Allow.(fix)");

                    geducation=jsonobject.getString("Education (fix)");
                    gmagazine=jsonobject.getString("Magazine Allow.(fix)");

                    fixspecial=jsonobject.getString("Special Allow.(fix)");
                    fixwashing=jsonobject.getString("Washing Allow.(fix)");
                    fixother=jsonobject.getString("Other Allow.(fix)");

                    fixdevelopement=jsonobject.getString("Development Allow.(fix)");
                    fixshoe=jsonobject.getString("Shoes Allow.(fix)");
                    fixfood=jsonobject.getString("Food Allow.(fix)");

                    fixuniform=jsonobject.getString("Uniform Allow.(fix)");

                    // This entry is kept as a single string and shown unchanged in the net payable
                    // popup.
                    npresent = jsonobject.getString("P/H/W/L/A/HP/WP/LP");
                    nshifthours = jsonobject.getString("Shift Hours");
                    nworkinghours = jsonobject.getString("Working Hours");
                    nothours = jsonobject.getString("OT Hours");

                    // Earned amounts for the month. eot is shown only when the overtime setting is
                    // "X".
                    ebasic = jsonobject.getString("Basic");

                    ehra = jsonobject.getString("HRA");
                    econv = jsonobject.getString("Conv");
                    eot = jsonobject.getString("OT");

                    euniformallow = jsonobject.getString("Uniform Allow.");
                    emedicalallow = jsonobject.getString("Medical Allow.");
                    eeducation=jsonobject.getString("Education Allow.");


                    emagazine=jsonobject.getString("Magazine Allow.");
                    earrear=jsonobject.getString("arrear");
                    especial=jsonobject.getString("Special Allow.");

                    ewashing=jsonobject.getString("Washing Allow.");
                    eother=jsonobject.getString("Other Allow.");
                    edevelopement=jsonobject.getString("Development Allow.");

                    eshoe=jsonobject.getString("Shoes Allow.");
                    efood=jsonobject.getString("Food Allow.");


                    // Deduction amounts in the order the deductions popup lists them. The keys
                    // must match the server's field names exactly.
                    dptax = jsonobject.getString("professional_tax");
                    dpfemp = jsonobject.getString("PF Employee");
                    desiemp = jsonobject.getString("ESI Employee");
                    dewf = jsonobject.getString("EWF");
                    dfineded = jsonobject.getString("Fine Ded");
                    dmiscded = jsonobject.getString("Misc Ded");
                    dotherded = jsonobject.getString("Other Ded");
                    dloanded = jsonobject.getString("Loan Ded");
                    dlunchded = jsonobject.getString("Lunch Ded");
                    dpinded = jsonobject.getString("Pin Ded");
                    dmobileded = jsonobject.getString("Mob Ded");
                    dltaded = jsonobject.getString("LTA Ded");
                    dlvded = jsonobject.getString("LV Ded");

                    dloanprincipal=jsonobject.getString("Loan Principal");
                    dloaninterest=jsonobject.getString("Loan Interest");
                    dbillded=jsonobject.getString("Bill Ded");
                    dmonthlyfix=jsonobject.getString("Monthly Fix Deduction");
                    dadvanceded=jsonobject.getString("Advance");
                    dinsuranceded=jsonobject.getString("Insurance Deduction");
                    dtdsded=jsonobject.getString("TDS Deductions");
                    dmonthly=jsonobject.getString("Monthly Late Coming Deduction");
                    dvpf = jsonobject.getString("VPF Employee");



                }  else if (jsonobject1.getString("status").equals("false")) {

                    // Shows the server's message for a "false" status. Confirming it reopens the
                    // picker so the user can choose another period.
                    new AlertDialog.Builder(getActivity()).
                            setMessage(jsonobject1.getString("msg").toString())
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    search();

                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }



            } catch (JSONException e) {
                Log.d("ContentValues", "onPostExecute: " + e.getMessage());

            }

        }

        /**
         * Builds an HTTP/1.1 client with a UTF-8 content charset and schemes for http on 80 and
         * https on 443. It posts the form fields and returns the body's lines joined without line
         * breaks. A non-200 status or an exception returns whatever was read, usually "".
         */
        public String GetDataFromURL(String Url) {

            StringBuilder builder = new StringBuilder();


            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // With expect-continue off, the body is sent at once instead of waiting for a 100
            // Continue reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            // A connection manager and client are created on each call, so no connections are
            // reused between searches.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);


            HttpPost httppost = new HttpPost(Url);
            List<NameValuePair> nameValuePairSal = new ArrayList<NameValuePair>(4);

            // bukrs and idcrd come from Home's static fields. year and month are read from this
            // fragment's fields on the worker thread when the request is built.
            nameValuePairSal.add(new BasicNameValuePair("bukrs", Home.bukrs));
            nameValuePairSal.add(new BasicNameValuePair("idcrd", Home.username));

            nameValuePairSal.add(new BasicNameValuePair("year", currentyear));
            nameValuePairSal.add(new BasicNameValuePair("month", currentmonth));
            Log.e("month=",currentmonth);
            System.out.println("4");
            Log.d("tag", "nameValuePairSal: "+nameValuePairSal.toString());
            try {
                // If encoding fails, the POST goes out without a form body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairSal));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                HttpResponse response = httpClient.execute(httppost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // The body is read only on a 200. Any other status leaves the builder empty.
                if (statusCode == HttpURLConnection.HTTP_OK) { //Status OK 200
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    // InputStreamReader with no charset uses the platform default, which on
                    // Android is UTF-8.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    // readLine drops line terminators, so a multi-line body reaches the JSON
                    // parser as one line.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();
                    Log.e("output", builder.toString());

                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            }
            catch (IOException e) {
               // Written on the worker thread and read in onPostExecute on the main thread, where
               // the toast is shown.
               io=true;
            }catch (Exception e) {
                // Other exceptions are only logged. The builder keeps whatever it had, usually
                // nothing.
                Log.d("new", e.getLocalizedMessage());
String error=e.toString();
                System.out.println("error="+error);
            }
            return builder.toString();
        }
    } // end SalaryAsync

    /**
     * Fetches the company's salary settings. Only the PROTHRS flag is used, and it controls
     * whether the popups show overtime. This task shows no loader.
     */
    public class SettingAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("1");
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("2");
            return GetDataFromURL(params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("3");

            super.onPostExecute(result);
            // Skips parsing when the fragment is no longer attached.
            if (getActivity() == null) return;

            try {
                // io is the same field SalaryAsync uses. An IOException in either request sets it
                // for whichever task finishes afterwards, and only SalaryAsync clears it.
                if(io) {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }

                Log.e("resultsetting", result);
                JSONObject jsonobject1 = new JSONObject(result);
                Log.e("jsonobject1", jsonobject1.toString());

                // On "true" the flag is stored for the next popup that opens. On "false", or on
                // any parse error, settingOT keeps its previous value.
                if (jsonobject1.getString("status").equals("true")) {
                    JSONObject jsonobject = jsonobject1.getJSONObject("data");

                    settingOT =jsonobject.getString("PROTHRS");

                }  else if (jsonobject1.getString("status").equals("false")) {
                }



            } catch (JSONException e) {
                e.printStackTrace();

            }

        }

        /**
         * Uses the same client setup as the salary request, but sends only the company code, so
         * the setting does not depend on the chosen month or year.
         */
        public String GetDataFromURL(String Url) {

            StringBuilder builder = new StringBuilder();


            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            params.setBooleanParameter("http.protocol.expect-continue", false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);


            HttpPost httppost = new HttpPost(Url);
            List<NameValuePair> nameValuePairSal = new ArrayList<NameValuePair>(2);

            // The only form field in this request.
            nameValuePairSal.add(new BasicNameValuePair("bukrs", Home.bukrs));

            Log.e("month=",currentmonth);
            System.out.println("4");
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairSal));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                HttpResponse response = httpClient.execute(httppost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only a 200 response is read. Any other status returns "", which then fails JSON
                // parsing in onPostExecute.
                if (statusCode == HttpURLConnection.HTTP_OK) { //Status OK 200
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();
                    Log.e("output", builder.toString());

                } else {
                    Log.d("JSONsignin", "Failed to download file");
                }
            }
            catch (IOException e) {
                // Marks a connection failure so that onPostExecute shows the toast.
                io=true;
            }catch (Exception e) {
                Log.d("new", e.getLocalizedMessage());
                String error=e.toString();
                System.out.println("error="+error);
            }
            // Returns the joined body lines, or "" when nothing was read.
            return builder.toString();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
