/*
 * Tests BookingRequestActivity directly, without going through login. open() writes the
 * preferences the screen reads, then builds the screen with a doctor, a week of chamber times and
 * a leave list as intent extras. The weeks and leave days are counted from today, so every run
 * sees current dates. The serial and save tests also rely on the stubbed server's bookings, which
 * the freshRun rule resets before each test. The tests cover age arithmetic, the picker's window
 * and disabled days, the serial check, the save form's checks, and the test account.
 */
package com.weltarex.uch;

import static com.weltarex.uch.AppDriver.await;
import static com.weltarex.uch.AppDriver.dialogMessage;
import static com.weltarex.uch.AppDriver.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltarex.uch.stubs.Stubs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/** The booking form's rules: ages, the picker's days, the serial check, the save checks. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {
    /**
     * A patient whose fields hold only label words and whose ages are empty. The tests expect the
     * form to treat it as a new patient: the name is editable, and save reports these fields as
     * empty.
     */
    private static final String BLANK_PATIENT = "{\"DOB\":\"Birth Date\",\"AgeYear\":\"\",\"AgeMon\":\"\",\"AgeDay\":\"\",\"RegNo\":\"\","
            + "\"PatientName\":\"Name\",\"ContactNo\":\"Contact\",\"PatientSex\":\"Gender\"}";
    /**
     * Both picker limits and birth dates are compared as yyyy-MM-dd text, which ignores the time
     * of day.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Rule
    public final TestRule freshRun = AppDriver.freshRun();

    /**
     * Keeps the current time of day and moves only the date. Negative counts go back.
     */
    private static Calendar daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    /**
     * The code must name a doctor in the stubbed data, because the serial check asks the server.
     * perDay becomes the daily patient limit sent as NoOfPtPerday.
     */
    private static JSONObject doctor(String code, int perDay) throws Exception {
        return new JSONObject().put("DrCode", code).put("DrNameInEnglish", "Dr. " + code).put("DesignationInEnglish", "MBBS")
                .put("DeptName", "Medicine").put("CostCenterName", "Chamber").put("Tel", "01700000000").put("Gender", "Male")
                .put("NoOfPtPerday", perDay).put("ElisaCom", 7);
    }

    /** A week of 10:00 to 14:00, closed on closedDay's weekday; today's chamber ended at 0:00 when over. */
    private static JSONArray week(Calendar closedDay, boolean todayOver) throws Exception {
        JSONArray week = new JSONArray();
        SimpleDateFormat name = new SimpleDateFormat("EEEE", Locale.US);
        // Index 0 is today. Seven consecutive days cover each weekday exactly once, so at most one
        // day matches closedDay.
        for (int i = 0; i < 7; i++) {
            Calendar day = daysFromToday(i);
            boolean closed = closedDay != null && day.get(Calendar.DAY_OF_WEEK) == closedDay.get(Calendar.DAY_OF_WEEK);
            // Days are named with English weekday names. A finish of 0:00 for today lies before
            // any current time, so today's chamber is always over.
            week.put(new JSONObject().put("DaysName", name.format(day.getTime())).put("StartHH", 10).put("StartMM", 0)
                    .put("FinishHH", i == 0 && todayOver ? 0 : 14).put("FinishMM", 0).put("ChOpCl", closed ? "Close" : "Open").put("chamberTime", ""));
        }
        return week;
    }

    /**
     * The preferences are committed before the screen is built, because the screen reads them
     * while it is created. setup() runs create, start and resume.
     */
    private static BookingRequestActivity open(String userId, String patient, JSONObject doctor, JSONArray week, JSONArray leave) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("url", app.getString(R.string.base_url))
                .putString("user_id", userId).putString("selected_patient", patient).commit();
        Intent intent = new Intent(app, BookingRequestActivity.class).putExtra("dr_info", doctor.toString())
                .putExtra("chamber_time", week.toString()).putExtra("leaveInfo", leave.toString());
        return Robolectric.buildActivity(BookingRequestActivity.class, intent).setup().get();
    }

    /** Opens the picker and picks the day; the picker closes as it hands the date on. */
    private static void pick(BookingRequestActivity booking, Calendar day) {
        booking.findViewById(R.id.et_appointment_date).performClick();
        // Idling lets the picker open, so that dpd_appoint exists before onDateSet is called on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the callback the picker would call when a day is chosen. The month is Calendar's
        // zero-based month, the same as the picker passes.
        booking.onDateSet(booking.dpd_appoint, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        booking.dpd_appoint.dismiss();
        // Runs what the choice posted, such as a refusal dialog or the start of the serial
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BookingRequestActivity booking, int id) {
        return ((TextView) booking.findViewById(id)).getText().toString();
    }

    @Test
    public void agesBorrowDaysAndMonthsAsCalendarPeriodsDo() throws Exception {
        LocalDate today = LocalDate.now();
        // Steps back 0 to 1199 days in steps of 11, giving 110 birth dates spread over about three
        // years.
        for (int back = 0; back < 1200; back += 11) {
            LocalDate birth = today.minusDays(back);
            // Caps the day of the month at 28, so no birth date falls on 29 to 31, where borrowing
            // a month's days can be read more than one way.
            birth = birth.withDayOfMonth(Math.min(birth.getDayOfMonth(), 28));
            Period age = Period.between(birth, today);
            assertEquals(birth.toString(), age.getYears() + " Years " + age.getMonths() + " Months " + age.getDays() + " Days",
                    BookingRequestActivity.calculateAge(birth.toString()));
            JSONObject ymd = BookingRequestActivity.calculateYMD(birth.toString());
            // Packs each age as years*10000 + months*100 + days, so one assert compares all three
            // parts. For example, 2 years 3 months 4 days gives 20304. Months stay below 12 and
            // days below 31, so no part spills into the next.
            assertEquals(age.getYears() * 10000 + age.getMonths() * 100 + age.getDays(),
                    ymd.getInt("years") * 10000 + ymd.getInt("months") * 100 + ymd.getInt("days"));
        }
        assertEquals("Invalid Date", BookingRequestActivity.calculateAge("not a date"));
    }

    @Test
    public void pickerIsBoundedByTheWindowWithLeaveAndClosedDaysDisabled() throws Exception {
        // A leave covering all of the day after tomorrow, from 00:00:00 to 23:59:59.
        Calendar leave = daysFromToday(2);
        JSONArray leaves = new JSONArray().put(new JSONObject().put("leave_from", DAY.format(leave.getTime()) + " 00:00:00")
                .put("leave_to", DAY.format(leave.getTime()) + " 23:59:59"));
        // Closes the weekday five days ahead, so exactly two days in the window should be
        // disabled.
        BookingRequestActivity booking = open("01811000001", BLANK_PATIENT, doctor("D004", 30), week(daysFromToday(5), false), leaves);
        booking.findViewById(R.id.et_appointment_date).performClick();

        assertEquals(DAY.format(new java.util.Date()), DAY.format(booking.dpd_appoint.getMinDate().getTime()));
        // The window runs from today to six days ahead, which is seven days in all and matches the
        // week's seven entries.
        assertEquals(DAY.format(daysFromToday(6).getTime()), DAY.format(booking.dpd_appoint.getMaxDate().getTime()));
        Set<String> expected = new TreeSet<>();
        expected.add(DAY.format(leave.getTime()));
        expected.add(DAY.format(daysFromToday(5).getTime()));
        assertEquals(expected, disabledDays(booking));

        pick(booking, leave);
        // The expected text keeps the two spaces before the date, as the screen writes the
        // message.
        assertTrue(dialogMessage().startsWith("Doctor is in leave from  " + DAY.format(leave.getTime())));
        assertEquals("", text(booking, R.id.et_appointment_date));

        // the same day a year ahead is no leave in this window
        Calendar nextYear = daysFromToday(2);
        nextYear.add(Calendar.YEAR, 1);
        JSONArray later = new JSONArray().put(new JSONObject().put("leave_from", DAY.format(nextYear.getTime()) + " 00:00:00")
                .put("leave_to", DAY.format(nextYear.getTime()) + " 23:59:59"));
        // Doctor D003 takes 2 patients a day, and this doctor's leave lies a year past the window.
        BookingRequestActivity karim = open("01811000001", BLANK_PATIENT, doctor("D003", 2), week(null, false), later);
        karim.findViewById(R.id.et_appointment_date).performClick();
        assertEquals(new TreeSet<>(), disabledDays(karim));
        // The same day that was refused above is accepted here, because this leave is a year
        // later.
        pick(karim, leave);
        await("the serial", () -> text(karim, R.id.tv_total_patient).startsWith("Next Serial will be at list 1"));
    }

    /** The days the open picker refuses; closes the picker. */
    private static Set<String> disabledDays(BookingRequestActivity booking) {
        Set<String> disabled = new TreeSet<>();
        // The picker may return null when no day is disabled, so null is treated as no days.
        Calendar[] days = booking.dpd_appoint.getDisabledDays();
        for (Calendar day : days == null ? new Calendar[0] : days) {
            disabled.add(DAY.format(day.getTime()));
        }
        booking.dpd_appoint.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return disabled;
    }

    @Test
    public void pickingTodayAfterTheChamberClosedIsRefused() throws Exception {
        // The week's first entry ends today's chamber at 0:00.
        BookingRequestActivity booking = open("01811000001", BLANK_PATIENT, doctor("D004", 30), week(null, true), new JSONArray());
        pick(booking, daysFromToday(0));
        assertEquals("Chamber Time over for today. Please try for next day", dialogMessage());
        assertEquals("", text(booking, R.id.et_appointment_date));
    }

    @Test
    public void serialCheckRefusesAFullDayAndAClosedDayAndShowsTheNextSerial() throws Exception {
        BookingRequestActivity karim = open("01811000001", BLANK_PATIENT, doctor("D003", 2), week(null, false), new JSONArray());
        // The test expects the stubbed data to already hold D003's two bookings for tomorrow.
        pick(karim, daysFromToday(1));
        await("the refusal", () -> dialogMessage().startsWith("Sorry, patient limit has been filled up"));
        assertEquals("", text(karim, R.id.et_appointment_date));

        pick(karim, daysFromToday(2));
        await("the serial", () -> text(karim, R.id.tv_total_patient).startsWith("Next Serial will be at list 1"));
        // The 10:00 to 14:00 hours come back in 12-hour form.
        assertTrue(text(karim, R.id.tv_total_patient).contains("10:00 AM To 2:00 PM"));

        // Finds the first Friday after today. It lies at most seven days ahead, so it falls inside
        // the picker's window.
        Calendar friday = daysFromToday(1);
        while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            friday.add(Calendar.DATE, 1);
        }
        // Every day in this week is open, so "not available" on a Friday must come from the
        // server's answer for doctor D001.
        BookingRequestActivity rahim = open("01811000001", BLANK_PATIENT, doctor("D001", 20), week(null, false), new JSONArray());
        pick(rahim, friday);
        await("not available", () -> "Doctor is not available".equals(text(rahim, R.id.tv_total_patient)));
        BottomNavigationView bar = rahim.findViewById(R.id.bottom_navigation);
        assertTrue(!bar.getMenu().findItem(R.id.menu_btn_save).isEnabled());
    }

    @Test
    public void blankPatientFormChecksEmptyFieldsFillsBirthDateFromAgeAndClears() throws Exception {
        BookingRequestActivity booking = open("01811000001", BLANK_PATIENT, doctor("D004", 30), week(null, false), new JSONArray());
        BottomNavigationView bar = booking.findViewById(R.id.bottom_navigation);
        assertTrue(booking.findViewById(R.id.et_patient_name).isEnabled());

        bar.setSelectedItemId(R.id.menu_btn_save);
        // Save asks for confirmation first. The positive button leads to the empty-field check.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(" Appointment date, Birth Date, Patient Name, Gender is empty. Please check", dialogMessage());

        ((EditText) booking.findViewById(R.id.et_age_year)).setText("30");
        ((EditText) booking.findViewById(R.id.et_age_month)).setText("2");
        ((EditText) booking.findViewById(R.id.et_age_day)).setText("5");
        Calendar birth = Calendar.getInstance();
        // Subtracts days, then months, then years from today. For 30 years, 2 months and 5 days,
        // the form's birth date must be today's date moved back by exactly that.
        birth.add(Calendar.DAY_OF_MONTH, -5);
        birth.add(Calendar.MONTH, -2);
        birth.add(Calendar.YEAR, -30);
        assertEquals(DAY.format(birth.getTime()), text(booking, R.id.et_birth_date));
        ((EditText) booking.findViewById(R.id.et_age_month)).setText("1");
        ((EditText) booking.findViewById(R.id.et_age_month)).getText().append("3");
        // Appending "3" would make 13 months. The field keeps "1", so the month field refuses
        // values above 12.
        assertEquals("1", text(booking, R.id.et_age_month));

        ((EditText) booking.findViewById(R.id.et_patient_name)).setText("New Patient");
        bar.setSelectedItemId(R.id.menu_btn_clear);
        assertEquals("", text(booking, R.id.et_patient_name));
        // Clearing sets the ages to "0" rather than leaving them empty.
        assertEquals("0", text(booking, R.id.et_age_year));
    }

    @Test
    public void aKnownPatientPickedByNameKeepsTheStoredBirthDate() throws Exception {
        // a birth date that its ages, taken back from today, do not give again
        LocalDate today = LocalDate.now();
        LocalDate birth = today.minusYears(30);
        Period age = Period.between(birth, today);
        // Steps the birth date back until taking its Period back off today misses it. For example,
        // from 31 December to 1 March in a leap year is 2 months 1 day, but 1 March less 1 day
        // less 2 months is 29 December. Only a form that copies the stored date can then show it.
        while (today.minusDays(age.getDays()).minusMonths(age.getMonths()).minusYears(age.getYears()).equals(birth)) {
            birth = birth.minusDays(1);
            age = Period.between(birth, today);
        }
        JSONArray patients = new JSONArray().put(new JSONObject().put("PatientName", "Rafiq Hasan").put("DOB", birth.toString())
                .put("PatientSex", "Male").put("AgeYear", age.getYears()).put("AgeMon", age.getMonths()).put("AgeDay", age.getDays()));
        // Stores the known patients that the name suggestions come from, before the screen reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("user_info", patients.toString()).commit();
        BookingRequestActivity booking = open("01811000003", BLANK_PATIENT, doctor("D004", 30), week(null, false), new JSONArray());

        AutoCompleteTextView name = booking.findViewById(R.id.et_patient_name);
        name.setText("Raf");
        // The dropdown's filtering runs asynchronously, so the test waits for the single match.
        await("the suggestion", () -> name.getAdapter().getCount() == 1);
        name.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        name.setListSelection(0);
        // Selects the first row and completes the name, as tapping a suggestion would.
        name.performCompletion();
        assertEquals("Rafiq Hasan", name.getText().toString());
        assertEquals(birth.toString(), text(booking, R.id.et_birth_date));
        assertEquals(String.valueOf(age.getYears()), text(booking, R.id.et_age_year));
    }

    @Test
    public void aSaveTheServerAnswersLateIsSentOnce() throws Exception {
        String ayesha = "{\"RegNo\":\"P000101\",\"PatientName\":\"Ayesha Rahman\",\"DOB\":\"1990-06-15\",\"PatientSex\":\"Female\","
                + "\"ContactNo\":\"01811000001\",\"AgeYear\":36,\"AgeMon\":6,\"AgeDay\":3}";
        // A registered patient with a RegNo, so saving needs no blank-field entries.
        BookingRequestActivity booking = open("01811000001", ayesha, doctor("D004", 30), week(null, false), new JSONArray());
        pick(booking, daysFromToday(1));
        await("the serial", () -> text(booking, R.id.tv_total_patient).startsWith("Next Serial will be at list 1"));

        // Delays the next save reply by 11 seconds. The test expects the screen to time out before
        // that reply arrives.
        Stubs.answerNextLate("appointment_save", 11000);
        ((BottomNavigationView) booking.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_btn_save);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        await("the time-out", () -> dialogMessage().contains("TimeoutError"));
        pick(booking, daysFromToday(1));
        // Serial 2 shows that the server recorded exactly one booking. A retried save would have
        // moved the serial to 3.
        await("the serial after the one save", () -> text(booking, R.id.tv_total_patient).startsWith("Next Serial will be at list 2"));
    }

    @Test
    public void theTestAccountSavesNothing() throws Exception {
        // This user id marks the test account. Save must show only a toast, with no confirmation
        // dialog and no request.
        BookingRequestActivity booking = open("0000000000000", BLANK_PATIENT, doctor("D004", 30), week(null, false), new JSONArray());
        ((BottomNavigationView) booking.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_btn_save);
        assertEquals("This account only for test purpose. Data will not save or submit.", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogMessage());
    }
}
