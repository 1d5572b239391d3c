/*
 * Builds the expense claim screen, loads the expense heads for Home.bukrs, and sends a claim with
 * or without a file. onCreateView wires the views and starts getexptypes, whose reply fills
 * list_type behind the head spinner. The spinner listener copies the chosen head's id into
 * type_selected, and onActivityResult keeps a picked file in attachment. save() reads those
 * fields, the date or month controls and the text boxes, sends one of two API calls, and clears
 * the form in onSaved. The static datewise flag is set from AllAsyncTask each time the view is
 * built, and it decides both which date controls show and how save() derives the year, month and
 * day.
 */
package zalravo.scale.employeeselfservice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Expense claim form: a date (or a year and month), the expense head, amount, remarks, the source
 * of purchase when that setting is on, and one optional attachment.
 */
public class ExpenseFragment extends Fragment {

    /** Set when the report is opened, so Home's back press returns here. */
    public static boolean onclick;
    /** "true" when claims are made per date (PREXPCLMCURDATEWISE); read by adapter_expense_report. */
    public static String datewise = "false";

    /**
     * Ties the file picker started by the attach button to the branch in onActivityResult; results
     * with any other request code are ignored there.
     */
    private static final int PICKFILE_RESULT_CODE = 3;

    TextView date, filename;
    Spinner sp_year, sp_month, sp_exptype;
    EditText amount, remarks, sop;
    ProgressDialog myloader;
    ArrayList<struct_type> list_type = new ArrayList<>();
    adapter_type adapter_type;
    /**
     * Id of the chosen expense head. It is empty while the "Select" placeholder at index 0 is
     * chosen, and save() rejects that.
     */
    String type_selected = "";
    /**
     * Stays null until a file is picked. save() sends a multipart upload only when it is set, and
     * onSaved sets it back to null.
     */
    File attachment;

