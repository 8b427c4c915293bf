/*
 * Edit text for a TextInputLayout that sets its top padding and gravity from its focus and text.
 * It keeps its own focus listener installed and forwards to any listener set from outside. Outside
 * a RecyclerView it also applies that layout once the enclosing TextInputLayout has a height.
 */
package link.general.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class TextInputFieldEditText : TextInputEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private var isParentChecked = false
    private var isInRecyclerView = false

    /**
     * Accepts the parent or the grandparent as the TextInputLayout; any other ancestor yields
     * null.
     */
    private fun getTextInputLayout() : TextInputLayout? {
        val parent = if (parent is TextInputLayout) {
            parent
        } else {
            parent?.parent
        }

        return if (parent is TextInputLayout) parent else null
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Uses super so the internal listener is installed rather than stored in focusListener by
        // the override below.
        super.setOnFocusChangeListener(focusListenerInternal)

        if (isInRecyclerView) {
            return
        }

        //Если в RecyclerView, паддинг вручную устанавливать не нужно
        if (!isParentChecked) {
            // Walks every ancestor; a RecyclerView found here skips the pre-draw step for this
            // attach and all later ones.
            var parent = getParent()
            while (parent != null) {
                if (parent is RecyclerView) {
                    isInRecyclerView = true
                    isParentChecked = true
                    return
                }
                parent = parent.getParent()
            }
            isParentChecked = true
        }

        viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Returns true until the layout has a height, then removes itself, applies the
                    // hint position once and returns false to skip this draw.
                    if ((getTextInputLayout()?.height ?: 0) > 0) {
                        (getTextInputLayout()?.getViewTreeObserver())?.removeOnPreDrawListener(this)
                        updateHintPosition(
                            hasFocus(),
                            !(getText().isNullOrEmpty())
                        )
                        return false
                    } else {
                        return true
                    }
                }
            })
    }

    private var paddingTopBackup : Int? = null

    fun updateHintPosition(hasFocus : Boolean = false, hasText : Boolean = false) {
        if (paddingTopBackup == null) {
            paddingTopBackup = paddingTop
        }

        if (hasText) {
            setPadding(paddingLeft, paddingTopBackup ?: 0, paddingRight, paddingBottom)
            gravity = Gravity.BOTTOM
        } else {
            if (hasFocus) {
                setPadding(paddingLeft, paddingTopBackup ?: 0, paddingRight, paddingBottom)
                gravity = Gravity.BOTTOM
            } else {
                // Only an empty, unfocused field drops its top padding and aligns its text to the
                // top; with a saved padding of 16, the top padding is 0 here and 16 again after
                // focus.
                setPadding(paddingLeft, 0, paddingRight, paddingBottom)
                gravity = Gravity.TOP
            }
        }
    }


    var focusListener : View.OnFocusChangeListener? = null

    /**
     * Stores the listener instead of registering it, so the internal listener stays active and
     * forwards to this one.
     */
    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        focusListener = l
    }



    private val focusListenerInternal : View.OnFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        updateHintPosition(hasFocus, !getText().isNullOrEmpty())
        focusListener?.onFocusChange(v, hasFocus)
    }


}
