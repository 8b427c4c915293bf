/*
 * Input filter that strips characters of the SURROGATE or OTHER_SYMBOL Unicode types from typed or
 * pasted text.
 */
package link.general.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji out of a text field (the server cannot store them).
 */
public class EmojiExcludeFilter implements InputFilter {

    private final Activity activity;

    public EmojiExcludeFilter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        boolean removed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            // Surrogate halves cover every character outside the Basic Multilingual Plane, so both
            // halves of such a pair go.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                removed = true;
            } else {
                builder.append(c);
            }
        }
        // Null tells Android to accept the input unchanged.
        return removed ? builder.toString() : null;
    }
}
