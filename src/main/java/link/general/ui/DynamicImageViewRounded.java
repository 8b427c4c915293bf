/*
 * Image view that sizes its height to the drawable's aspect ratio and, for bitmap drawables, clips
 * the image to rounded corners. onMeasure sets the height from the measured width. onDraw masks
 * the normal image drawing with a rounded rectangle inside an offscreen layer.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DynamicImageViewRounded extends androidx.appcompat.widget.AppCompatImageView {
    //width and height stored
    private int width;
    private int height;
    /**
     * Corner radius in pixels; a value of 0 or less turns off the rounding in onDraw.
     */
    private float cornerRadius = 20;

    public DynamicImageViewRounded(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMs, int heightMs) {
        Drawable d = getDrawable();

        if(d!=null){
            width = MeasureSpec.getSize(widthMs);
            // Height follows the drawable's aspect ratio, rounded up: width 1080 with a 400 by 300
            // drawable gives 1080 * 300 / 400 = 810.
            height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);

        }else{
            width = widthMs;
            height = heightMs;
            super.onMeasure(widthMs, heightMs);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable instanceof BitmapDrawable && cornerRadius > 0) {

            Rect bounds = drawable.getBounds();
            RectF rectF = new RectF(bounds);

            Paint bitmapPaint = ((BitmapDrawable)drawable).getPaint();

            // Maps drawable bounds to view space so the layer and the mask match where the image
            // is actually drawn.
            getImageMatrix().mapRect(rectF);

            // The offscreen layer limits the SRC_IN compositing to this area, so the mask acts
            // only on the image and not on what is already on the canvas.
            int sc = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);

            bitmapPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            bitmapPaint.setColor(0xff000000);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bitmapPaint);

            Xfermode oldMode = bitmapPaint.getXfermode();
            // SRC_IN keeps image pixels only where the black rounded rectangle was drawn, which
            // cuts off the corners; the previous mode is restored because this paint belongs to
            // the drawable.
            bitmapPaint.setXfermode(porterDuffXfermode);
            super.onDraw(canvas);
            bitmapPaint.setXfermode(oldMode);
            // Composites the masked layer back onto the canvas.
            canvas.restoreToCount(sc);

        } else {
            super.onDraw(canvas);
        }
    }

    private PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
}
