/*
 * A toggleable list item that inflates its own layout and takes an icon and a key text from the
 * ChangeableElement attributes. Each click flips the inner CheckableLinearLayout, shows the
 * underline view only while checked, and reports the new state plus this view's id to
 * elementChanger if one is set. The public view fields let callers change the contents or read the
 * state directly.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;
import link.general.LogApp;
import link.parent_side.diary.ElementChanger;

public class ParentHomeElementItem extends LinearLayout {
    public TextView tvKey;
    public TextView tvCounter;
    public View checkedLine;
    public ImageView ivIcon;
    public CheckableLinearLayout checkableLinearLayout;
    /**
     * Optional and set by the caller, and while it is null clicks toggle without reporting.
     */
    public ElementChanger elementChanger;

    /**
     * Without attributes the icon and key keep their layout defaults; the view fields and the click
     * listener are still set.
     */
    public ParentHomeElementItem(Context context) {
        super(context);
        init(context);
        setElement(context, null);
    }

    public ParentHomeElementItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setElement(context, attrs);
    }

    public ParentHomeElementItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setElement(context, attrs);
    }


    /**
     * Runs before setElement, so an override must inflate a layout that has every id setElement
     * looks up.
     */
    protected void init(Context context) {
        inflate(context, R.layout.layout_parent_diary_chooser_item, this);
    }


    private void setElement(Context context, AttributeSet attrs) {
        ivIcon = findViewById(R.id.ivElementIcon);
        tvKey = findViewById(R.id.tvElementKey);
        tvCounter = findViewById(R.id.tvCounter);
        checkedLine = findViewById(R.id.viewLine);

        checkableLinearLayout = findViewById(R.id.llForItem);

        // The attributes are read once at construction, and later changes to them are not picked
        // up.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChangeableElement);
        Drawable icon = ta.getDrawable(R.styleable.ChangeableElement_ce_icon);
        String key = ta.getString(R.styleable.ChangeableElement_ce_key);
        // The array is recycled right after reading, before the values are used.
        ta.recycle();

        tvKey.setText(key);
        if(icon != null) {
            ivIcon.setImageDrawable(icon);
        }

        setOnClickListener(view -> {
            LogApp.debug("ParentHome", "isChecked " + !checkableLinearLayout.isChecked());
            // The new state is read back from the layout, so the underline and the callback always
            // agree with it.
            checkableLinearLayout.setChecked(!checkableLinearLayout.isChecked());
            if(checkableLinearLayout.isChecked()) {
                checkedLine.setVisibility(VISIBLE);
            } else {
                checkedLine.setVisibility(GONE);
            }

            if(elementChanger != null) {
                // The view's own id is passed, so each item needs a distinct id for the receiver
                // to tell them apart.
                elementChanger.elementChecked(checkableLinearLayout.isChecked(), getId());
            }
        });
    }


}
