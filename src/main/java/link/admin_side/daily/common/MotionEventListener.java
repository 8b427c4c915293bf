package link.admin_side.daily.common;

import android.view.MotionEvent;

/**
 * Receives touch events handed on by the screen that shows a dialog.
 */
public interface MotionEventListener {
    void onMotionEvent(MotionEvent event);
}
