package com.weltarex.uch.helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.weltarex.uch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers shared by the screens: message dialogs and time formatting.
 */
public class Common {
    Context context;

    public Common(Context context) {
        this.context = context;
    }

    public static void showMessage(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Turns a 24-hour "H:m" time such as "9:5" or "13:30" into "9:05 AM" or "1:30 PM". Text that is
     * not such a time comes back unchanged.
     */
    public String time_24_to_am_pm_format(String time) {
        try {
            return new SimpleDateFormat("h:mm a", Locale.US).format(new SimpleDateFormat("H:m", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
