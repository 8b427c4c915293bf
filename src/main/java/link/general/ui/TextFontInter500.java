/*
 * Builds a text view that takes the typeface held in TotalApp.typefaceMedium, whether the view
 * comes from code or a layout.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.general.TotalApp;

/**
 * Text in the app font, medium weight (Inter 500).
 */
public class TextFontInter500 extends AppCompatTextView {

    public TextFontInter500(Context context) {
        super(context);
        init();
    }

    public TextFontInter500(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextFontInter500(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // While that shared field is still null, the theme's default font is kept instead.
        if (TotalApp.typefaceMedium != null) {
            setTypeface(TotalApp.typefaceMedium);
        }
    }
}
