/*
 * Four tappable text labels, taken from an inflated layout, each act as an on/off toggle that
 * starts selected. Every constructor routes through init, which inflates the layout, fills the
 * lateinit label fields and attaches this view as their click listener, so the label setters only
 * work once construction has finished. A click flips the matching boolean flag, copies it into
 * that label's selected state and then reports the new value to the optional callback.
 */
package link.admin_side.daily.nappies.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import link.babysdays.R

class ViewButtonsFourModes : ConstraintLayout, View.OnClickListener {

    /**
     * Optional, so clicks still toggle flags and labels while no callback is set; it only adds the
     * notification step.
     */
    private var buttonsCallback: IButtonsCallback? = null
    private lateinit var txtLeftTopLabel: TextView
    private lateinit var txtLeftBottomLabel: TextView
    private lateinit var txtRightTopLabel: TextView
    private lateinit var txtRightBottomLabel: TextView
    /**
     * Each flag mirrors its label's isSelected only through init and onClick; assigning a flag
     * from outside leaves the label as it is, and the next click toggles from the assigned value.
     */
    var isLeftTopSelected = true
    var isLeftBottomSelected = true
    var isRightTopSelected = true
    var isRightBottomSelected = true

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Attaches the layout's children to this view, so it must run before the findViewById
        // calls below or they would return nothing to assign.
        inflate(context, R.layout.layout_four_buttons_widget, this)

        // Get the correct height for four buttons
        minHeight = resources.getDimensionPixelSize(R.dimen.figma_four_buttons_height)

        // Get the labels of the four buttons
        txtLeftTopLabel = findViewById(R.id.txt_four_buttons_left_top)
        txtLeftBottomLabel = findViewById(R.id.txt_four_buttons_left_bottom)
        txtRightTopLabel = findViewById(R.id.txt_four_buttons_right_top)
        txtRightBottomLabel = findViewById(R.id.txt_four_buttons_right_bottom)

        // By default, all labels are selected
        txtLeftTopLabel.isSelected = true
        // These must match the initial true value of the four flags, otherwise the first click
        // would flip a flag to the state the label already shows.
        txtLeftBottomLabel.isSelected = true
        txtRightTopLabel.isSelected = true
        txtRightBottomLabel.isSelected = true

        // Setup listeners
        txtLeftTopLabel.setOnClickListener(this)
        // One shared listener for all four labels; onClick tells them apart by comparing the
        // clicked view with each stored label.
        txtLeftBottomLabel.setOnClickListener(this)
        txtRightTopLabel.setOnClickListener(this)
        txtRightBottomLabel.setOnClickListener(this)
    }

    /**
     * Takes a string resource id, not text; an id that is not a string resource makes getString
     * throw.
     */
    fun setLeftTopLabel(label: Int) {
        val labelStr = context.getString(label)
        txtLeftTopLabel.text = labelStr
    }

    fun setLeftBottomLabel(label: Int) {
        val labelStr = context.getString(label)
        txtLeftBottomLabel.text = labelStr
    }

    fun setRightTopLabel(label: Int) {
        val labelStr = context.getString(label)
        txtRightTopLabel.text = labelStr
    }

    fun setRightBottomLabel(label: Int) {
        val labelStr = context.getString(label)
        txtRightBottomLabel.text = labelStr
    }

    /**
     * Passing null detaches the callback, and later clicks then only toggle state.
     */
    fun setButtonsCallback(buttonsCallback: IButtonsCallback?) {
        this.buttonsCallback = buttonsCallback
    }

    /**
     * Example: from the initial state, the first tap on the left-top label sets isLeftTopSelected
     * to false, deselects that label and calls onSelectLeftTop(false); a second tap restores true.
     * Clicks on any other view match no branch and change nothing.
     */
    override fun onClick(clickedView: View) {
        if (clickedView == txtLeftTopLabel) {
            isLeftTopSelected = !isLeftTopSelected
            txtLeftTopLabel.isSelected = isLeftTopSelected
            if (buttonsCallback != null) {
                buttonsCallback!!.onSelectLeftTop(isLeftTopSelected)
            }
        } else if (clickedView == txtLeftBottomLabel) {
            isLeftBottomSelected = !isLeftBottomSelected
            txtLeftBottomLabel.isSelected = isLeftBottomSelected
            if (buttonsCallback != null) {
                buttonsCallback!!.onSelectLeftBottom(isLeftBottomSelected)
            }
        } else if (clickedView == txtRightTopLabel) {
            isRightTopSelected = !isRightTopSelected
            txtRightTopLabel.isSelected = isRightTopSelected
            if (buttonsCallback != null) {
                buttonsCallback!!.onSelectRightTop(isRightTopSelected)
            }
        } else if (clickedView == txtRightBottomLabel) {
            isRightBottomSelected = !isRightBottomSelected
            txtRightBottomLabel.isSelected = isRightBottomSelected
            if (buttonsCallback != null) {
                buttonsCallback!!.onSelectRightBottom(isRightBottomSelected)
            }
        }
    }

    /**
     * Each method receives the label's state after the toggle, not before.
     */
    interface IButtonsCallback {
        fun onSelectLeftTop(isSelected: Boolean)
        fun onSelectLeftBottom(isSelected: Boolean)
        fun onSelectRightTop(isSelected: Boolean)
        fun onSelectRightBottom(isSelected: Boolean)
    }
}
