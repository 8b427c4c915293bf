/*
 * Draws an image view as an oval. Each constructor runs the same setup, which crops the picture to
 * fill the view and clips all drawing to an oval outline taken from the view's current width and
 * height.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown in a circle (avatars): the view is clipped to an oval outline.
 */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval fills the whole view, so a 48 by 32 view gets an ellipse rather than a
                // circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // The outline alone only shapes the shadow; clipping to it is what cuts off the image's
        // corners.
        setClipToOutline(true);
    }
}
