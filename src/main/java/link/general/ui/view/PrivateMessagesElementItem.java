/*
 * A selectable private-messages row built on ParentHomeElementItem; it inflates its own layout and
 * ties its checked state to a visible marker line.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import link.babysdays.R;

public class PrivateMessagesElementItem extends ParentHomeElementItem {
    public PrivateMessagesElementItem(Context context) {
        super(context);
    }

    public PrivateMessagesElementItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateMessagesElementItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.layout_pm_chooser_item,this);
    }

    /**
     * The line is shown only while the row is checked, so the state and the line stay in step only
     * when changes go through this method.
     */
    public void setChecked(boolean isChecked) {
        checkableLinearLayout.setChecked(isChecked);
        checkedLine.setVisibility(isChecked ? VISIBLE : GONE);
    }

    /**
     * Reads the state from the checkable layout rather than the line's visibility.
     */
    public boolean isChecked() {
        return checkableLinearLayout.isChecked();
    }
}
