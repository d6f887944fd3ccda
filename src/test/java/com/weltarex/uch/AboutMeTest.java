/*
 * Opens the about screen from the login screen and checks its paged list. The first page must show
 * ten landmarks, starting with "Central Bus Stand". The next-page button must replace them with a
 * page of four, starting with "North Bridge".
 */
package com.weltarex.uch;

import static com.weltarex.uch.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about screen pages through the landmark list. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {

    @Test
    public void showsPageOneThenPageTwoOfTheLandmarks() {
        LoginActivity login = AppDriver.launch();
        login.findViewById(R.id.aboutMe).performClick();
        AboutMeActivity about = AppDriver.next(login, AboutMeActivity.class);
        RecyclerView list = about.findViewById(R.id.aboutMeRV);

        // The item count can be right before any row is laid out, so the wait also requires a
        // child before the first row's text is read.
        await("page 1", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertTrue(AppDriver.texts(list.getChildAt(0)).contains("Central Bus Stand"));

        about.findViewById(R.id.fab_NextPage).performClick();
        // Waiting on the first row's text as well as the count keeps the test from reading a row
        // that is still bound to page one.
        await("page 2", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0
                && AppDriver.texts(list.getChildAt(0)).contains("North Bridge"));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
