/*
 * Shows a searchable list of official duty entries that are fetched from a server for a date range
 * the user picks. When the view opens, a dialog pops up with from and to fields. Each field opens
 * a date picker fragment, which writes the chosen date into static text views and static year,
 * month and day fields, so the choice survives when the dialog is rebuilt. The dialog's search
 * button starts an AsyncTask that posts values held by Home plus the two dates as a form, parses
 * the JSON reply into Rowitem objects and installs a new adapter. A text watcher then filters the
 * loaded rows in memory without sending another request.
 */
package zalravo.scale.employeeselfservice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialDutyReport extends  Fragment {

	ListView list;
	/**
	 * Holds the full result of the last successful request; filtering only builds copies, so this
	 * list is never narrowed by typing.
	 */
	ArrayList<Rowitem> listinfo = new ArrayList<Rowitem>();
	ODAdapter madapter;
	 EditText edtSearch;
	static TextView search;
	String date;
	/**
	 * Set true by the background request when an IOException occurs, reset before each request,
	 * and read after it to show a connection message.
	 */
	boolean io = false;

	private static final String tag ="OfficialDutyReport";

	String URL= "https://www.portal.example";
	/**
	 * Static so the static date picker fragments can write the chosen dates straight into the
	 * dialog's fields; each call to search() points these at the newest dialog's views.
	 */
	static TextView from;
	static TextView to;
	/**
	 * Record whether a date was picked since the last reset; the dialog and the pickers use them
	 * to restore the earlier choice.
	 */
	static boolean fromselecteddate = false,toselecteddate = false;
	/**
	 * Last picked date parts, with a zero-based month as DatePicker reports and expects.
	 */
	static int fromyear,frommonth,fromday,toyear,tomonth,today;
	/**
	 * Texts of the picked dates, saved on search and put back into the fields when the dialog is
	 * rebuilt.
	 */
	String dateselectedfrom;
	String dateselectedto;
	/**
	 * Dates sent to the server; the background task reads them, so they must be set before the
	 * task is executed.
	 */
	String fromdate;
	String todate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.officialdutyreport,
				container, false);
		search =(TextView)rootView.findViewById(R.id.search);
		edtSearch = (EditText)rootView.findViewById(R.id.edtSearch);
		list=(ListView) rootView.findViewById(R.id.list);

		Home.backpresstoexit = false;
		// The search dialog opens as soon as the view is created, so the list stays empty until
		// the user runs a search.
		search();
		// This adapter wraps the list object that exists now; a later request replaces listinfo
		// and sets a new adapter rather than updating this one.
		madapter = new ODAdapter(getActivity(),
				R.layout.shortleave_report_row, listinfo);
		list.setAdapter(madapter);
		// Tapping the header search view reopens the date range dialog.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				search();
			}
		});

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e(tag, "listinfo: "+listinfo.size() );
				// With nothing loaded, typing has no effect.
				if (listinfo != null && listinfo.size() > 0) {
					// A row is kept if the lower-cased text appears in its date, location, remark,
					// start or end, e.g. "ab" keeps a row whose remark is "Lab visit". The date is
					// matched in its raw server form, not in the reversed form the row shows.
					if (s.toString().length() > 0) {
						final String searchText = s.toString().toLowerCase();
						Log.e(tag, "searchText: " + searchText);
						ArrayList<Rowitem> auxList = new ArrayList<Rowitem>();
						for (Rowitem rowitem : listinfo) {
							final String date = rowitem.getDate().toLowerCase();
							final String location = rowitem.getLoc().toLowerCase();
							final String remark = rowitem.getRemark().toLowerCase();
							final String start = rowitem.getStart().toLowerCase();
							final String end = rowitem.getEnd().toLowerCase();
							Log.e(tag, "params: " + date + " - " + location + " - " + remark + " - " + start + " - " + end);
							boolean add = false;
							if (date.contains(searchText) || location.contains(searchText) || remark.contains(searchText) || start.contains(searchText) || end.contains(searchText)) {
								add = true;
								Log.e(tag, "1: " + 1);
							}
							if (add) {
								auxList.add(rowitem);
								Log.e(tag, "2: " + 2);
							}
						}
						// A fresh adapter over the filtered copy is set, leaving listinfo whole
						// for later searches.
						madapter = new ODAdapter(getActivity(), R.layout.shortleave_report_row, auxList);
						list.setAdapter(madapter);
						madapter.notifyDataSetChanged();
					}else {
						madapter = new ODAdapter(getActivity(), R.layout.shortleave_report_row, listinfo);
						list.setAdapter(madapter);
						madapter.notifyDataSetChanged();
					}
				}
			}
		});

		return rootView;
	}
	/**
	 * Builds and shows the date range dialog. It runs the request only when the device is online
	 * and both fields are non-empty, and it closes in every case.
	 */
	public void search(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.leave_search_popup);
		// The window is stretched to the screen width, with its height fitting the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		from =(TextView)dialog.findViewById(R.id.from);
		to =(TextView)dialog.findViewById(R.id.to);
		Button search,reset;
		search =(Button)dialog.findViewById(R.id.search);
		reset =(Button)dialog.findViewById(R.id.reset);
		// Each call builds new text views, so the dates chosen before are restored here.
		if(fromselecteddate) {
			from.setText(dateselectedfrom);
		}if(toselecteddate) {
			to.setText(dateselectedto);
		}


		fromdate = from.getText().toString();
		todate = to.getText().toString();

		from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker fragments write into the static from and to views when a date is set.
				DialogFragment dateFragment = new SelectDateFragmentFrom();
				dateFragment.show(getFragmentManager(), "DatePicker");
			}


		});
		to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment dateFragment = new SelectDateFragmentTo();
				dateFragment.show(getFragmentManager(), "DatePicker");
			}


		});
		// Reset clears both the fields and the flags, so the pickers open at the current date
		// again.
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				from.setText("");
				to.setText("");
				fromselecteddate =false;
				toselecteddate = false;

			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// These saved texts let the next dialog show the same dates.
				if(fromselecteddate){
					dateselectedfrom = from.getText().toString();
				}if(toselecteddate){
					dateselectedto = to.getText().toString();
				}
				// ShortleaveFragment.isOnline gates the request; when offline, only a message is
				// shown.
				if(ShortleaveFragment.isOnline(getActivity())){
					fromdate = from.getText().toString();
					todate = to.getText().toString();
					// Both dates are required. The from date is checked first, so if both are
					// empty the user sees only the from message.
					if (fromdate.length()>0){
						if (todate.length()>0){
							// The endpoint is the stored base URL plus the list path; the task
							// reads the fromdate and todate values set just above.
							new ODReportAsync().execute(new prefs().getString("baseurl","")+"/we_od_list");
							Log.e("official", "onClick: "+new prefs().getString("baseurl",""));
						}
						else {
							Toast.makeText(getActivity(), "Enter to date", Toast.LENGTH_SHORT).show();
						}
					}
					else
						Toast.makeText(getActivity(), "Enter from date", Toast.LENGTH_SHORT).show();

				}
				else {
					Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
				}
				// Dismissed whether or not a request started.
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * Runs the form post off the main thread and turns the JSON reply into rows on the main
	 * thread; it reads the outer fragment's fromdate, todate and io fields.
	 */
	public class ODReportAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Clears the flag left by an earlier failed request before showing the shared loader.
			io = false;
			Home.myloader.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return GetDataFromURL(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// If the fragment was detached while the request ran, there is no activity for toasts,
			// dialogs or adapters, so the result is dropped.
			if (getActivity() == null) return;
			Home.myloader.dismiss();
			super.onPostExecute(result);


			try {

				// An IOException in the background leaves the result empty, so after this message
				// the JSON parse below throws and is caught.
				if(io){
					Toast.makeText(getActivity(), "Check internet connection",  Toast.LENGTH_SHORT).show();
				}
				JSONObject jsonResponse = new JSONObject(result);
				// The status is compared as a string: "true" replaces the rows, "false" shows the
				// server's msg, and any other value does nothing.
				if(jsonResponse.getString("status").equals("true")){

					final JSONArray jsonArray = jsonResponse.getJSONArray("data");
					// Clearing the old list first also empties any adapter still bound to it, such
					// as the one created in onCreateView, before listinfo points at a new list.
					listinfo.clear();
					listinfo = new ArrayList<Rowitem>();
					for (int count = 0; count < jsonArray.length(); count++) {
						Rowitem item = new Rowitem();
						JSONObject jsonObject = jsonArray.optJSONObject(count);
						// Each object must supply budat, tmfrm, tmeto, remks and loc. A missing
						// key throws JSONException, which ends the loop; rows read so far stay in
						// listinfo, but no new adapter is set.
						item.setDate(jsonObject.getString("budat"));
						item.setStart(jsonObject.getString("tmfrm").toString());
						item.setEnd(jsonObject.getString("tmeto").toString());
						item.setRemark(jsonObject.getString("remks").toString());
						item.setLoc(jsonObject.getString("loc").toString());
						listinfo.add(item);

					}

					madapter = new ODAdapter(getActivity(), R.layout.shortleave_report_row, listinfo);
					list.setAdapter(madapter);

				}else if(jsonResponse.getString("status").equals("false")){
					// The dialog's OK button reopens the search dialog so the user can pick
					// another range.
					new AlertDialog.Builder(getActivity())
							.setTitle("Information")
							.setMessage(jsonResponse.getString("msg").toString())

							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									search();
								}
							})

							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Posts the four form fields to the given URL and returns the body lines joined without
		 * separators; a non-200 status or a failure yields an empty string.
		 */
		public String GetDataFromURL(String URL) {
			StringBuilder output = new StringBuilder();
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams params = new BasicHttpParams();
			// Uses HTTP/1.1 with UTF-8 as the content charset and no Expect: 100-continue
			// handshake.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			params.setBooleanParameter("http.protocol.expect-continue", false);
			// Registers plain sockets on port 80 and TLS on port 443 with the browser-compatible
			// hostname check, behind a thread-safe connection manager.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = SSLSocketFactory
					.getSocketFactory();
			sslSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			registry.register(new Scheme("https", sslSocketFactory, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			HttpClient client = new DefaultHttpClient(ccm, params);
			HttpPost httpPost = new HttpPost(URL);

			// The form fields are the bukrs and username values held by Home and the two dates
			// from the dialog.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("bukrs", Home.bukrs));
			nameValuePairs.add(new BasicNameValuePair("idcrd", Home.username));
			nameValuePairs.add(new BasicNameValuePair("from", fromdate));
			nameValuePairs.add(new BasicNameValuePair("to", todate));
			System.out.println("4");


			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				HttpResponse response = client.execute(httpPost);

				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only a 200 reply is read; lines are appended without their line breaks, which
				// still leaves valid JSON.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line);
					}
					content.close();
					Log.e("output", output.toString());
				} else {
					Log.e("JSONsignin", "Failed to download file");
				}
			} catch (IOException e) {
				// A network failure is flagged for onPostExecute, and the empty output is still
				// returned.
				io = true;
			} catch (Exception e) {
				Log.d("new", e.getLocalizedMessage());
				String error = e.toString();
				System.out.println("error=" + error);
			}

			return output.toString();
		}

	}


	/**
	 * Binds Rowitem objects to rows of the officialduty_row layout. getView inflates that layout
	 * itself, so the resource id passed to the constructor does not shape these rows.
	 */
	public class ODAdapter extends ArrayAdapter<Rowitem> {
		Context context;
		ArrayList<Rowitem> items;
		public ODAdapter(Context context, int resourceId, ArrayList<Rowitem> items) {
			super(context, resourceId, items);
			this.context = context;
			this.items = items;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Fresh rows get a ViewHolder stored as the view's tag, while recycled rows take it
			// back from the tag; both paths bind every field again.
			Rowitem item = items.get(position);
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.officialduty_row,parent,false);

				ViewHolder holder = new ViewHolder();
				holder.date = (TextView) convertView.findViewById(R.id.date);
				String[] getdate;
				// The server date is split into three dash-separated parts and shown in reverse
				// order, so parts A-B-C display as C-B-A. A value with fewer than three parts
				// throws ArrayIndexOutOfBoundsException.
				String s = item.getDate().toString();
				getdate = s.split("-");
				String setDate = getdate[2]+"-"+getdate[1]+"-"+getdate[0];
				holder.date.setText(setDate);
				holder.start =(TextView)convertView.findViewById(R.id.start);
				holder.start.setText(item.getStart());
				holder.end = (TextView)convertView.findViewById(R.id.end);
				holder.end.setText(item.getEnd());
				holder.remark = (TextView)convertView.findViewById(R.id.remark);
				holder.remark.setText(item.getRemark());
				holder.loc = (TextView)convertView.findViewById(R.id.loc);
				holder.loc.setText(item.getLoc());
				holder.day = (TextView) convertView.findViewById(R.id.day);
				// The same date is parsed as year-month-day to get the weekday; a parse failure
				// leaves newDate null.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date newDate = null;
				try {
					newDate = simpleDateFormat.parse(item.getDate().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(newDate);
				// Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, matching the
				// labels below.
				int day = c.get(Calendar.DAY_OF_WEEK);
				Log.e("2",String.valueOf(day));
				Log.e("3",newDate.toString());
				if (day == 1){
					holder.day.setText("Sun");
				}if (day == 2){
					holder.day.setText("Mon");
				}if (day == 3){
					holder.day.setText("Tue");
				}if (day == 4){
					holder.day.setText("Wed");
				}if (day == 5){
					holder.day.setText("Thu");
				}
				if (day == 6){
					holder.day.setText("Fri");
				}if (day == 7){
					holder.day.setText("Sat");
				}

				convertView.setTag(holder);
			} else {
				// Reuses the holder from the tag; the binding below repeats the fresh-row branch
				// step for step.
				final ViewHolder holder = (ViewHolder) convertView.getTag();


				holder.date = (TextView) convertView.findViewById(R.id.date);
				String[] getdate;
				String s = item.getDate().toString();
				getdate = s.split("-");
				String setDate = getdate[2]+"-"+getdate[1]+"-"+getdate[0];
				holder.date.setText(setDate);
				holder.start =(TextView)convertView.findViewById(R.id.start);
				holder.start.setText(item.getStart());
				holder.end = (TextView)convertView.findViewById(R.id.end);
				holder.end.setText(item.getEnd());
				holder.remark = (TextView)convertView.findViewById(R.id.remark);
				holder.remark.setText(item.getRemark());
				holder.loc = (TextView)convertView.findViewById(R.id.loc);
				holder.loc.setText(item.getLoc());
				holder.day = (TextView) convertView.findViewById(R.id.day);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date newDate = null;
				try {
					newDate = simpleDateFormat.parse(item.getDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(newDate);
				int day = c.get(Calendar.DAY_OF_WEEK);

				if (day == 1){
					holder.day.setText("Sun");
				}if (day == 2){
					holder.day.setText("Mon");
				}if (day == 3){
					holder.day.setText("Tue");
				}if (day == 4){
					holder.day.setText("Wed");
				}if (day == 5){
					holder.day.setText("Thu");
				}
				if (day == 6){
					holder.day.setText("Fri");
				}if (day == 7){
					holder.day.setText("Sat");
				}

			}

			return convertView;
		}


		/**
		 * Per-row references to the six text views, kept in the row's tag.
		 */
		private class ViewHolder {


			TextView date;
			TextView start;
			TextView end;
			TextView loc;
			TextView remark;
			TextView day;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}


	/**
	 * Static nested date picker for the from field; having no outer instance, it works only
	 * through the static fields of OfficialDutyReport.
	 */
	public static class SelectDateFragmentFrom extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// These locals shadow the static fields, hence the qualified reads below; the picker
			// opens on the last picked from date, or on the current date if none was picked.
			int fromyear;
			int frommonth;
			int fromday;
			if(fromselecteddate){
				fromyear = OfficialDutyReport.fromyear;
				frommonth =  OfficialDutyReport.frommonth;
				fromday  = OfficialDutyReport.fromday;
			}
			else {
				fromyear = c.get(Calendar.YEAR);
				frommonth = c.get(Calendar.MONTH);
				fromday = c.get(Calendar.DAY_OF_MONTH);
			}

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, fromyear, frommonth, fromday);

		}

		/**
		 * On date set from date picker.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			populateSetDate(year, month, day);
		}

		/**
		 * Set date according to the picker.
		 */
		public void populateSetDate(int year, int month, int day) {
			// Formats the date as day-month-year with a two-digit day and month and a trailing
			// space. DatePicker months start at 0, so 1 is added; e.g. day 5 and month index 2
			// give "05-03-" followed by the year and a space.
			String s_day =  day +"";
			String s_month = (month + 1) +"";
			if(day < 10){
				s_day = "0" +day;
			}
			if((month + 1) < 10){
				s_month = "0" + (month+1);
			}
			from.setText(s_day + "-" + s_month + "-" + year + " ");
			// There are no locals here, so these assignments update the static fields that
			// onCreateDialog and the dialog read back.
			fromselecteddate = true;
			fromyear = year;
			frommonth =month;
			fromday  = day;

		}



	}
	/**
	 * Same picker for the to field, with its own static flag and date parts, so the two choices
	 * are kept apart.
	 */
	public static class SelectDateFragmentTo extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// These locals shadow the static to-date fields; the picker starts at the last picked
			// to date, or at the current date.
			int toyear;
			int tomonth;
			int today;
			if(toselecteddate){
				toyear = OfficialDutyReport.toyear;
				tomonth = OfficialDutyReport.tomonth;
				today  =   OfficialDutyReport.today;
			}
			else {
				toyear = c.get(Calendar.YEAR);
				tomonth = c.get(Calendar.MONTH);
				today = c.get(Calendar.DAY_OF_MONTH);
			}

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, toyear, tomonth, today);
		}

		/**
		 * On date set from date picker.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			populateSetDate(year, month, day);
		}

		/**
		 * Set date according to the picker.
		 */
		public void populateSetDate(int year, int month, int day) {
			String s_day =  day +"";
			String s_month = (month + 1) +"";
			if(day < 10){
				s_day = "0" +day;
			}
			if((month + 1) < 10){
				s_month = "0" + (month+1);
			}
			// Uses the same two-digit day-month-year text with a trailing space as the from field.
			to.setText(s_day + "-" + s_month  + "-" + year + " ");
			// The flag and date parts are stored statically so the next picker and dialog reopen
			// on this date.
			toselecteddate = true;
			toyear = year;
			tomonth =month;
			today  = day;
		}
	}

}
