/*
 * Draws freehand strokes under the finger into one Path and keeps them until cleared. Each
 * touch-down starts a new subpath with moveTo and later moves extend it with lineTo, so separate
 * strokes stay unconnected while all share one Paint. The public touched flag and the optional
 * sign circle follow the same state: a touch-down sets the flag and hides the circle, and
 * clearDrawing resets the path, clears the flag and shows the circle again.
 */
package link.general.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import link.babysdays.R;

/**
 * The signature pad: draws what the finger writes. touched tells whether anything was drawn; the
 * sign circle (the "sign here" hint) hides once drawing starts and comes back on clear.
 */
public class ViewDraw extends View {

    public boolean touched;

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageView signCircle;

    public ViewDraw(Context context) {
        this(context, null);
    }

    public ViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ImageUtils.getThemeColor(context, R.attr._Text_Accent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 4dp in pixels, e.g. 11 px at a density of 2.75.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setSignCircle(ImageView signCircle) {
        this.signCircle = signCircle;
    }

    public void clearDrawing() {
        path.reset();
        touched = false;
        if (signCircle != null) {
            signCircle.setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width, which an unspecified spec can give, falls back to the full screen width.
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Unless the parent fixes the height exactly, the pad is half as tall as it is wide, e.g.
        // 1080 px wide gives 540 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo opens a separate subpath, so a new stroke is not joined by a line to the
                // end of the last one.
                path.moveTo(x, y);
                touched = true;
                if (signCircle != null) {
                    signCircle.setVisibility(GONE);
                }
                // Stops a scrolling parent from taking over the gesture so that strokes are not
                // lost, and is released again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            // Other actions are not consumed and do not redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
