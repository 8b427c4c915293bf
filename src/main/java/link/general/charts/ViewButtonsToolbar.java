/*
 * Draws a four-segment toolbar and keeps at most one segment selected. Each draw scales the
 * outline bitmap to the canvas and tints it with the theme's _Navigation_buttons colour. It then
 * splits the width into four touch rectangles and highlights the segment whose flag among is1 to
 * is4 is set. Lifting a finger inside a rectangle selects that segment, recolours the four caption
 * TextViews through setColorToText, redraws and reports the choice to the FourButtonsImpl
 * callback. All four texts and the callback must be set before the first draw, because that draw
 * selects segment one through both.
 */
package link.general.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import link.babysdays.R;
import link.general.utils.ImageUtils;

public class ViewButtonsToolbar extends View {
    public Context context;
    public Paint paint;
    public Bitmap bitmap, bitmap1, bitmap2, bitmap3, bitmap4;

    /**
     * Raw sizes from the last measure specs; the touch rectangles are built from these, not from
     * the canvas size.
     */
    public int parentWidth, parentHeight;
    private TextView text1, text2, text3, text4;
    public FourButtonsImpl fourButtons;
    public RectF rect1, rect2, rect3, rect4;
    /**
     * Selection flags. onTouchEvent sets one and clears the other three, and onDraw tests them in
     * order 1 to 4.
     */
    public boolean is1, is2, is3, is4;
    /**
     * True until setColorToText first runs; while it is true and text1 is set, each draw selects
     * segment one and calls setLeftUp.
     */
    public boolean firstEntrance;


    public ViewButtonsToolbar(Context context) {
        super(context);
        this.context = context;
        firstEntrance = true;

        paint = new Paint();

        // The outline of the whole toolbar, plus end-cap images drawn over segment one or four
        // when that segment is selected; all three constructors load the same images.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_four_line);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.three_left);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.three_right);
    }

    public ViewButtonsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        firstEntrance = true;

        paint = new Paint();

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_four_line);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.three_left);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.three_right);
    }

    public ViewButtonsToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        firstEntrance = true;

        paint = new Paint();

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_four_line);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.three_left);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.three_right);
    }

    public TextView getText1() {
        return text1;
    }

    public void setText1(TextView text1) {
        this.text1 = text1;
    }

    public TextView getText2() {
        return text2;
    }

    public void setText2(TextView text2) {
        this.text2 = text2;
    }

    public TextView getText3() {
        return text3;
    }

    public void setText3(TextView text3) {
        this.text3 = text3;
    }

    public TextView getText4() {
        return text4;
    }

    public void setText4(TextView text4) {
        this.text4 = text4;
    }

    public void setFourButtons(FourButtonsImpl fourButtons) {
        this.fourButtons = fourButtons;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode. The super call then sets the measured size
        // again, but parentWidth and parentHeight keep these raw values.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw replaces the stored bitmap with a copy scaled to the canvas, so the outline
        // always fills the view.
        bitmap = Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false);
        Paint paint = new Paint();
        // SRC_IN keeps the bitmap's alpha and replaces its colour with the theme colour. This
        // local Paint shadows the field, which is used only for the filled middle segments.
        paint.setColorFilter(new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons), PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        bitmap1 = ImageUtils.tintImage(bitmap1, ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        bitmap4 = ImageUtils.tintImage(bitmap4, ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));

        // one touch area per quarter of the width
        rect1 = new RectF(1, 1, parentWidth / 4 + 1, parentHeight);
        // Neighbouring rectangles overlap by about a pixel. With parentWidth 400 they span x 1 to
        // 101, 100 to 201, 200 to 301 and 299 to 400. A tap at x 100.5 selects segment one because
        // onTouchEvent tests the rectangles in order.
        rect2 = new RectF(parentWidth / 4, 1, parentWidth / 2 + 1, parentHeight);
        rect3 = new RectF(parentWidth / 2, 1, (float) (parentWidth * 0.75) + 1, parentHeight);
        rect4 = new RectF((float) (parentWidth * 0.75) - 1, 1, parentWidth, parentHeight);

        // Runs once, since setColorToText clears firstEntrance. fourButtons and all four texts
        // must already be set, or this throws NullPointerException.
        if (firstEntrance && text1 != null) {
            fourButtons.setLeftUp();
            canvas.drawBitmap(bitmap1, null, rect1, null);
            setColorToText(text1);
            is1 = true;
        }
        // Segments one and four show their tinted end-cap bitmaps; segments two and three are
        // filled rectangles in the theme colour.
        if (is1) {
            this.paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmap1, null, rect1, null);
        } else if (is2) {
            this.paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect2, this.paint);
        } else if (is3) {
            this.paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect3, this.paint);
        } else if (is4) {
            this.paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmap4, null, rect4, null);
        }
    }

    public interface FourButtonsImpl {
        void setLeftUp();

        void setLeftDown();

        void setRightUp();

        void setRightDown();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift selects, so a gesture that ends outside every rectangle changes
        // nothing. The rectangles are null until the first draw, so earlier taps are ignored.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (rect1 != null && rect1.contains(event.getX(), event.getY())) {
                is1 = true;
                setColorToText(getText1());
                is4 = false;
                is3 = false;
                is2 = false;
                invalidate();
                // invalidate only schedules a redraw, so the callback runs after the flags and
                // text colours have changed but before the view repaints.
                fourButtons.setLeftUp();
            } else if (rect2 != null && rect2.contains(event.getX(), event.getY())) {
                is2 = true;
                setColorToText(getText2());
                is4 = false;
                is3 = false;
                is1 = false;
                invalidate();
                fourButtons.setLeftDown();
            } else if (rect3 != null && rect3.contains(event.getX(), event.getY())) {
                is3 = true;
                setColorToText(getText3());
                is4 = false;
                is2 = false;
                is1 = false;
                invalidate();
                fourButtons.setRightUp();
            } else if (rect4 != null && rect4.contains(event.getX(), event.getY())) {
                is4 = true;
                setColorToText(getText4());
                is3 = false;
                is2 = false;
                is1 = false;
                invalidate();
                fourButtons.setRightDown();
            }
        }
        // Returning true for every action consumes ACTION_DOWN, which the framework needs before
        // it delivers the matching ACTION_UP.
        return true;
    }

    /**
     * Change colors of text depending on button click
     *
     * @param firstText text of the selected button
     */
    public void setColorToText(TextView firstText) {
        // Clearing this stops onDraw from forcing segment one again. All four texts must be
        // non-null. The selected text is coloured last, so it ends with the header colour and the
        // other three keep the button colour.
        firstEntrance = false;
        text1.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        text2.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        text3.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        text4.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));

        firstText.setTextColor(ImageUtils.getThemeColor(this, R.attr._Header_background));
    }


}
