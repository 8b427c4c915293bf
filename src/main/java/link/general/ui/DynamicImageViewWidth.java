/*
 * Sizes an image view to the width the parent offers, with a height that keeps the drawable's
 * aspect ratio. With no drawable, or one that has no intrinsic size, the normal image view
 * measuring applies.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that takes the width it is given and a height that keeps the picture's proportions.
 */
public class DynamicImageViewWidth extends AppCompatImageView {

    public DynamicImageViewWidth(Context context) {
        super(context);
    }

    public DynamicImageViewWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageViewWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Both intrinsic sizes must be positive: a colour drawable reports -1, and a zero width
        // would divide by zero below.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math, multiplying first: a 1200 by 800 drawable in a 300 px width gives 300
            // * 800 / 1200 = 200 px; the spec modes are not consulted.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