    public ExpenseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense, container, false);
        // Both flags are reset on every view creation; onclick becomes true again only when the
        // report link is tapped.
        Home.backpresstoexit = false;
        onclick = false;
        // Kept as text. Later checks compare it with "true", so any other text means month-wise
        // claims.
        datewise = String.valueOf(AllAsyncTask.isExpenseClaimDateWise);

        myloader = Alert.loader(getActivity());

        date = (TextView) view.findViewById(R.id.tv_date);
        filename = (TextView) view.findViewById(R.id.tv_filename);
        sp_year = (Spinner) view.findViewById(R.id.sp_year);
        sp_month = (Spinner) view.findViewById(R.id.sp_month);
        sp_exptype = (Spinner) view.findViewById(R.id.sp_exptype);
        amount = (EditText) view.findViewById(R.id.edt_amount);
        remarks = (EditText) view.findViewById(R.id.edt_remarks);
        sop = (EditText) view.findViewById(R.id.edt_sop);
        LinearLayout ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        LinearLayout ll_month = (LinearLayout) view.findViewById(R.id.ll_month);
        LinearLayout ll_sop = (LinearLayout) view.findViewById(R.id.ll_sop);
        Button attach = (Button) view.findViewById(R.id.btn_attach);
        Button save = (Button) view.findViewById(R.id.btn_save);
        TextView expreport = (TextView) view.findViewById(R.id.expreport);

        final Calendar cal = Calendar.getInstance();
        ArrayList<String> yearlist = new ArrayList<>();
        // The years offered are last year and this year. With current year Y the list is [Y-1, Y],
        // and setSelection(1) picks Y.
        yearlist.add(String.valueOf(cal.get(Calendar.YEAR) - 1));
        yearlist.add(String.valueOf(cal.get(Calendar.YEAR)));
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yearlist);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_year.setAdapter(yearAdapter);
        sp_year.setSelection(1);
        String[] months = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, months);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_month.setAdapter(monthAdapter);
        // Calendar.MONTH is 0-based like the array index, so in March (MONTH 2) the spinner shows
        // months[2], "March".
        sp_month.setSelection(cal.get(Calendar.MONTH));

        // Date-wise claims take a date (today by default); otherwise a year and month.
        if (datewise.equals("true")) {
            ll_date.setVisibility(View.VISIBLE);
            ll_month.setVisibility(View.GONE);
        } else {
            ll_date.setVisibility(View.GONE);
            ll_month.setVisibility(View.VISIBLE);
        }
        // Today in day-month-year form without zero padding. save() splits this text on "-" for
        // date-wise claims, so any other format must keep the day, month, year order.
        date.setText(cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR));
        ll_sop.setVisibility(AllAsyncTask.isSourceOfPurchase ? View.VISIBLE : View.GONE);

        list_type.clear();
        // Index 0 is a placeholder with an empty id. getexptypes adds the server's heads after it,
        // and the listener maps each spinner position back into list_type.
        list_type.add(TDSFragment.typeitem("", "Select"));
        adapter_type = new adapter_type(getActivity(), R.layout.rowitem_saving_list, list_type, getResources());
        sp_exptype.setAdapter(adapter_type);
        sp_exptype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Also runs for the initial selection at index 0, so type_selected stays empty
                // until a real head is picked.
                type_selected = list_type.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date already shown in the field.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selected_year, int selected_month, int selected_day) {
                        // day-month-year, months are 0-based in the picker
                        date.setText(selected_day + "-" + (selected_month + 1) + "-" + selected_year);
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Asks for openable content of any MIME type; the result arrives in
                // onActivityResult under PICKFILE_RESULT_CODE.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICKFILE_RESULT_CODE);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        expreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick = true;
                ShortleaveFragment.openReport(ExpenseFragment.this, ExpenseReport.class);
            }
        });

        // The heads are requested only when online. Offline, the spinner keeps just "Select", and
        // save() cannot pass its check until the view is built again.
        if (ShortleaveFragment.isOnline(getActivity())) {
            new getexptypes().execute(new prefs().getString("baseurl", "") + "/we_exp_types");
        } else {
            Alert.show(getActivity(), "Check your internet connection");
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from this screen's request that carries data is handled; a
        // cancelled pick leaves any earlier attachment in place.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // TDSFragment.copyToCache turns the picked Uri into a File. If it throws,
                // attachment and the shown name keep their earlier values and a toast reports the
                // failure.
                attachment = TDSFragment.copyToCache(getActivity(), data.getData());
                filename.setText(attachment.getName());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Could not read the file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the claim, with the attachment as the "file" part when one was chosen.
     */
    private void save() {
        // day stays empty in month-wise mode, so the server gets an empty day field there.
        String year, month, day = "";
        if (datewise.equals("true")) {
            day = date.getText().toString();
            // The text is "day-month-year", so parts[1] is the month and parts[2] the year. For a
            // text d-m-y, month becomes m and year y, while day is sent as the whole text.
            String[] parts = day.split("-");
            month = parts[1];
            year = parts[2];
        } else {
            year = sp_year.getSelectedItem().toString();
            // Position 0 is January, so adding 1 gives the month number, 1 to 12.
            month = String.valueOf(sp_month.getSelectedItemPosition() + 1);
        }
        // Checked after the date parts are read. Only the head and the amount are required;
        // remarks and source of purchase may be empty.
        if (type_selected.equals("") || amount.getText().toString().trim().equals("")) {
            Alert.show(getActivity(), "Please fill all the fields");
            return;
        }
        if (!ShortleaveFragment.isOnline(getActivity())) {
            Alert.show(getActivity(), "Check your internet connection");
            return;
        }
        // Source of purchase is sent empty when the setting is off, even if the hidden box holds
        // text.
        String sopText = AllAsyncTask.isSourceOfPurchase ? sop.getText().toString().trim() : "";
        myloader.show();
        ApiConfig api = TDSFragment.api();
        Call<ResponseBody> call;
        // With a file, the same text fields go along with a "file" part named after the cached
        // file; without one, saveExpenseClaim sends the fields alone.
        if (attachment != null) {
            MultipartBody.Part file = MultipartBody.Part.createFormData("file", attachment.getName(),
                    RequestBody.create(MediaType.parse("*/*"), attachment));
            call = api.uploadFile_expense(file, TDSFragment.text(Home.bukrs), TDSFragment.text(Home.username),
                    TDSFragment.text(year), TDSFragment.text(month), TDSFragment.text(day),
                    TDSFragment.text(remarks.getText().toString().trim()), TDSFragment.text(amount.getText().toString().trim()),
                    TDSFragment.text(type_selected), TDSFragment.text(sopText));
        } else {
            call = api.saveExpenseClaim(TDSFragment.text(Home.bukrs), TDSFragment.text(Home.username),
                    TDSFragment.text(year), TDSFragment.text(month), TDSFragment.text(day),
                    TDSFragment.text(remarks.getText().toString().trim()), TDSFragment.text(amount.getText().toString().trim()),
                    TDSFragment.text(type_selected), TDSFragment.text(sopText));
        }
        // SaveCallback receives this fragment and the shown loader; onSaved below receives the
        // parsed reply.
        call.enqueue(new TDSFragment.SaveCallback(this, myloader) {
            @Override
            void onSaved(JSONObject jsonobject) {
                amount.setText("");
                remarks.setText("");
                sop.setText("");
                sp_exptype.setSelection(0);
                // Clearing attachment makes the next save use saveExpenseClaim unless a new file
                // is picked. Resetting the spinner to index 0 lets its listener set type_selected
                // back to empty.
                attachment = null;
                filename.setText("");
            }
        });
    }

    /**
     * Fills the expense head spinner.
     */
    public class getexptypes extends ShortleaveFragment.PostTask {

        getexptypes() {
            // The shared loader goes to the base task; pairs() sends only Home.bukrs, under
            // "bukrs".
            super(myloader);
        }

        @Override
        List<NameValuePair> pairs() {
            List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
            nvpairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
            return nvpairs;
        }

        @Override
        void onReply(String result) {
            try {
                JSONObject jsonobject = new JSONObject(result);
                // A "true" status hands the data array and list_type to TDSFragment.addTypes, then
                // refreshes the spinner. A "false" status shows the server's type as the title and
                // msg as the text. Any other status, or unparsable JSON, changes nothing on
                // screen.
                if (jsonobject.getString("status").equals("true")) {
                    TDSFragment.addTypes(jsonobject.getJSONArray("data"), list_type);
                    adapter_type.notifyDataSetChanged();
                } else if (jsonobject.getString("status").equals("false")) {
                    Alert.showAlert(getActivity(), jsonobject.getString("type"), jsonobject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
