/*
 * Draws a horizontal track with two round thumbs and lets a touch drag whichever thumb is nearer.
 * It holds whole-number minimum and maximum values between 0 and 60, with the minimum never above
 * the maximum. xToValue maps touch positions to values and valueToX maps values back, both over
 * the same span: padding inset by the thumb radius, so a thumb at either end stays inside the
 * view. Drawing, touch handling and the public setters share the two selected fields. Each touch
 * change goes through the clamping setters and is then reported to the listener.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import link.babysdays.R;
import link.general.utils.ImageUtils;

/**
 * A seek bar with two thumbs choosing a range of whole numbers (a room's age range in months,
 * {@link #ABSOLUTE_MIN} to {@link #ABSOLUTE_MAX}). The listener hears every change made by touch.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue);
    }

    public static final int ABSOLUTE_MIN = 0;
    public static final int ABSOLUTE_MAX = 60;

    private int selectedMin = ABSOLUTE_MIN;
    private int selectedMax = ABSOLUTE_MAX;
    private OnRangeSeekBarChangeListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in init to 10 dp, which also fixes the preferred height in onMeasure.
     */
    private float thumbRadius;
    /** 1 while the min thumb is dragged, 2 for the max thumb, 0 otherwise. */
    private int pressedThumb = 0;

    public RangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(0xFFBDBDBD);
        linePaint.setStrokeWidth(3 * density);
        int accent = ImageUtils.getThemeColor(context, R.attr._Brand_accent);
        rangePaint.setColor(accent);
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(accent);
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(Integer value) {
        // Clamped to 0 and to the current maximum: with the maximum at 24, setting 30 stores 24; a
        // null argument fails on unboxing.
        selectedMin = Math.max(ABSOLUTE_MIN, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(Integer value) {
        // Mirrors the minimum setter: with the minimum at 12, setting 6 stores 12, and anything
        // above 60 stores 60.
        selectedMax = Math.min(ABSOLUTE_MAX, Math.max(value, selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii (30 dp) plus vertical padding; resolveSize lets an exact or tighter
        // height spec win, while the width always takes the spec's size.
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float valueToX(int value) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // Worked: a 340 px wide view, no padding, a radius of 20 px gives a left edge of 20 and a
        // span of 300, so value 30 sits at 20 + 300 * 30 / 60 = 170.
        return left + width * (value - ABSOLUTE_MIN) / (float) (ABSOLUTE_MAX - ABSOLUTE_MIN);
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // Before layout, or when the view is too narrow for its thumbs, the span is not positive,
        // so 0 is returned instead of dividing by it.
        if (width <= 0) return ABSOLUTE_MIN;
        // Touches beyond either end clamp to that end; rounding picks the nearest value, so in the
        // span above x = 23 gives 0.01 * 60 = 0.6, which rounds to 1.
        float ratio = Math.max(0f, Math.min(1f, (x - left) / width));
        return Math.round(ABSOLUTE_MIN + ratio * (ABSOLUTE_MAX - ABSOLUTE_MIN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // Grey full track first, then the accent-coloured selected part over it, then both thumbs
        // on top.
        canvas.drawLine(valueToX(ABSOLUTE_MIN), cy, valueToX(ABSOLUTE_MAX), cy, linePaint);
        canvas.drawLine(valueToX(selectedMin), cy, valueToX(selectedMax), cy, rangePaint);
        canvas.drawCircle(valueToX(selectedMin), cy, thumbRadius, thumbPaint);
        canvas.drawCircle(valueToX(selectedMax), cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar leaves the touch to the parent.
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties, including both thumbs on the same value, pick the minimum thumb.
                pressedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax)) ? 1 : 2;
                // Stops a scrolling parent from taking the gesture mid-drag; the release on up or
                // cancel hands it back.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The down event already moves the chosen thumb, so a tap makes the thumb jump to
                // the touch point.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        if (pressedThumb == 1) {
            setSelectedMinValue(value);
        } else if (pressedThumb == 2) {
            setSelectedMaxValue(value);
        }
        // Fires on each down and move, even when clamping left both values unchanged, always with
        // the clamped values.
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        }
    }
}
