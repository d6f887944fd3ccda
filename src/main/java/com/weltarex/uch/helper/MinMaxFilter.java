/*
 * Checks each edit to a number field against an inclusive min..max range, using the text the field
 * would hold once the edit is applied.
 */
package com.weltarex.uch.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave the field's number outside min..max. An empty field is allowed.
 */
public class MinMaxFilter implements InputFilter {
    private final int min;
    private final int max;

    /**
     * Both bounds are parsed here, so text that is not a number throws when the filter is built.
     */
    public MinMaxFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the edit into the current text. For example, "1" with "3" appended gives "13",
        // which is refused when max is 12.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Returning "" drops the inserted text. This also drops anything that does not parse, such
        // as a lone "-".
        return "";
    }
}
