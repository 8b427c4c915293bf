/*
 * Styles a text view in code as a dialog title. It uses the application's shared semi-bold
 * typeface when one has been loaded, padding on the left, top and right but none below, a text
 * size from a dimension resource and the theme's field-text colour.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.utils.ImageUtils;

/**
 * Title of an alert dialog (AlertDialog.Builder.setCustomTitle): semi-bold, larger, padded.
 */
public class TextFontAlert extends AppCompatTextView {

    public TextFontAlert(Context context) {
        super(context);
        init();
    }

    public TextFontAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextFontAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // When TotalApp has no typeface loaded, the theme's default font stays.
        if (TotalApp.typefaceSemiBold != null) {
            setTypeface(TotalApp.typefaceSemiBold);
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.figma_margin_16);
        setPadding(padding, padding, padding, 0);
        // getDimension already returns pixels, so the size is applied as pixels to avoid scaling
        // it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.figma_text_17));
        setTextColor(ImageUtils.getThemeColor(getContext(), R.attr._Text_pole_text));
    }
}
