package com.weltarex.uch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltarex.uch.stubs.SmsGateway;
import com.weltarex.uch.stubs.Stubs;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Drives the app as a person would: from the launcher, screen to screen, waiting for replies. */
public final class AppDriver {
    /** The login screens on which this test pressed Next, each with its countdown running. */
    private static final List<LoginActivity> counting = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * Starts the stand-ins if they are not running and runs the launcher's intent, resolved through
     * the manifest, to the screen the splash opens.
     */
    public static LoginActivity launch() {
        Stubs.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", intent);
        try {
            Class<? extends Activity> splash = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return next(Robolectric.buildActivity(splash, intent).setup().get(), LoginActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the number with Next and waits until the code form shows. */
    public static void requestCode(LoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.user_mobile)).setText(number);
        login.findViewById(R.id.btn_next).performClick();
        counting.add(login);
        await("the code form", () -> login.findViewById(R.id.otp_form_layout).getVisibility() == View.VISIBLE);
    }

    /** Around each test: the clinic's data laid anew before it, the countdowns it started stopped after it. */
    public static TestRule freshRun() {
        return new ExternalResource() {
            @Override
            protected void before() {
                Stubs.reset();
            }

            @Override
            protected void after() {
                stopCountdowns();
            }
        };
    }

    /**
     * Stops the countdown of each login that asked for a code: cancels its timer, waits for a tick
     * already under way and runs what the ticks posted, so that none runs on into the next test.
     */
    public static void stopCountdowns() {
        for (LoginActivity login : counting) {
            login.timer.cancel();
        }
        counting.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // a cancelled timer's thread ends after its tick; only a timer with nothing to run waits untimed
            if (thread.getName().startsWith("Timer-") && thread.getState() != Thread.State.WAITING) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code of the last message the SMS gateway's stand-in took for that number. */
    public static String codeSentTo(String number) {
        Matcher code = Pattern.compile("\\b(\\d{4})\\b").matcher(String.valueOf(SmsGateway.lastMessage(number)));
        assertTrue("no code was sent to " + number, code.find());
        return code.group(1);
    }

    /** Types the code into the four code fields and presses check. */
    public static void enterCode(LoginActivity login, String code) {
        int[] fields = {R.id.otp_field_1, R.id.otp_field_2, R.id.otp_field_3, R.id.otp_field_4};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) login.findViewById(fields[i])).setText(code.isEmpty() ? "" : code.substring(i, i + 1));
        }
        login.findViewById(R.id.btn_otp_check).performClick();
    }

    /** Logs in through the login screen with the code from the outbox; returns the login screen. */
    public static LoginActivity logIn(String number) {
        LoginActivity login = launch();
        requestCode(login, number);
        enterCode(login, codeSentTo(number));
        return login;
    }

    /** A patient's login, through to the patient dashboard. */
    public static PatientDashboardActivity logInPatient(String number) {
        LoginActivity login = logIn(number);
        awaitNext(login);
        return next(login, PatientDashboardActivity.class);
    }

    /** A doctor's login with its password, through to the doctor dashboard. */
    public static DrDashboardActivity logInDoctor(String number, String password) {
        LoginActivity login = logIn(number);
        submitPassword(login, password);
        return next(login, DrDashboardActivity.class);
    }

    /** Waits for the doctor's password form, types the password and presses login. */
    public static void submitPassword(LoginActivity login, String password) {
        await("the password form", () -> login.findViewById(R.id.dr_pass_form_layout).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Another phone: the app's saved settings are gone, as on a first start. */
    public static void otherPhone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Waits until the activity has started another screen. */
    public static void awaitNext(Activity from) {
        await("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /** Opens the screen that from started last, which must be expected. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Every text shown under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits until the list holds that many items and has laid out its first. */
    public static void awaitItems(RecyclerView list, int count) {
        await(count + " items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && (count == 0 || list.getChildCount() > 0));
    }

    /** The screen the activity just started for a result (taken off both of Robolectric's lists). */
    public static Intent startedForResult(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    /** Browse on the documents screen: the device's picker hands back a small PNG. */
    public static void pickImage(PatientHistoryActivity documents) {
        ((BottomNavigationView) documents.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_brawse);
        Intent pick = startedForResult(documents);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", Base64.DEFAULT);
        shadowOf(documents.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        shadowOf(documents).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The options menu, made as the action bar makes it. */
    public static Menu optionsMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    public static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, or "" when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
