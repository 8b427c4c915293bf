/*
 * Tracks the TouchableSpan under the finger so it can show a pressed state and a selection. The
 * event is forwarded to LinkMovementMethod only when the gesture ends without the finger having
 * left the span it went down on.
 */
package link.general.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Holds the span pressed at ACTION_DOWN; it is cleared when the finger moves off the span or
     * the gesture ends.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            // Leaving the span cancels the press for the rest of the gesture, because later moves
            // never set it again.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, including touches that hit no span.
        return true;
    }

    /**
     * Get click span from touched text view
     */
    private TouchableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll, then takes the nearest character offset on that line. A touch past the end of a
        // line maps to its last offset, and only the first span at that offset is used.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] touchSpanArray = buffer.getSpans(off, off, TouchableSpan.class);
        if (touchSpanArray.length > 0) {
            return touchSpanArray[0];
        }
        return null;
    }
}
