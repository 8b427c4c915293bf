/*
 * Image view that, when inflated from XML, tints its drawable with the buttonBack colour; the
 * other two constructors apply no tint.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

public class ImageViewColor extends androidx.appcompat.widget.AppCompatImageView {

    static int STATE_CLICKED = 1, STATE_UNCLICKED=0,sButtonState;

    public ImageViewColor(Context context) { super(context); }

    public ImageViewColor(Context context, AttributeSet attrs) {

        super(context, attrs);
        // colour
        Drawable drawable =getDrawable() ;
        // no image set in the layout
        if (drawable == null) return;
        // MULTIPLY scales each colour channel by the tint, so white areas take the buttonBack
        // colour and black areas stay black; the drawable is set again so the view shows the
        // filtered one.
        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.buttonBack), PorterDuff.Mode.MULTIPLY));
        setImageDrawable(drawable);

    }

    public ImageViewColor(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

}
