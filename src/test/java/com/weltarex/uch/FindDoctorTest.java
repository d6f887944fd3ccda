/*
 * Exercises a patient finding a doctor and booking with that doctor, starting from a real patient
 * login. findDoctorForFirstCard logs in and opens the doctor finder from the first patient card,
 * openDoctor opens a doctor's detail by list position, and drCodeOf reads the doctor code from the
 * JSON in a started activity's "dr_info" extra. Tests chain these helpers and assert on list
 * texts, toasts, dialogs and the intents that activities start. The booking test ends on the
 * doctor's side with a second login, to see the booked patient from there.
 */
package com.weltarex.uch;

import static com.weltarex.uch.AppDriver.await;
import static com.weltarex.uch.AppDriver.awaitItems;
import static com.weltarex.uch.AppDriver.dialogMessage;
import static com.weltarex.uch.AppDriver.logInPatient;
import static com.weltarex.uch.AppDriver.next;
import static com.weltarex.uch.AppDriver.optionsMenu;
import static com.weltarex.uch.AppDriver.pressDialogButton;
import static com.weltarex.uch.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Finding a doctor, by list, code or QR code, the doctor's detail and booking. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

    /**
     * AppDriver.freshRun is applied around every test method of this class.
     */
    @Rule
    public final TestRule freshRun = AppDriver.freshRun();

    /** Logs the patient number in and opens MainActivity from the first card's "scan Dr code". */
    private static MainActivity findDoctorForFirstCard() {
        PatientDashboardActivity dashboard = logInPatient("01811000001");
        RecyclerView cards = dashboard.findViewById(R.id.rv_patient_card);
        // Both cards must be bound before the first card's scan button can be clicked.
        awaitItems(cards, 2);
        cards.getChildAt(0).findViewById(R.id.btn_scan_Dr_code).performClick();
        return next(dashboard, MainActivity.class);
    }

    private static DrDetailActivity openDoctor(MainActivity main, int position) {
        RecyclerView doctors = main.findViewById(R.id.rv_doctor);
        // The adapter is set only once the doctors have loaded, so scrolling before that would do
        // nothing.
        await("the doctors", () -> doctors.getAdapter() != null);
        // A position off screen has no view holder until the scroll has been laid out, hence the
        // second wait.
        doctors.scrollToPosition(position);
        await("the doctor", () -> doctors.findViewHolderForAdapterPosition(position) != null);
        doctors.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_DrInfo).performClick();
        return next(main, DrDetailActivity.class);
    }

    private static String drCodeOf(Intent intent) throws Exception {
        // The extra is a JSON object in text form; getString throws when DrCode is absent, which
        // fails the test.
        return new JSONObject(intent.getStringExtra("dr_info")).getString("DrCode");
    }

    @Test
    public void departmentsWithCountsFilterTheDoctorList() throws Exception {
        MainActivity main = findDoctorForFirstCard();
        RecyclerView departments = main.findViewById(R.id.rv_category);
        RecyclerView doctors = main.findViewById(R.id.rv_doctor);
        // Four department rows, with All first; texts ends each text with a newline, as the
        // expected strings show.
        awaitItems(departments, 4);
        awaitItems(doctors, 4);
        assertEquals("All\n4 Doctors\n", texts(departments.getChildAt(0)));
        assertEquals("Medicine\n2 Doctors\n", texts(departments.getChildAt(1)));

        // Picking Medicine narrows the doctors from 4 to 2, and picking All brings back all 4.
        departments.getChildAt(1).findViewById(R.id.cv_category).performClick();
        awaitItems(doctors, 2);
        assertTrue(texts(doctors.getChildAt(1)).contains("Dr. Farhana Islam"));
        departments.getChildAt(0).findViewById(R.id.cv_category).performClick();
        awaitItems(doctors, 4);

        doctors.getChildAt(0).findViewById(R.id.cv_DrInfo).performClick();
        // getNextStartedActivity takes the intent off the queue, so later checks only see intents
        // started after this one.
        assertEquals("D001", drCodeOf(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void doctorCodeTypedOrScannedOpensTheDoctorAndRecentDoctorsAreListed() throws Exception {
        MainActivity main = findDoctorForFirstCard();
        main.findViewById(R.id.fabDrQrScan).performClick();
        DoctorSearchActivity search = next(main, DoctorSearchActivity.class);

        RecyclerView recent = search.findViewById(R.id.rv_doctor_list);
        // Two recently seen doctors are listed before any search.
        awaitItems(recent, 2);
        assertTrue(texts(recent).contains("Dr. Rahim Uddin"));
        recent.getChildAt(0).findViewById(R.id.cv_DrInfo).performClick();
        // Taking this intent off the queue lets the later code searches be told apart from this
        // click.
        assertEquals("D001", drCodeOf(shadowOf(search).getNextStartedActivity()));

        EditText code = search.findViewById(R.id.tiet_pop_dr_code);
        // Searching with an empty code is refused by a dialog before any request is made.
        search.findViewById(R.id.btn_seach_doctor).performClick();
        assertEquals("Please Scan or enter Doctor Code", dialogMessage());

        code.setText("X999");
        search.findViewById(R.id.btn_seach_doctor).performClick();
        // An unknown code is refused by a toast, which is awaited because the check comes back
        // from the server.
        await("the refusal", () -> "Sorry!! Doctor code is not valid".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("D003");
        search.findViewById(R.id.btn_seach_doctor).performClick();
        // A known code starts the doctor's detail once the server has answered.
        AppDriver.awaitNext(search);
        assertEquals("D003", drCodeOf(shadowOf(search).getNextStartedActivity()));

        // the camera is a device: the scan hands back what it read
        search.findViewById(R.id.ib_dr_qr_scan).performClick();
        Intent scan = AppDriver.startedForResult(search);
        // The scan must open CaptureActivityPortrait for a result, and not some other activity.
        assertEquals(CaptureActivityPortrait.class.getName(), scan.getComponent().getClassName());
        // The result carries the read text and the QR_CODE format, and D002 is then handled like a
        // typed code.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "D002").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        AppDriver.awaitNext(search);
        assertEquals("D002", drCodeOf(shadowOf(search).getNextStartedActivity()));

        // back leaves the search for the doctor list it came from
        search.onBackPressed();
        // Back finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void doctorDetailShowsProfileWeeklyChamberLeaveAndOpensBooking() {
        MainActivity main = findDoctorForFirstCard();
        DrDetailActivity rahim = openDoctor(main, 0);
        TableLayout week = rahim.findViewById(R.id.tl_chamber_time);
        // The chamber table has one row per weekday, seven in all, starting at Saturday and ending
        // at Friday.
        await("the chamber times", () -> week.getChildCount() == 7);
        assertEquals("Dr. Rahim Uddin", ((TextView) rahim.findViewById(R.id.tv_dr_name)).getText().toString());
        assertEquals("Saturday\n5:00 PM To 9:00 PM\n", texts(week.getChildAt(0)));
        assertEquals("Friday\nNot Available\n", texts(week.getChildAt(6)));
        await("the booking button", () -> rahim.findViewById(R.id.fab_TakeAppoint).getVisibility() == View.VISIBLE);
        // Rahim has no leave, so the message line stays empty.
        assertEquals("", ((TextView) rahim.findViewById(R.id.tv_DrMessage)).getText().toString());

        DrDetailActivity nasrin = openDoctor(main, 1);
        await("the booking button", () -> nasrin.findViewById(R.id.fab_TakeAppoint).getVisibility() == View.VISIBLE);
        // Locale.US keeps the digits in the expected form; the leave runs from the day after
        // tomorrow to four days from today.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, 2);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DATE, 4);
        assertEquals("Leave from " + day.format(from.getTime()) + " To " + day.format(to.getTime()),
                ((TextView) nasrin.findViewById(R.id.tv_DrMessage)).getText().toString());

        // a leave a year ahead is outside the booking window: no leave line
        DrDetailActivity karim = openDoctor(main, 2);
        // The same wait as for the other doctors, so the message is read only after this doctor's
        // detail has loaded.
        await("the booking button", () -> karim.findViewById(R.id.fab_TakeAppoint).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) karim.findViewById(R.id.tv_DrMessage)).getText().toString());

        nasrin.findViewById(R.id.fab_TakeAppoint).performClick();
        BookingRequestActivity booking = next(nasrin, BookingRequestActivity.class);
        // The booking screen carries over the code of the doctor it was opened from.
        assertEquals("D002", ((TextView) booking.findViewById(R.id.dd_dr_code)).getText().toString());
    }

    @Test
    public void bookingACardPatientShowsInHistoryAndForTheDoctor() throws Exception {
        MainActivity main = findDoctorForFirstCard();
        DrDetailActivity rahim = openDoctor(main, 0);
        await("the booking button", () -> rahim.findViewById(R.id.fab_TakeAppoint).getVisibility() == View.VISIBLE);
        rahim.findViewById(R.id.fab_TakeAppoint).performClick();
        BookingRequestActivity booking = next(rahim, BookingRequestActivity.class);

        EditText name = booking.findViewById(R.id.et_patient_name);
        // The name comes from the card's patient and cannot be edited.
        assertEquals("Ayesha Rahman", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("1990-06-15", ((TextView) booking.findViewById(R.id.et_birth_date)).getText().toString());
        // The expected age is worked out by the same method from the same birth date, so the check
        // holds on any day it runs.
        assertEquals(BookingRequestActivity.calculateAge("1990-06-15"), ((TextView) booking.findViewById(R.id.tv_age_show)).getText().toString());

        // the picker: the window of 7 days from today, Friday (closed) disabled
        booking.findViewById(R.id.et_appointment_date).performClick();
        // The next Friday on or after today; if today is Friday the loop does not run.
        Calendar friday = Calendar.getInstance();
        while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            friday.add(Calendar.DATE, 1);
        }
        boolean fridayDisabled = false;
        // Only the day of the year is compared, and the or-assign makes any single match enough.
        for (Calendar disabled : booking.dpd_appoint.getDisabledDays()) {
            fridayDisabled |= disabled.get(Calendar.DAY_OF_YEAR) == friday.get(Calendar.DAY_OF_YEAR);
        }
        assertTrue(fridayDisabled);

        // The do-while steps at least one day, so today is never chosen, and it skips Friday: if
        // tomorrow is a Friday, the day after is picked.
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);
        // onDateSet is called directly with the picker's own fields, so the picker's dialog is not
        // used.
        booking.onDateSet(booking.dpd_appoint, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TextView serial = booking.findViewById(R.id.tv_total_patient);
        // No one is booked yet on that day, so the next serial is 1, shown with Rahim's chamber
        // time.
        await("the serial", () -> serial.getText().toString().contains("Next Serial will be at list 1"));
        assertTrue(serial.getText().toString().contains("5:00 PM To 9:00 PM"));

        ((BottomNavigationView) booking.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_btn_save);
        assertEquals("Do you want to make an appointment request??", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Positive sends the request, and the answer names serial 1; negative then leaves for the
        // dashboard.
        await("the confirmation", () -> dialogMessage().contains("Serial No. 1"));
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        PatientDashboardActivity dashboard = next(booking, PatientDashboardActivity.class);

        // The date is formatted as the history shows it, so the new row can be matched.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        optionsMenu(dashboard).performIdentifierAction(R.id.history, 0);
        RecyclerView history = next(dashboard, HistoryActivity.class).findViewById(R.id.rv_user_history);
        // The history grows from three rows to four with the new booking.
        awaitItems(history, 4);
        assertTrue(texts(history).contains("Date: " + date));

        // A second phone logs the doctor in to look at the booked day.
        AppDriver.otherPhone();
        DrDashboardActivity doctor = AppDriver.logInDoctor("01711000001", "1234");
        doctor.findViewById(R.id.ib_calendar_image).performClick();
        doctor.datePickerDialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        doctor.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView patients = doctor.findViewById(R.id.rv_patient);
        // The doctor's list for that day holds exactly the one booked patient.
        await("the booked patient", () -> patients.getChildCount() == 1 && texts(patients).contains("Ayesha Rahman"));
    }
}
