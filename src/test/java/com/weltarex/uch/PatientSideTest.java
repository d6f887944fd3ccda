/*
 * Covers the patient dashboard and the screens it opens, starting from a real patient login. The
 * tests check the patient cards and their QR codes, removing a card, and the exit prompt. Others
 * cover the doctor search on the dashboard, the appointment history with past rows dimmed, the
 * notices, and uploading, viewing and removing documents. A second phone is used to log in a
 * number whose card layout checks the case where a card is removed.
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

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;



/** The patient dashboard and what it opens, from a real patient login. */
@RunWith(RobolectricTestRunner.class)
public class PatientSideTest {
    /**
     * Patient number whose login yields two cards, Ayesha first and Imran second.
     */
    private static final String NUMBER = "01811000001";

    /**
     * AppDriver.freshRun is applied around every test method of this class.
     */
    @Rule
    public final TestRule freshRun = AppDriver.freshRun();

    @Test
    public void dashboardShowsACardWithQrCodePerPatientRemovesOneAfterFindDoctorAndAsksBeforeExit() throws Exception {
        PatientDashboardActivity dashboard = logInPatient(NUMBER);
        RecyclerView cards = dashboard.findViewById(R.id.rv_patient_card);
        awaitItems(cards, 2);
        View first = cards.getChildAt(0);
        String shown = texts(first);
        // The first card shows the patient's name, birth date, mobile number and gender.
        assertTrue(shown, shown.contains("Ayesha Rahman") && shown.contains("1990-06-15") && shown.contains(NUMBER) && shown.contains("Female"));
        // The card's QR bitmap is decoded with ZXing: its pixels give a luminance source, and
        // HybridBinarizer turns that into black and white for the reader.
        Bitmap qr = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.patient_qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The code must read P000101, the registration number that the documents screen also
        // shows.
        assertEquals("P000101", new QRCodeReader().decode(image).getText());

        dashboard.findViewById(R.id.fab_QRScan).performClick();
        // Opening the doctor finder and finishing it returns to the dashboard before a card is
        // removed.
        next(dashboard, MainActivity.class).finish();
        // A long press asks before removing the card; yes leaves only Imran's card.
        first.findViewById(R.id.cv_patient_card).performLongClick();
        assertEquals("Do you want to Remove this Card??", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitItems(cards, 1);
        assertTrue(texts(cards.getChildAt(0)).contains("Imran Rahman"));

        // Back asks before exiting, and no keeps the dashboard open.
        dashboard.onBackPressed();
        assertEquals("Do you want to exit??", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());

        // the card left in the place of a removed one shows no number or QR code of that one
        AppDriver.otherPhone();
        RecyclerView hasans = logInPatient("01811000003").findViewById(R.id.rv_patient_card);
        awaitItems(hasans, 2);
        hasans.getChildAt(0).findViewById(R.id.cv_patient_card).performLongClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Both the adapter count and the child count must drop to 1, so the row checked is the
        // rebound one.
        await("one card", () -> hasans.getAdapter().getItemCount() == 1 && hasans.getChildCount() == 1);
        assertTrue(texts(hasans).contains("Nila Hasan"));
        // The remaining card shows an empty registration number and the blank_prescription
        // drawable in place of a QR code.
        assertEquals("", ((TextView) hasans.getChildAt(0).findViewById(R.id.patient_regno)).getText().toString());
        ImageView nilaQr = hasans.getChildAt(0).findViewById(R.id.patient_qr_image);
        assertEquals(R.drawable.blank_prescription, shadowOf(nilaQr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchByNameListsTheMatchingDoctorsOnTheDashboard() {
        PatientDashboardActivity dashboard = logInPatient(NUMBER);
        // The search view is the options menu's action view; setQuery with submit true runs the
        // search.
        SearchView search = (SearchView) optionsMenu(dashboard).findItem(R.id.SearchCust).getActionView();
        RecyclerView doctors = dashboard.findViewById(R.id.rv_doctor);

        // The name is matched regardless of case: "rahim" finds Dr. Rahim Uddin.
        search.setQuery("rahim", true);
        awaitItems(doctors, 1);
        assertTrue(texts(doctors.getChildAt(0)).contains("Dr. Rahim Uddin"));

        // A name with an apostrophe matches no one and shows no error dialog.
        search.setQuery("O'Nobody", true);
        awaitItems(doctors, 0);
        assertEquals("", dialogMessage());
    }

    @Test
    public void historyListsTheNumbersAppointmentsWithPastOnesDimmed() {
        PatientDashboardActivity dashboard = logInPatient(NUMBER);
        optionsMenu(dashboard).performIdentifierAction(R.id.history, 0);
        HistoryActivity history = next(dashboard, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_user_history);
        // Three appointments; the first is still to come and has no background.
        awaitItems(list, 3);
        View coming = list.getChildAt(0);
        assertTrue(texts(coming).contains("Dr. Farhana Islam"));
        assertEquals(null, coming.findViewById(R.id.ll_appoint).getBackground());

        // The last row must be scrolled into view before its holder exists.
        list.scrollToPosition(2);
        await("the last row", () -> list.findViewHolderForAdapterPosition(2) != null);
        View past = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(texts(past).contains("Serial No. 3"));
        // Past appointments get a black background at alpha 50.
        assertEquals(Color.argb(50, 0, 0, 0), ((ColorDrawable) past.findViewById(R.id.ll_appoint).getBackground()).getColor());

        // the dimmed row bound again to an appointment to come, as a scroll reuses it, is not dimmed
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(2), 0);
        // Rebinding clears the dim background and restores the text colour of a row still to come.
        assertEquals(null, past.findViewById(R.id.ll_appoint).getBackground());
        assertEquals(((TextView) coming.findViewById(R.id.tvSMSDesc)).getCurrentTextColor(),
                ((TextView) past.findViewById(R.id.tvSMSDesc)).getCurrentTextColor());
    }

    @Test
    public void notificationsListTheNoticesForTheNumber() {
        PatientDashboardActivity dashboard = logInPatient(NUMBER);
        optionsMenu(dashboard).performIdentifierAction(R.id.notification, 0);
        PatientNotificationActivity notices = next(dashboard, PatientNotificationActivity.class);
        RecyclerView list = notices.findViewById(R.id.rvPatinetNotification);
        // One notice for this number, from Dr. Rahim Uddin.
        awaitItems(list, 1);
        String shown = texts(list.getChildAt(0));
        assertTrue(shown, shown.contains("Friday chamber") && shown.contains("Dr. Rahim Uddin"));
    }

    @Test
    public void documentsAreUploadedShownInThePopupAndRemoved() throws Exception {
        PatientDashboardActivity dashboard = logInPatient(NUMBER);
        RecyclerView cards = dashboard.findViewById(R.id.rv_patient_card);
        awaitItems(cards, 2);

        // Tapping the QR image starts an activity marked as a patient visit; taking its intent off
        // the queue lets the details button's activity be found next.
        cards.getChildAt(0).findViewById(R.id.patient_qr_image).performClick();
        assertEquals("patient", shadowOf(dashboard).getNextStartedActivity().getStringExtra("history_visitor"));
        cards.getChildAt(0).findViewById(R.id.patient_details_btn).performClick();
        PatientHistoryActivity documents = next(dashboard, PatientHistoryActivity.class);
        // The documents screen shows the card's registration number.
        assertTrue(texts(documents.findViewById(android.R.id.content)).contains("P000101"));
        RecyclerView grid = documents.findViewById(R.id.rv_patient_history);
        awaitItems(grid, 0);

        AppDriver.pickImage(documents);
        awaitItems(grid, 1);
        ImageView image = grid.getChildAt(0).findViewById(R.id.iv_prescription);
        // The wait ends only when the image is a bitmap not made from the blank placeholder, that
        // is, the uploaded document itself.
        await("the document's image", () -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.blank_prescription);
        // A patient's own upload is labelled Document, unlike the doctor's prescription.
        assertTrue(texts(grid.getChildAt(0)).contains("Document"));

        // Tapping the image opens a popup with the bitmap, and close dismisses it.
        image.performClick();
        ImageView popup = ShadowDialog.getLatestDialog().findViewById(R.id.ivPopup2);
        assertTrue(popup.getDrawable() instanceof BitmapDrawable);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A long press on remove asks before deleting; yes empties the grid.
        grid.getChildAt(0).findViewById(R.id.ib_Remove_Item).performLongClick();
        assertEquals("Do you want to delete??", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitItems(grid, 0);

        // Imran's own document names no doctor; with it removed, his prescription shows its doctor
        cards.getChildAt(1).findViewById(R.id.patient_details_btn).performClick();
        RecyclerView imrans = next(dashboard, PatientHistoryActivity.class).findViewById(R.id.rv_patient_history);
        // Imran starts with two documents, his own first.
        awaitItems(imrans, 2);
        imrans.getChildAt(0).findViewById(R.id.ib_Remove_Item).performLongClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Both counts must drop to 1 so the text read is the remaining prescription's.
        await("one document", () -> imrans.getAdapter().getItemCount() == 1 && imrans.getChildCount() == 1);
        assertTrue(texts(imrans).contains("Dr. Rahim Uddin"));
    }
}
