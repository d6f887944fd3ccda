/*
 * Collects a patient and an appointment date for one doctor and posts an appointment request to
 * the server. onCreate reads the server base url, the stored patient list, the user id and a
 * selected patient from the private "Setting" preferences, and reads doctor data, chamber rows and
 * leave data from the intent extras. It then wires the views. Both date pickers report to
 * onDateSet, and the field date_for tells it which picker fired: an appointment pick goes through
 * chamberTimeCheck and updateLabel, which asks DoctorSerialCheck and enables or disables the save
 * item. A birth date pick recomputes the age fields, and age edits recompute the birth date
 * through set_dob_calendar. The save item runs request_submit, which validates the form, asks for
 * confirmation and posts through appointment_save.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.MinMaxFilter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingRequestActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    /**
     * Server base url from preferences. Endpoint paths are appended to it with no separator, as in
     * url + "DrInfo/appointment_save", so the stored value needs its trailing separator.
     */
    String url;
    RadioGroup radioGroup;
    RadioButton genderradioButton;
    LinearLayout ll_dob, ll_age;
    /**
     * The click handlers set this to "Appointment" or "Birthday" just before they show a picker.
     * Both pickers call back into the same onDateSet, so this is the only way onDateSet and
     * updateLabel know which field the picked date is for.
     */
    String date_for = "";
    Common common;
    JSONArray user_info;
    /**
     * RegNo stays "" unless a selected patient is loaded in onCreate, and it is sent as is with
     * every request.
     */
    String str_user_info, str_selected_patient, user_id, RegNo = "";
    String DrNameInEnglish, DesignationInEnglish, DeptName, CostCenterName,Tel, DrCode, Gender, ElisaCom;
    /**
     * Parsed from the "selected_patient" preference. Its ContactNo value decides at the end of
     * onCreate whether the form is prefilled and locked.
     */
    JSONObject selectedPatient;

    BottomNavigationView bottom_navigation;
    EditText et_appointment_date, et_birth_date, remarks;
    EditText et_age, et_age_year, et_age_month, et_age_day;
    Spinner sp_gender, sp_age;
    ArrayAdapter<CharSequence> age_adapter;
    String age_type;
    AutoCompleteTextView et_patient_name;
    ImageButton ib_calendar_image;

    ImageView dd_dr_image;
    TextView dd_dr_Name, dd_dr_specility, dd_dr_chamber, dd_dr_chamber_address, dd_dr_code, dd_drMob;
    TextView tv_total_patient, tv_age_show;

    ArrayAdapter<String> adapter;
    SharedPreferences sharedPreferences;
    Calendar calendar;
    Calendar myCalendar;
    SimpleDateFormat dateFormat;
    /**
     * Names shown by the patient name autocomplete. Entry 0 is a blank string, and after it comes
     * one name per record of patientArray in order. The listeners find a record by its name, not
     * by its index.
     */
    ArrayList patients;
    /**
     * Hold the ages of a loaded patient record. The birth date click handler also reuses them to
     * hold the year, month and day it reads from the birth date field.
     */
    Integer patientAgeYear = 0, patientAgeMonth = 0, patientAgeDay = 0;

    DatePickerDialog dpd_birth, dpd_appoint;
    /**
     * patientArray holds the stored patient records. Each chamberTime row carries DaysName,
     * ChOpCl, FinishHH and FinishMM. Only element 0 of leaveArray is ever read.
     */
    JSONArray patientArray, chamberTime, leaveArray;
    List<Calendar> weekends = new ArrayList<>();
    /**
     * AppointDayLimit is read from the doctor's "ElisaCom" value and sets how many days, starting
     * today, the appointment picker spans. NoOfPtPerday is the daily patient count that
     * updateLabel compares with the server's TotalPatient.
     */
    int AppointDayLimit = 0, NoOfPtPerday = 0;
    /**
     * Set only in onCreate, from the selected patient's DOB string. While it is empty, every age
     * edit makes set_dob_calendar rewrite the birth date field. Once it holds any text, age edits
     * leave that field alone.
     */
    String str_patient_dob = "";

    /**
     * These formats use the default locale. chamberTimeCheck compares fullDayFormat output with
     * DaysName, and timeFormat and chamberDateFormat produce numeric strings for comparison.
     */
    Format DayFormat = new SimpleDateFormat("EEE");
    Format fullDayFormat = new SimpleDateFormat("EEEE");
    Format timeFormat = new SimpleDateFormat("HHmm");
    Format chamberDateFormat = new SimpleDateFormat("yyMMdd");
    Calendar[] disabledDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_booking_request);

        // Each preference defaults to "" when missing, and the code below treats "" as "nothing
        // stored".
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        url = sharedPreferences.getString("url", "");
        str_user_info = sharedPreferences.getString("user_info", "");
        user_id = sharedPreferences.getString("user_id", "");
        str_selected_patient = sharedPreferences.getString("selected_patient", "");

        // A missing or malformed selected_patient value makes the JSONObject constructor throw,
        // and onCreate then fails with a RuntimeException.
        try {
            selectedPatient = new JSONObject(str_selected_patient);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        common = new Common(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The blank first entry keeps the autocomplete list non-empty even when no patients are
        // stored.
        patients = new ArrayList();
        patients.add("");
        // Only a non-empty user_info is parsed. A parse error is logged and leaves the names read
        // up to that point in the list.
        if (!str_user_info.equals("")) {
            try {
                patientArray = new JSONArray(str_user_info);
                if (patientArray.length() > 0) {
                    for (int x = 0; x < patientArray.length(); x++) {
                        JSONObject jsonObject = patientArray.getJSONObject(x);
                        patients.add(jsonObject.get("PatientName").toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // All three extras are JSON strings. They are parsed further down inside one try block
        // together with the doctor fields.
        Intent intent = getIntent();
        String dr_info = intent.getStringExtra("dr_info");
        String chamber_time = intent.getStringExtra("chamber_time");
        String str_leaveInfo = intent.getStringExtra("leaveInfo");


        bottom_navigation = findViewById(R.id.bottom_navigation);

        radioGroup = findViewById(R.id.rg_age);

        ll_age = findViewById(R.id.ll_age);
        ll_dob = findViewById(R.id.ll_dob);


        date_for = "";

        et_patient_name = findViewById(R.id.et_patient_name);

        et_appointment_date = findViewById(R.id.et_appointment_date);
        et_birth_date = findViewById(R.id.et_birth_date);

        sp_gender = findViewById(R.id.sp_gender);

        remarks = findViewById(R.id.et_remarks);


        tv_total_patient = findViewById(R.id.tv_total_patient);

        tv_age_show = findViewById(R.id.tv_age_show);

        et_age_year = findViewById(R.id.et_age_year);
        et_age_month = findViewById(R.id.et_age_month);
        et_age_day = findViewById(R.id.et_age_day);

        // The bounds given to MinMaxFilter are 0–150 years, 0–12 months and 0–31 days.
        // set_dob_calendar also checks the year against 150 on its own.
        et_age_year.setFilters(new InputFilter[]{new MinMaxFilter("0", "150")});
        et_age_month.setFilters(new InputFilter[]{new MinMaxFilter("0", "12")});
        et_age_day.setFilters(new InputFilter[]{new MinMaxFilter("0", "31")});

        et_age = findViewById(R.id.et_age);

        sp_age = findViewById(R.id.age_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        age_adapter = ArrayAdapter.createFromResource(this,
                R.array.age_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        age_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_age.setAdapter(age_adapter);

        age_type = age_adapter.getItem(0).toString();

        // Each age watcher calls set_dob_calendar from both onTextChanged and afterTextChanged, so
        // one edit recomputes the birth date twice from the same text. setText calls made by the
        // code fire these watchers as well, which is why the order of the setText calls in the
        // listeners and in onCreate matters.
        et_age_year.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                set_dob_calendar();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                set_dob_calendar();
            }
        });

        et_age_month.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                set_dob_calendar();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                set_dob_calendar();
            }
        });

        et_age_day.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                set_dob_calendar();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                set_dob_calendar();
            }
        });

        // The positions are fixed: 0 is blank, 1 Male, 2 Female, 3 Common. Every setSelection call
        // in this class relies on them, and request_submit rejects the blank entry.
        List<String> list = new ArrayList<String>();
        list.add("");
        list.add("Male");
        list.add("Female");
        list.add("Common");

        adapter = new ArrayAdapter<String>(BookingRequestActivity.this, android.R.layout.simple_spinner_dropdown_item, list);
        sp_gender.setAdapter(adapter);

        ArrayAdapter autoAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, patients);

        // Suggestions appear from the first typed character and come from the patients list.
        et_patient_name.setThreshold(1); //will start working from first character
        et_patient_name.setAdapter(autoAdapter);
        et_patient_name.setTextColor(Color.RED);
        // Finds the record with the picked name by scanning patientArray. When two records share a
        // name, the break keeps the first one.
        et_patient_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();

                for (int x = 0; x < patientArray.length(); x++) {

                    try {

                        JSONObject jsonObject = patientArray.getJSONObject(x);
                        String patientName = jsonObject.getString("PatientName");


                        if (patientName.equals(selectedItem)) {

                            String birthDay = jsonObject.getString("DOB");
                            String patientSex = jsonObject.getString("PatientSex");

                            // Maps PatientSex to a spinner position. Any other value selects the
                            // blank entry, which request_submit then reports as an empty gender.
                            if (patientSex.equals("Male")) {
                                sp_gender.setSelection(1);
                            } else if (patientSex.equals("Female")) {
                                sp_gender.setSelection(2);
                            } else if (patientSex.equals("Common")) {
                                sp_gender.setSelection(3);
                            } else {
                                sp_gender.setSelection(0);
                            }

                            // getInt throws when a record lacks an age key. The catch only logs it
                            // and the scan moves on to the next record.
                            patientAgeYear = jsonObject.getInt("AgeYear");
                            patientAgeMonth = jsonObject.getInt("AgeMon");
                            patientAgeDay = jsonObject.getInt("AgeDay");

                            // Setting these fields fires the age watchers. While str_patient_dob
                            // is empty, they write a date computed from the ages, so the stored DOB
                            // is written after them. A dd/MM/yyyy DOB keeps the computed date, as
                            // the birth date field holds yyyy-MM-dd.
                            et_age_year.setText(String.valueOf(patientAgeYear));
                            et_age_month.setText(String.valueOf(patientAgeMonth));
                            et_age_day.setText(String.valueOf(patientAgeDay));
                            if (!birthDay.contains("/")) {
                                et_birth_date.setText(birthDay);
                            }

                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Fills the same fields as the click listener, but it writes the DOB without checking its
        // format and maps only Male and Female, so "Common" selects the blank gender here.
        et_patient_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // -------- Select patients DOB ----------

                for (int x = 0; x < patientArray.length(); x++) {

                    try {

                        JSONObject jsonObject = patientArray.getJSONObject(x);
                        String patientName = jsonObject.getString("PatientName");

                        if (patientName.equals(selectedItem)) {
                            String patientDOB = jsonObject.getString("DOB");

                            et_age_year.setText(String.valueOf(jsonObject.getInt("AgeYear")));
                            et_age_month.setText(String.valueOf(jsonObject.getInt("AgeMon")));
                            et_age_day.setText(String.valueOf(jsonObject.getInt("AgeDay")));

                            String patientSex = jsonObject.getString("PatientSex");

                            // Written after the age fields so that this stored DOB replaces the
                            // date the age watchers computed just before.
                            et_birth_date.setText(patientDOB);

                            if (patientSex.equals("Male")) {
                                sp_gender.setSelection(1);
                            } else if (patientSex.equals("Female")) {
                                sp_gender.setSelection(2);
                            } else {
                                sp_gender.setSelection(0);
                            }

                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Shared with onDateSet, which writes each picked date into it. chamberTimeCheck and
        // updateLabel read the pick back from it.
        myCalendar = Calendar.getInstance();


        ib_calendar_image = findViewById(R.id.ib_calendar_image);

        dd_dr_code = findViewById(R.id.dd_dr_code);
        dd_dr_Name = findViewById(R.id.dd_dr_Name);
        dd_dr_specility = findViewById(R.id.dd_dr_specility);
        dd_drMob = findViewById(R.id.dd_drMob);
        dd_dr_chamber = findViewById(R.id.dd_dr_chamber);
        dd_dr_chamber_address = findViewById(R.id.dd_dr_chamber_address);
        dd_dr_image = findViewById(R.id.dd_dr_image);

        // Stays "Male" when dr_info has no Gender or cannot be parsed.
        String doctorGender = "Male";
        // Any failure in this block is swallowed, and the fields after the failing line stay
        // unset. dr_info is parsed first, so a bad dr_info also leaves leaveArray and chamberTime
        // null. A missing doctor key, on the other hand, fails only after both arrays have been
        // parsed.
        try {
            JSONObject jsonObject = new JSONObject(dr_info);
            leaveArray = new JSONArray(str_leaveInfo);
            chamberTime = new JSONArray(chamber_time);

            DrNameInEnglish = jsonObject.getString("DrNameInEnglish");
            DesignationInEnglish = jsonObject.getString("DesignationInEnglish");
            DeptName = jsonObject.getString("DeptName");
            CostCenterName = jsonObject.getString("CostCenterName");
            Tel = jsonObject.getString("Tel");
            NoOfPtPerday = jsonObject.getInt("NoOfPtPerday");
            AppointDayLimit = jsonObject.getInt("ElisaCom");

            dd_dr_Name.setText(jsonObject.getString("DrNameInEnglish"));
            dd_dr_specility.setText(jsonObject.getString("DesignationInEnglish"));
            dd_dr_chamber.setText(jsonObject.getString("DeptName"));
            // The chamber name and phone are filled in but hidden. The chamber address stays
            // visible, and request_submit reads it back for CostCenterName.
            dd_dr_chamber.setVisibility(View.GONE);
            dd_dr_chamber_address.setText(jsonObject.getString("CostCenterName"));
            dd_dr_code.setText(jsonObject.getString("DrCode"));
            dd_drMob.setText(jsonObject.getString("Tel"));
            dd_drMob.setVisibility(View.GONE);
            doctorGender = jsonObject.getString("Gender");
            DrCode = jsonObject.getString("DrCode");

        } catch (Throwable e) {
        }

        // Any Gender other than "Male" selects the female drawable. The drawable id is looked up
        // by name at run time.
        String imageName = doctorGender.equals("Male") ? "male_doctor" : "female_doctor";
        int imageResource = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());

        setDefaultCurrentDate();

        // Both pickers start on today, because myCalendar has not been changed yet. dpd_birth is
        // replaced on each click when the birth date field holds a value.
        dpd_birth = DatePickerDialog.newInstance(this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        dpd_appoint = DatePickerDialog.newInstance(this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));


        // Not focusable, so the field cannot be typed into and takes its value only from the
        // picker through updateLabel.
        et_appointment_date.setFocusable(false);
        et_appointment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_for = "Appointment";

                Calendar calendar = Calendar.getInstance();
                // The last bookable day is today plus AppointDayLimit − 1. With a limit of 7, the
                // range is today and the six days after it, which matches the seven days the loop
                // below walks.
                calendar.add(Calendar.DAY_OF_MONTH, AppointDayLimit - 1);

                List<Calendar> disabledDaysList = new ArrayList<>();

                Calendar today = Calendar.getInstance(); // Get the current date
                Calendar leave_from = Calendar.getInstance();
                Calendar leave_to = Calendar.getInstance();

                int leaveStartDate = 0, leaveEndDate = 0;
                // Only the first leave entry counts, and only its first 10 characters, read as
                // yyyy-MM-dd. If either date fails to parse, both bounds stay 0 and no day is
                // disabled for leave.
                if (leaveArray.length() > 0) {
                    try {
                        JSONObject leaveInfo = leaveArray.getJSONObject(0);
                        leave_from = Calendar.getInstance();
                        leave_from.setTime(dateFormat.parse(leaveInfo.getString("leave_from").substring(0, 10)));

                        leave_to.setTime(dateFormat.parse(leaveInfo.getString("leave_to").substring(0, 10)));

                        // days as yyyyddd numbers, so that days of different years compare

                        leaveStartDate = yearDay(leave_from);
                        leaveEndDate = yearDay(leave_to);

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                }


                // Walks AppointDayLimit days starting today. today is moved forward one day at the
                // end of each pass, so inside the loop it always holds the day being checked.
                for (int i = 0; i < AppointDayLimit; i++) {

                    // For example, day 33 of year Y becomes Y*1000+33. That is greater than day
                    // 365 of year Y−1, which is (Y−1)*1000+365, so a leave range crossing a year
                    // end still compares in order.
                    int YearDay = yearDay(today);

                    Calendar calendar_temp;

                    // leaveStartDate and leaveEndDate stay 0 when there is no leave entry, and
                    // a day's yyyyddd number is above 0, so no day matches in that case. A day on
                    // leave is disabled without looking at the chamber rows.
                    if (YearDay >= leaveStartDate && YearDay <= leaveEndDate) {
                        calendar_temp = (Calendar) today.clone();
                        disabledDaysList.add(calendar_temp);
                    } else {

                        // Every row marked "Close" whose DaysName matches this day's weekday
                        // disables the day. When several rows match, the same day is added more
                        // than once.
                        for (int x = 0; x < chamberTime.length(); x++) {
                            try {

                                JSONObject jsonObject = chamberTime.getJSONObject(x);

                                // Lowercased so that both short and full English day names match
                                // in any case. A name outside these fourteen disables nothing.
                                String Chamber_Text = jsonObject.getString("DaysName").toLowerCase();
                                String ChOpCl = jsonObject.getString("ChOpCl");
                                // add day name into disable list

                                if (ChOpCl.equals("Close")) {
                                    switch (Chamber_Text) {
                                        case "sat":
                                        case "saturday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                        case "sun":
                                        case "sunday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                        case "mon":
                                        case "monday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                        case "tue":
                                        case "tuesday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                        case "wed":
                                        case "wednesday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                        case "thu":
                                        case "thursday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                        case "fri":
                                        case "friday":
                                            if (today.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                                calendar_temp = (Calendar) today.clone();
                                                disabledDaysList.add(calendar_temp);
                                            }
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Move to the next day
                    today.add(Calendar.DAY_OF_MONTH, 1);
                }

                // The list is rebuilt on every click, so the disabled days always follow the
                // current date, the leave range and the chamber rows.
                Calendar[] disabledNewDays = disabledDaysList.toArray(new Calendar[disabledDaysList.size()]);

                Calendar mincalendar = Calendar.getInstance(); // Get today's date
                dpd_appoint.setMinDate(mincalendar); // Disable dates in the past
                dpd_appoint.setMaxDate(calendar); // Set the desired maximum date
                // Set on the shared dpd_appoint instance before it is shown.
                dpd_appoint.setDisabledDays(disabledNewDays);

                dpd_appoint.setAccentColor(ContextCompat.getColor(BookingRequestActivity.this, R.color.Orange_700));
                dpd_appoint.show(getSupportFragmentManager(), "DatePickerDialog");

            }
        });

        // Opens the same dpd_appoint with fresh min and max dates, but this handler sets no
        // disabled days itself.
        ib_calendar_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                date_for = "Appointment";

                Calendar calendarMaximum = Calendar.getInstance(); // Get today's date
                // The same range rule as the date field: today plus AppointDayLimit − 1 days.
                calendarMaximum.add(Calendar.DAY_OF_MONTH, AppointDayLimit - 1); // Add the booking day limit to get maximum date

                Calendar calendarMinimum = Calendar.getInstance(); // Get today's date

                dpd_appoint.setTitle("Appointment Date");
                dpd_appoint.setMinDate(calendarMinimum); // Disable dates in the past
                dpd_appoint.setMaxDate(calendarMaximum); // Set the desired maximum date
                dpd_appoint.setThemeDark(false);
                dpd_appoint.showYearPickerFirst(false);
                dpd_appoint.setAccentColor(ContextCompat.getColor(BookingRequestActivity.this, R.color.Orange_700));
                dpd_appoint.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        // Not focusable, so a birth date comes only from the picker, from the age fields or from a
        // loaded record.
        et_birth_date.setFocusable(false);
        et_birth_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                date_for = "Birthday";

                // Expected to hold yyyy-MM-dd, as written by updateLabel and set_dob_calendar. The
                // substrings 0–4, 5–7 and 8–10 take year, month and day. A value in another shape
                // makes Integer.valueOf throw.
                String patientDOB = et_birth_date.getText().toString();

                Calendar maxDate = Calendar.getInstance();  // Get current date
                Calendar minDate = Calendar.getInstance();

                minDate.add(Calendar.YEAR, -100);  //minus 100 years from current date

                if (!patientDOB.equals("")){
                    patientAgeYear = Integer.valueOf(patientDOB.substring(0, 4));
                    patientAgeMonth = Integer.valueOf(patientDOB.substring(5, 7));
                    patientAgeDay = Integer.valueOf(patientDOB.substring(8, 10));
                    // The picker expects a zero-based month
                    dpd_birth = DatePickerDialog.newInstance(BookingRequestActivity.this, patientAgeYear, patientAgeMonth - 1, patientAgeDay);
                }

                // Dates after today cannot be picked as a birth date.
                dpd_birth.setMaxDate(maxDate);


                dpd_birth.setAccentColor(ContextCompat.getColor(BookingRequestActivity.this, R.color.Orange_700));
                dpd_birth.show(getSupportFragmentManager(), "DatePickerDialog");

            }
        });


        Calendar calendar = Calendar.getInstance(); // Creating a Calendar object with the current date and time

        // Returning false leaves neither item shown as selected, so both items can be tapped
        // again.
        bottom_navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        if (item.getItemId() == R.id.menu_btn_save) {
                            // A single fixed user id gets a toast instead of a request.
                            if (user_id.equals("0000000000000")) {
                                Toast.makeText(BookingRequestActivity.this, "This account only for test purpose. Data will not save or submit.", Toast.LENGTH_SHORT).show();
                            } else {
                                request_submit();
                            }
                        }

                        if (item.getItemId() == R.id.menu_btn_clear) {
                            field_clear();
                        }

                        return false;
                    }
                });

        // A ContactNo other than "Contact" means a real patient was selected. That patient's data
        // fills the form, and name, gender and birth date are locked. Otherwise the fields stay
        // editable.
        try {
            if (!selectedPatient.getString("ContactNo").equals("Contact")) {
                String e_RegNo = selectedPatient.getString("RegNo");
                String e_patientName = selectedPatient.getString("PatientName");
                String e_date_of_birth = selectedPatient.getString("DOB");
                String e_patientSex = selectedPatient.getString("PatientSex");
                RegNo = e_RegNo;
                str_patient_dob = e_date_of_birth;

                et_patient_name.setText(e_patientName);
                if (e_patientSex.equals("Male")) {
                    sp_gender.setSelection(1);
                } else if (e_patientSex.equals("Female")) {
                    sp_gender.setSelection(2);
                } else if (e_patientSex.equals("Common")) {
                    sp_gender.setSelection(3);
                } else {
                    sp_gender.setSelection(0);
                }

                //Entry By Age
                patientAgeYear = selectedPatient.getInt("AgeYear");
                patientAgeMonth = selectedPatient.getInt("AgeMon");
                patientAgeDay = selectedPatient.getInt("AgeDay");

                et_age_year.setText(String.valueOf(patientAgeYear));
                et_age_month.setText(String.valueOf(patientAgeMonth));
                et_age_day.setText(String.valueOf(patientAgeDay));

                // The literal "Birth Date" is treated the same as an empty DOB.
                if (!e_date_of_birth.equals("") && !e_date_of_birth.equals("Birth Date")) {

                    // Convert a slash-separated date into yyyy-MM-dd
                    if (e_date_of_birth.contains("/")) {
                        String year = "", month = "", day = "";
                        final String[] parts = e_date_of_birth.split("/");

                        for (int i = 0; i < parts.length; i++) {

                            int number = Integer.valueOf(parts[i]);
                            if (number > 1900) {
                                year = parts[i];
                            } else if (number > 12) {
                                day = parts[i];
                            } else if (i == 1) {
                                month = parts[i];
                            } else {
                                day = parts[i];
                            }
                        }
                        e_date_of_birth = year + "-" + month + "-" + day;
                    }

                    // The same DOB drives both the age text and the three age fields, which are
                    // overwritten here with the exact values from calculateYMD.
                    tv_age_show.setText(calculateAge(e_date_of_birth));

                    et_birth_date.setText(e_date_of_birth);

                    // Calculate age
                    JSONObject dateYMD = calculateYMD(e_date_of_birth);

                    et_age_year.setText(dateYMD.getString("years"));
                    et_age_month.setText(dateYMD.getString("months"));
                    et_age_day.setText(dateYMD.getString("days"));

                }

                tv_age_show.setVisibility(View.VISIBLE);

                // Locks the identity fields of a loaded patient, so that the request matches the
                // RegNo sent with it.
                et_birth_date.setEnabled(false);
                et_patient_name.setEnabled(false);
                sp_gender.setEnabled(false);
            } else {
                tv_age_show.setVisibility(View.GONE);

                et_birth_date.setEnabled(true);
                et_patient_name.setEnabled(true);
                sp_gender.setEnabled(true);
            }
        } catch (JSONException e) {

            throw new RuntimeException(e);
        }

    }

    /**
     * Subtracts year, month and day separately and borrows where a difference goes negative. Born
     * on the 20th with today the 5th: the day is 5 − 20 = −15, one month is taken, and the length
     * of the previous month is added, so a 30-day month gives 15 days. A negative month then
     * borrows 12 months from the year. An unparsable string returns "Invalid Date".
     */
    public static String calculateAge(String dateOfBirth) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date birthDate = sdf.parse(dateOfBirth);

            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTime(birthDate);

            Calendar currentCalendar = Calendar.getInstance();

            int year = currentCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
            int month = currentCalendar.get(Calendar.MONTH) - birthCalendar.get(Calendar.MONTH);
            int day = currentCalendar.get(Calendar.DAY_OF_MONTH) - birthCalendar.get(Calendar.DAY_OF_MONTH);

            if (day < 0) {
                month--;
                currentCalendar.add(Calendar.MONTH, -1);
                day += currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            if (month < 0) {
                year--;
                month += 12;
            }

            return year + " Years " + month + " Months " + day + " Days";
        } catch (ParseException e) {
            e.printStackTrace();
            return "Invalid Date";
        }
    }


    /**
     * Uses the same arithmetic as calculateAge but returns int keys years, months and days. On a
     * parse error it returns an empty object, so a caller's getString then throws JSONException.
     */
    public static JSONObject calculateYMD(String dateOfBirth) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date birthDate = sdf.parse(dateOfBirth);

            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTime(birthDate);

            Calendar currentCalendar = Calendar.getInstance();

            int years = currentCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
            int months = currentCalendar.get(Calendar.MONTH) - birthCalendar.get(Calendar.MONTH);
            int days = currentCalendar.get(Calendar.DAY_OF_MONTH) - birthCalendar.get(Calendar.DAY_OF_MONTH);

            if (days < 0) {
                months--;
                currentCalendar.add(Calendar.MONTH, -1);
                days += currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            if (months < 0) {
                years--;
                months += 12;
            }

            JSONObject json_age = new JSONObject();
            try {
                json_age.put("years", years);
                json_age.put("months", months);
                json_age.put("days", days);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            return json_age;
        } catch (ParseException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }


    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
    }


    /**
     * Turns the age fields back into a birth date, and only while str_patient_dob is empty. If any
     * age field is blank, all three count as 0 and the result is today.
     */
    private void set_dob_calendar() {

        if (str_patient_dob.equals("")) {

            int year = 0, month = 0, day = 0;
            if (!et_age_year.getText().toString().equals("") && !et_age_month.getText().toString().equals("") && !et_age_day.getText().toString().equals("")) {
                year = Integer.valueOf(et_age_year.getText().toString());
                month = Integer.valueOf(et_age_month.getText().toString());
                day = Integer.valueOf(et_age_day.getText().toString());
            }

            // Writing "0" fires the year watcher again, which calls this method once more with a
            // valid year before this call continues.
            if (year > 150) {
                common.showMessage("Alert", String.valueOf(year) + " could not be an age. Please enter age properly.", this);
                et_age_year.setText("0");
                year = 0;
            }

            // Subtracts days, then months, then years from now. For 2 years, 3 months and 10 days,
            // it goes back 10 days, then 3 months, then 2 years.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -day);
            calendar.add(Calendar.MONTH, -month);
            calendar.add(Calendar.YEAR, -year);

            // Locale.US keeps the digits plain, so the substring reads in the birth date click
            // handler work on the result.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            et_birth_date.setText(dateFormat.format(calendar.getTime()));
        }

    }

    /**
     * Resets the form to its empty state.
     */
    private void field_clear() {
        et_birth_date.setText("");
        et_appointment_date.setText("");
        remarks.setText("");
        et_patient_name.setText("");
        sp_gender.setSelection(0);
        // These "0" writes fire the age watchers, which put today's date back into the birth date
        // field while str_patient_dob is empty. The birth date is therefore cleared again on the
        // last line.
        et_age_year.setText("0");
        et_age_month.setText("0");
        et_age_day.setText("0");
        tv_total_patient.setText("");
        et_birth_date.setText("");
    }

    /**
     * Returns true, clears the appointment field and shows an alert when the picked date is today
     * and the current time is past the finish time of a chamber row for that weekday. The weekday
     * is matched by its full name in the default locale, so rows with short names such as "sat"
     * never match here.
     */
    private boolean chamberTimeCheck() {

        String dayName = fullDayFormat.format(myCalendar.getTime());
        String dateName = chamberDateFormat.format(myCalendar.getTime());

        String currentTime = timeFormat.format(new Date());
        String todayDate = chamberDateFormat.format(new Date());
        for (int x = 0; x < chamberTime.length(); x++) {
            try {
                JSONObject jsonObject = chamberTime.getJSONObject(x);
                String daysName = jsonObject.getString("DaysName").toLowerCase();

                if (daysName.equals(dayName.toLowerCase())) {

                    String finishHH = jsonObject.getString("FinishHH");
                    String finishMM = jsonObject.getString("FinishMM");

                    // Pads a one-digit minute. FinishHH "13" with FinishMM "5" becomes 1305, so at
                    // 13:30 timeNow is 1330, which is greater, and the check returns true.
                    if (finishMM.length() == 1) finishMM = "0" + finishMM;

                    int endTime = Integer.valueOf(finishHH + finishMM);//1330
                    int timeNow = Integer.valueOf(currentTime);//1330

                    if (dateName.equals(todayDate) && timeNow > endTime) {
                        et_appointment_date.setText("");
                        common.showMessage("Alert", "Chamber Time over for today. Please try for next day", this);
                        return true;
                    }
                }
            } catch (JSONException e) {
                // Unlike the other JSON errors in this class, a malformed chamber row here ends in
                // a RuntimeException.
                throw new RuntimeException(e);
            }
        }

        return false;
    }

    /**
     * Asks for confirmation first. The fields are read and validated only after "Yes", so their
     * values at that moment are the ones sent.
     */
    private void request_submit() {

        new AlertDialog.Builder(this)
                .setMessage("Do you want to make an appointment request??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        String patientName, gender, dob;

                        String dr_code = dd_dr_code.getText().toString();
                        String dr_Name = dd_dr_Name.getText().toString();
                        String apt_date = et_appointment_date.getText().toString();

                        // ------------ Birth Day ------------------
                        dob = et_birth_date.getText().toString();
                        patientName = et_patient_name.getText().toString();
                        gender = sp_gender.getSelectedItem().toString();

                        String dr_adrs_Name = dd_dr_chamber_address.getText().toString();

                        String msg = "";

                        // Builds one message listing every empty field. With no date and no name,
                        // msg is " Appointment date, Patient Name,". The trailing comma is cut
                        // before " is empty. Please check" is appended.
                        if (apt_date.equals("")) {
                            msg = " Appointment date,";
                        }

                        if (dob.equals("")) {
                            msg = msg + " Birth Date,";
                        }

                        if (patientName.equals("")) {
                            msg = msg + " Patient Name,";
                        }
                        if (gender.equals("")) {
                            msg = msg + " Gender,";
                        }

                        if (!msg.isEmpty()) {
                            msg = msg.substring(0, msg.length() - 1);
                            common.showMessage("Alert", msg + " is empty. Please check", BookingRequestActivity.this);
                            return;
                        }

                        // AppDate and VisitDate carry the same picked date, and ContactNo carries
                        // the user id from preferences.
                        JSONObject appointData = new JSONObject();

                        try {
                            appointData
                                    .put("DrCode", dr_code)
                                    .put("DrName", dr_Name)
                                    .put("AppDate", apt_date)
                                    .put("VisitDate", apt_date) //Y.m.d
                                    .put("PatientName", patientName)
                                    .put("DOB", dob)
                                    .put("ContactNo", user_id)
                                    .put("PatientSex", gender)
                                    .put("CostCenterName", dr_adrs_Name)
                                    .put("RegNo", RegNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Not cancelable, so it stays until the callback dismisses it.
                        // appointment_save also calls onSuccess on errors, so it is dismissed in
                        // that case too.
                        final ProgressDialog pd = new ProgressDialog(BookingRequestActivity.this);
                        pd.setCancelable(false);
                        pd.setMessage("Please wait");
                        pd.show();

                        appointment_save(appointData, new VolleyCallback() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                pd.dismiss();

                                try {

                                    // Only status 201 counts as success. The error object from
                                    // appointment_save has no "status", so getInt throws and the
                                    // catch only logs. The error text was already shown by
                                    // appointment_save.
                                    if (response.getInt("status") == 201) {

                                        Toast.makeText(BookingRequestActivity.this, "" + response.getString("data"), Toast.LENGTH_LONG).show();

                                        AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(BookingRequestActivity.this);
                                        builder.setTitle("Doctor Appointment");
                                        builder.setMessage("" + response.getString("data"));
                                        builder.setCancelable(true);
                                        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(BookingRequestActivity.this, PatientDashboardActivity.class);
                                                startActivity(intent);
                                                finish();
                                                dialog.dismiss();
                                            }
                                        });

                                        // field_clear runs right after show(), while the dialog is
                                        // still open. Its OK button opens the dashboard and closes
                                        // this screen.
                                        builder.show();

                                        field_clear();

                                    } else {
                                        common.showMessage("Doctor Appointment", "Your appointment request has been failed.", BookingRequestActivity.this);
                                    }
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The screen closes only after the user confirms.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to back from this window??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BookingRequestActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** The year and the day of the year as one number, yyyyddd, so that days of different years compare. */
    private static int yearDay(Calendar day) {
        // Year times 1000 plus the day of the year. Day 60 of year Y gives Y*1000+60, and day
        // numbers never reach 1000, so the order of these numbers is the order of the days.
        return day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
    }

    private void setDefaultCurrentDate() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar calendar = Calendar.getInstance(); // Creating a Calendar object with the current date and time
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the appointment JSON. On a network error it shows the error text and still calls
     * callback.onSuccess, with an object holding only "message", so the caller always gets one
     * call back.
     */
    public void appointment_save(JSONObject data, final VolleyCallback callback) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url + "DrInfo/appointment_save", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), BookingRequestActivity.this);
                        JSONObject response = new JSONObject();
                        try {
                            response.put("message", error.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(response);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }


        };


        // The attempt waits 10 s. A save is not sent again: a retry of a late answer would book
        // the same appointment twice.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, //time out : milisecond (10000 = 10 second)
                0,  // number of retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The request goes onto the app-wide queue that MySingleton keeps.
        MySingleton.getInstance(BookingRequestActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Writes the pick into myCalendar before any check, because chamberTimeCheck and updateLabel
     * read the date from it.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The chamber time check is for appointment picks only: a birth date of today is no
        // appointment. The label is updated only when it returns false.
        if (date_for.equals("Birthday") || !chamberTimeCheck()) {
            updateLabel();
        }
    }


    /**
     * Works on the pick held in myCalendar. An appointment is checked against leave and then
     * against the server's serial data. A birth date fills the birth date field and the three
     * ages.
     */
    private void updateLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (date_for == "Appointment") {

            String dayName = sdf.format(myCalendar.getTime());
            int YearDay = yearDay(myCalendar);

            Calendar leave_from = Calendar.getInstance();
            Calendar leave_to = Calendar.getInstance();

            int leaveStartDate = 0, leaveEndDate = 0;
            // This is the same leave range rule as the picker: only the first leave entry, and
            // yyyyddd bounds that stay 0 when there is no leave.
            if (leaveArray.length() > 0) {
                try {
                    JSONObject leaveInfo = leaveArray.getJSONObject(0);
                    leave_from = Calendar.getInstance();
                    leave_from.setTime(dateFormat.parse(leaveInfo.getString("leave_from").substring(0, 10)));

                    leave_to.setTime(dateFormat.parse(leaveInfo.getString("leave_to").substring(0, 10)));

                    // days as yyyyddd numbers, as in the picker

                    leaveStartDate = yearDay(leave_from);
                    leaveEndDate = yearDay(leave_to);

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            }


            // With no leave entry, both bounds are 0 and no date falls between them.
            if (YearDay >= leaveStartDate && YearDay <= leaveEndDate) {
                common.showMessage("", "Doctor is in leave from  " + sdf.format(leave_from.getTime()) + " to " + sdf.format(leave_to.getTime()) + ". Please try for another date.", BookingRequestActivity.this);
                return;
            }

            // The date is written before the server check, so a closed or full day can still leave
            // a date in the field. On a closed day the save item is turned off.
            et_appointment_date.setText(sdf.format(myCalendar.getTime()));

            JSONObject postData = new JSONObject();
            try {
                postData.put("DrCode", DrCode);
                postData.put("AppDate", sdf.format(myCalendar.getTime()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each returned row either turns the save item off ("Close") or, when the day is not
            // full, turns it back on. With several rows, the last one decides.
            this.DoctorSerialCheck(postData, this, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonArray = result.getJSONArray("data");

                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(x);

                            String ChOpCl = jsonObject.getString("ChOpCl");
                            if (ChOpCl.equals("Close")) {
                                tv_total_patient.setText("Doctor is not available");
                                common.showMessage("", "Doctor not available for date " + sdf.format(myCalendar.getTime()) + ". Please try for another date.", BookingRequestActivity.this);
                                MenuItem saveItem = bottom_navigation.getMenu().findItem(R.id.menu_btn_save);
                                saveItem.setEnabled(false); // Disable the menu item
                            } else {

                                String daysName = jsonObject.getString("DaysName");
                                Integer startHH = jsonObject.getInt("StartHH");
                                Integer startMM = jsonObject.getInt("StartMM");
                                Integer finishHH = jsonObject.getInt("FinishHH");
                                Integer finishMM = jsonObject.getInt("FinishMM");
                                Integer HH = jsonObject.getInt("HH");
                                Integer MM = jsonObject.getInt("MM");
                                String TotalPatient = jsonObject.getString("TotalPatient");

                                // Minutes are not padded, so 9 and 0 become "9:0" before they
                                // reach common.time_24_to_am_pm_format.
                                String start_time = startHH.toString() + ":" + startMM.toString();
                                String finish_time = finishHH.toString() + ":" + finishMM.toString();

                                String chamber_time = common.time_24_to_am_pm_format(start_time) + " To " + common.time_24_to_am_pm_format(finish_time);

                                int totalpatient = jsonObject.getInt("TotalPatient");

                                // A count equal to NoOfPtPerday still passes. With a limit of 20,
                                // a TotalPatient of 20 shows the next serial, and 21 clears the
                                // form.
                                if (totalpatient > NoOfPtPerday) {
                                    common.showMessage("", "Sorry, patient limit has been filled up for date" + sdf.format(myCalendar.getTime()) + ". Please try for another date.", BookingRequestActivity.this);
                                    field_clear();
                                } else {
                                    String str_msg = "Next Serial will be at list <b>" + TotalPatient + "</b> <br/>" + "Dr. Available From <b>" + chamber_time + "</b>.";
                                    tv_total_patient.setText(Html.fromHtml(str_msg));

                                    MenuItem saveItem = bottom_navigation.getMenu().findItem(R.id.menu_btn_save);
                                    saveItem.setEnabled(true); // Enable the menu item
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // On API 26 and above, Period.between gives the age as years, months and days. Writing
        // those into the age fields fires the watchers, which rewrite the birth date field from
        // them while str_patient_dob is empty. Below API 26 the ages are left as they were.
        if (date_for == "Birthday") {

            et_birth_date.setText(sdf.format(myCalendar.getTime()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                LocalDate today = LocalDate.now();
                LocalDate birthDay = LocalDate.of(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH) + 1, myCalendar.get(Calendar.DAY_OF_MONTH));

                Period p = Period.between(birthDay, today);

                patientAgeYear = p.getYears();
                patientAgeMonth = p.getMonths();
                patientAgeDay = p.getDays();

                et_age_year.setText(String.valueOf(patientAgeYear));
                et_age_month.setText(String.valueOf(patientAgeMonth));
                et_age_day.setText(String.valueOf(patientAgeDay));

            }

        }


    }

    /**
     * Posts DrCode and passes the response to the callback only on success. On an error the
     * callback is not called, and only the error text is shown. Either way the progress dialog is
     * dismissed.
     */
    public void getDoctorChamberTime(Context context, final VolleyCallback callback) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("Please wait");
        pd.show();

        JSONObject postData = new JSONObject();
        try {
            postData.put("DrCode", DrCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url + "DrInfo/getDoctorChamberTime/", postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), BookingRequestActivity.this);
                        pd.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }


        };


        // Each attempt waits up to 90 s, and the request is sent at most once more after a
        // timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000, //time out : milisecond (1000 = 1 second)
                1,  // number of retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Posts the given DrCode and AppDate. The callback runs only on success, so on an error the
     * save item keeps its previous state and only the error text is shown.
     */
    public void DoctorSerialCheck(JSONObject postData, Context context, final VolleyCallback callback) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("Please wait");
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url + "DrInfo/DoctorSerialCheck/", postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), BookingRequestActivity.this);
                        pd.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }


        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000, //time out : milisecond (1000 = 1 second)
                1,  // number of retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * The one callback type for all three requests. appointment_save also uses it to report
     * errors.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }
}
