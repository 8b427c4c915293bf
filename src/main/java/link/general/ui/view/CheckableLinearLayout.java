/*
 * Gives a LinearLayout the Checkable contract. The checked field is the only state. setChecked and
 * toggle write it and call refreshDrawableState, and the rebuilt state from onCreateDrawableState
 * then carries state_checked exactly while the field is true.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import android.widget.LinearLayout;

/**
 * A row with a checked state: the state
 * is exposed as android:state_checked, so a selector drawable shows it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked = false;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot is room for the one entry of CHECKED_STATE_SET, which mergeDrawableStates
        // writes after the parent's states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value skips the refresh, so rebinding a row with its current state redraws
        // nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
