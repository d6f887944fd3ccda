/*
 * Drives the doctor's side of the app end to end under Robolectric, starting from a real doctor
 * login with number and password. The first test works the dashboard's patient list, its date
 * picker and the documents screen. Two tests use the change-password dialog, which passwordDialog
 * opens from the options menu and tryPassword fills and saves, in that order. The remaining tests
 * send notices from the notice screen, one of them against a stubbed server that answers late, and
 * one checks the notices from a patient's login on another phone.
 */
package com.weltarex.uch;

import static com.weltarex.uch.AppDriver.await;
import static com.weltarex.uch.AppDriver.awaitItems;
import static com.weltarex.uch.AppDriver.dialogMessage;
import static com.weltarex.uch.AppDriver.logInDoctor;
import static com.weltarex.uch.AppDriver.next;
import static com.weltarex.uch.AppDriver.optionsMenu;
import static com.weltarex.uch.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.stubs.Stubs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The doctor's dashboard, password change and notices, from a real doctor login. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSideTest {
    /**
     * Mobile number of the doctor account; every test logs it in with password 1234, which the
     * login must accept before any change.
     */
    private static final String DOCTOR = "01711000001";

    /**
     * AppDriver.freshRun is applied around every test method of this class.
     */
    @Rule
    public final TestRule freshRun = AppDriver.freshRun();

    @Test
    public void dashboardListsTodaysPatientsReloadsForAPickedDateAndOpensDocumentsAsDoctor() {
        // logInDoctor returns the dashboard activity that the login started, so its views can be
        // read at once.
        DrDashboardActivity dashboard = logInDoctor(DOCTOR, "1234");
        RecyclerView patients = dashboard.findViewById(R.id.rv_patient);
        // Today's list must reach exactly one row before the first row is read, or getChildAt(0)
        // could be null.
        awaitItems(patients, 1);
        assertTrue(texts(patients.getChildAt(0)).contains("Imran Rahman"));

        // A date ten days back, set through the dashboard's own DatePickerDialog so the reload
        // goes through the app's handler.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -10);
        dashboard.findViewById(R.id.ib_calendar_image).performClick();
        // DatePickerDialog.updateDate takes a month from 0 to 11, as Calendar.MONTH gives it, so
        // the fields pass straight through.
        dashboard.datePickerDialog.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        dashboard.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Requiring exactly one row that names Ayesha Rahman keeps today's row from satisfying the
        // wait before the reload lands.
        await("that date's patients", () -> patients.getChildCount() == 1 && texts(patients).contains("Ayesha Rahman"));
        // The picked date's row must also carry the figure 3.
        assertTrue(texts(patients.getChildAt(0)).contains("3"));

        // Tapping the patient card opens the documents screen; next returns the activity the
        // dashboard started.
        patients.getChildAt(0).findViewById(R.id.cv_PatientInfo).performClick();
        PatientHistoryActivity documents = next(dashboard, PatientHistoryActivity.class);
        RecyclerView grid = documents.findViewById(R.id.rv_patient_history);
        // The patient's document grid starts empty for this date's patient.
        awaitItems(grid, 0);
        AppDriver.pickImage(documents);
        awaitItems(grid, 1);
        String shown = texts(grid.getChildAt(0));
        // A document uploaded from the doctor's side is labelled as a prescription with the
        // doctor's name, unlike the patient's own uploads.
        assertTrue(shown, shown.contains("Prescription") && shown.contains("Dr. Rahim Uddin"));
    }

    /**
     * Opens the change-password dialog through the options menu and returns Robolectric's latest
     * dialog, which is that dialog because nothing else opens in between.
     */
    private static Dialog passwordDialog(DrDashboardActivity dashboard) {
        optionsMenu(dashboard).performIdentifierAction(R.id.menu_change_password, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A refused save keeps the dialog showing, so the same dialog can be filled again for the next
     * rule.
     */
    private static void tryPassword(Dialog dialog, String current, String fresh, String confirm) {
        ((EditText) dialog.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText(confirm);
        dialog.findViewById(R.id.imgbtn_save).performClick();
    }

    @Test
    public void passwordRulesEachGetTheirMessage() {
        DrDashboardActivity dashboard = logInDoctor(DOCTOR, "1234");
        Dialog dialog = passwordDialog(dashboard);
        // The wrong current password is tried first, so the checks on length and confirmation are
        // only reached once the current password is right.
        tryPassword(dialog, "4321", "abcd", "abcd");
        assertEquals("Existing Password Does not match.", dialogMessage());
        // Two characters are refused by the minimum-length rule.
        tryPassword(dialog, "1234", "ab", "ab");
        assertEquals("Please enter minimum 3 digits password.", dialogMessage());
        tryPassword(dialog, "1234", "abcd", "abce");
        assertEquals("New and Confirm Password Does not match.", dialogMessage());

        // The clear button dismisses the dialog rather than only emptying its fields.
        dialog.findViewById(R.id.imgbtn_clear).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void changedPasswordRestartsTheAppAndLogsIn() {
        DrDashboardActivity dashboard = logInDoctor(DOCTOR, "1234");
        // A valid change, 1234 to 5678, with a matching confirmation.
        tryPassword(passwordDialog(dashboard), "1234", "5678", "5678");
        // The restart is complete once the dashboard has queued a next activity; peek leaves it
        // queued for next below.
        await("the restart", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals("Password has been changed successfuly. App going to restart.", dialogMessage());

        // The restart passes through the splash screen before reaching the login.
        SplashActivity splash = next(dashboard, SplashActivity.class);
        LoginActivity login = next(splash, LoginActivity.class);
        // The old password is now refused and only the new one reaches the dashboard.
        AppDriver.submitPassword(login, "1234");
        assertEquals("Password Does not match", dialogMessage());
        AppDriver.submitPassword(login, "5678");
        next(login, DrDashboardActivity.class);
    }

    @Test
    public void aNoticeTheServerAnswersLateIsSentOnce() {
        DrDashboardActivity dashboard = logInDoctor(DOCTOR, "1234");
        optionsMenu(dashboard).performIdentifierAction(R.id.menu_notification, 0);
        DrNotificationActivity notices = next(dashboard, DrNotificationActivity.class);
        // One notice is already listed before anything is sent.
        awaitItems(notices.findViewById(R.id.rv_notifications), 1);
        ((EditText) notices.findViewById(R.id.et_title)).setText("Holiday");
        ((EditText) notices.findViewById(R.id.et_message)).setText("No chamber next Sunday.");
        // The stubbed server holds back its answer to the next notification_save request long
        // enough that the app reports a TimeoutError.
        Stubs.answerNextLate("notification_save", 11000);
        notices.findViewById(R.id.btn_save).performClick();
        await("the time-out", () -> dialogMessage().contains("TimeoutError"));

        // Reopening the list shows two notices, the earlier one plus the late one, so the time-out
        // caused no second copy.
        optionsMenu(dashboard).performIdentifierAction(R.id.menu_notification, 0);
        awaitItems(next(dashboard, DrNotificationActivity.class).findViewById(R.id.rv_notifications), 2);
    }

    @Test
    public void noticesForAllAndForADateAreSentListedAndSeenByThePatient() {
        DrDashboardActivity dashboard = logInDoctor(DOCTOR, "1234");
        optionsMenu(dashboard).performIdentifierAction(R.id.menu_notification, 0);
        DrNotificationActivity notices = next(dashboard, DrNotificationActivity.class);
        RecyclerView sent = notices.findViewById(R.id.rv_notifications);
        // The notice list starts with one earlier notice.
        awaitItems(sent, 1);
        EditText title = notices.findViewById(R.id.et_title);
        EditText message = notices.findViewById(R.id.et_message);

        // A title with no message is refused with the failure message, and clear then empties the
        // title.
        title.setText("No message");
        notices.findViewById(R.id.btn_save).performClick();
        await("the refusal", () -> "Your Message send request has been failed.".equals(dialogMessage()));
        notices.findViewById(R.id.btn_clear).performClick();
        assertEquals("", title.getText().toString());

        title.setText("Holiday");
        message.setText("No chamber next Sunday.");
        notices.findViewById(R.id.btn_save).performClick();
        // The accepted notice takes the list from 1 to 2 and empties the message field.
        awaitItems(sent, 2);
        assertEquals("Your Message has been send.", dialogMessage());
        assertEquals("", message.getText().toString());

        // The for-date radio makes the third notice one tied to a date, which raises the list to
        // 3.
        notices.findViewById(R.id.rdo_for_date).performClick();
        title.setText("Today");
        message.setText("Please come at 6 PM.");
        notices.findViewById(R.id.btn_save).performClick();
        awaitItems(sent, 3);

        // otherPhone lets the patient's login run beside the doctor's.
        AppDriver.otherPhone();
        PatientDashboardActivity patient = AppDriver.logInPatient("01811000001");
        optionsMenu(patient).performIdentifierAction(R.id.notification, 0);
        RecyclerView seen = next(patient, PatientNotificationActivity.class).findViewById(R.id.rvPatinetNotification);
        // The patient sees three notices: the one listed before plus the two sent here, one for
        // all and one for the date.
        awaitItems(seen, 3);
        String shown = texts(seen);
        assertTrue(shown, shown.contains("Holiday") && shown.contains("Please come at 6 PM."));
    }
}
