/*
 * Builds a text view that takes the typeface held in TotalApp.typefaceSemiBold, whether the view
 * comes from code or a layout.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.general.TotalApp;

/**
 * Text in the app font, semi-bold.
 */
public class TextFontSemiBold extends AppCompatTextView {

    public TextFontSemiBold(Context context) {
        super(context);
        init();
    }

    public TextFontSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextFontSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // While that shared field is still null, the theme's default font is kept instead.
        if (TotalApp.typefaceSemiBold != null) {
            setTypeface(TotalApp.typefaceSemiBold);
        }
    }
}
