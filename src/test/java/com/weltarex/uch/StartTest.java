/*
 * Launches the app through AppDriver, then reads the private "Setting" preferences to check that
 * url matches both the base_url resource and a fixed loopback address. It also checks that COMPANY
 * holds the expected clinic name and is the text of the login title.
 */
package com.weltarex.uch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's activity saves the settings and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSavesSettingsAndOpensLoginWithClinicName() {
        LoginActivity login = AppDriver.launch();

        SharedPreferences setting = login.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        assertEquals(login.getString(R.string.base_url), setting.getString("url", ""));
        // Comparing url with the literal as well ties the base_url resource to where ClinicServer
        // listens, so changing the resource alone fails this test.
        assertEquals("http://127.0.0.1:8090/drAppoint/index.php/", setting.getString("url", ""));
        String clinic = setting.getString("COMPANY", "");
        assertEquals("Sample Clinic Limited", clinic);
        assertEquals(clinic, ((TextView) login.findViewById(R.id.app_title)).getText().toString());
    }
}
