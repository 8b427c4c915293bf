/*
 * Turns raw touch events on a view into two callbacks on a Swipeable: onSwipe once a horizontal
 * drag passes MIN_DISTANCE pixels, and onUp when the finger lifts after moving less than a quarter
 * of that. onTouch keeps the down x position, the down time and a swiped flag between events, so
 * each gesture must start with ACTION_DOWN for the distance and the once-per-drag check to work.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import link.general.LogApp;

public class ActivitySwipeDetector implements View.OnTouchListener {

    float alpha;
    /**
     * Measured in the view's own x coordinates; integer division makes the tap limit in onTouch
     * 150 / 4 = 37.
     */
    static final int MIN_DISTANCE = 150;
    float dX;
    Swipeable swipeable;
    private float downX;
    private Activity activity;
    private float upX;
    long timeDown;
    /**
     * Reset on every ACTION_DOWN so each new drag can fire onSwipe again.
     */
    private boolean swiped;
    public ActivitySwipeDetector(Activity activity, Swipeable swipeable) {
        this.activity = activity;
        this.swipeable = swipeable;
    }

    public final void onRightToLeftSwipe(int pos) {
        LogApp.debug("SwipeDelete","onRightToLeftSwipe ");
        swipeable.onSwipe(pos);
    }

    public void onLeftToRightSwipe(int pos) {
        LogApp.debug("SwipeDelete","onLeftToRightSwipe ");
        swipeable.onSwipe(pos);
    }

    /**
     * Returns true for every event so the view keeps getting MOVE and UP after DOWN; the sign of
     * deltaX is never checked, so both drag directions reach the same onSwipe.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                dX = v.getX() - event.getRawX();
                timeDown = System.currentTimeMillis();
                swiped = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                float deltaX = downX - upX;

                // Fires on the first MOVE event past the threshold, so one drag calls onSwipe
                // at most once.
                if (!swiped && Math.abs(deltaX) > MIN_DISTANCE) {
                    swiped = true;
                    // The truncated down x coordinate is what gets passed as pos, e.g. a down at
                    // 212.7 gives 212.
                    int pos = (int)downX;
                    swipeable.onSwipe(pos);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                upX = event.getX();

                long currentTimeMillis = System.currentTimeMillis();
                LogApp.debug("SwipeDelete"," currentTimeMillis "+(currentTimeMillis-timeDown));
                float deltaX = downX - upX;
                LogApp.debug("SwipeDelete"," deltaX "+deltaX +" / "+ MIN_DISTANCE/4);

                // A lift with 20 pixels of travel calls onUp, while 40 does not; travel between 37
                // and 150 calls neither callback.
                if (Math.abs(deltaX) < MIN_DISTANCE / 4) {
                    swipeable.onUp();
                }

                break;
            }

        }

        return true;
    }

    public interface Swipeable{
        void onSwipe(int pos);
        void onUp();
    }
}
