/*
 * Tests the login screen: a patient logs in with an SMS code read from the stub gateway's outbox,
 * and a doctor needs a password after the code. Other tests cover a first login that cannot load
 * its patients, and the messages for a short number, a wrong code and an empty code field.
 * requestCode and enterCode stand for the two form steps, and codeSentTo reads back the code sent
 * to a number.
 */
package com.weltarex.uch;

import static com.weltarex.uch.AppDriver.await;
import static com.weltarex.uch.AppDriver.codeSentTo;
import static com.weltarex.uch.AppDriver.dialogMessage;
import static com.weltarex.uch.AppDriver.enterCode;
import static com.weltarex.uch.AppDriver.launch;
import static com.weltarex.uch.AppDriver.next;
import static com.weltarex.uch.AppDriver.requestCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltarex.uch.stubs.SmsGateway;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logins by SMS code, and the login screen's own rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * AppDriver.freshRun is applied around every test method of this class.
     */
    @Rule
    public final TestRule freshRun = AppDriver.freshRun();

    @Test
    public void patientLogsInWithTheCodeFromTheOutboxAfterAResend() throws Exception {
        LoginActivity login = launch();
        requestCode(login, "01811000001");
        TextView countdown = login.findViewById(R.id.countdown_timer);
        // The countdown text shows that the code request was accepted.
        await("the countdown", () -> countdown.getText().toString().startsWith("OTP has been send to your mobile."));
        // The code is read from the stub SMS gateway's outbox for this number.
        String first = codeSentTo("01811000001");

        // the countdown runs out, then Next sends a new code
        login.seconds = 0;
        // seconds is forced to 0, and the wait ends once the countdown ticks below it, which is
        // when Next may send again.
        await("the countdown to run out", () -> login.seconds < 0);
        requestCode(login, "01811000001");
        // The wait ends once the latest message no longer holds the first code.
        await("a new code", () -> !SmsGateway.lastMessage("01811000001").contains(first));
        enterCode(login, codeSentTo("01811000001"));

        AppDriver.awaitNext(login);
        PatientDashboardActivity dashboard = next(login, PatientDashboardActivity.class);
        // The login stores the number's patients as a JSON array under user_info in the "Setting"
        // preferences: two patients, Ayesha first.
        JSONArray patients = new JSONArray(dashboard.getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("user_info", ""));
        assertEquals(2, patients.length());
        assertEquals("Ayesha Rahman", patients.getJSONObject(0).getString("PatientName"));
    }

    @Test
    public void aFirstLoginWhosePatientsCannotBeLoadedStaysOnTheLoginScreen() {
        LoginActivity login = launch();
        login.url = "http://127.0.0.1:9/drAppoint/index.php/"; // no clinic server answers there
        requestCode(login, "01811000001");
        enterCode(login, codeSentTo("01811000001"));
        // The error dialog names NoConnectionError, no activity is started and the login screen
        // stays open.
        await("the error", () -> dialogMessage().contains("NoConnectionError"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void doctorLogsInWithPasswordAfterTheCode() {
        // logIn takes the doctor number through the SMS code and leaves the screen at the password
        // step.
        LoginActivity login = AppDriver.logIn("01711000001");
        AppDriver.submitPassword(login, "wrong");
        // A wrong password keeps the code form hidden and starts nothing.
        assertEquals(View.GONE, login.findViewById(R.id.otp_form_layout).getVisibility());
        assertEquals("Password Does not match", dialogMessage());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Edit number goes back to the number form and hides the password form, so a new code must
        // be requested.
        login.findViewById(R.id.edit_number).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.form_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.dr_pass_form_layout).getVisibility());

        requestCode(login, "01711000001");
        enterCode(login, codeSentTo("01711000001"));
        AppDriver.submitPassword(login, "1234");
        DrDashboardActivity dashboard = next(login, DrDashboardActivity.class);
        assertEquals("Dr. Rahim Uddin", ((TextView) dashboard.findViewById(R.id.tv_drName)).getText().toString());
    }

    @Test
    public void shortNumberWrongCodeAndEmptyFieldsEachGetTheirMessage() {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.user_mobile)).setText("0181100");
        login.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter Mobile No Properly.", dialogMessage());
        assertNull(SmsGateway.lastMessage("0181100"));

        requestCode(login, "01811000002");
        String code = codeSentTo("01811000002");
        // Only the fourth digit changes: it goes up by one, and 9 wraps to 0, so 5514 becomes 5515
        // and 1239 becomes 1230; the entered code always differs from the sent one.
        enterCode(login, code.substring(0, 3) + (code.charAt(3) == '9' ? '0' : (char) (code.charAt(3) + 1)));
        assertTrue(dialogMessage().startsWith("Your entered OTP is not correct!!"));

        ((EditText) login.findViewById(R.id.otp_field_3)).setText("");
        login.findViewById(R.id.btn_otp_check).performClick();
        assertEquals(" Please Enter correct OTP", dialogMessage());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
