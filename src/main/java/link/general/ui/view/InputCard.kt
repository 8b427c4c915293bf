package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import link.babysdays.R

/**
 * A form card with one text input ([inputEdt]) bound to a field of a JSON form by its [property]
 * name. Subclasses swap the input's layout through [getLayoutRes].
 */
open class InputCard : LinearLayout {

    lateinit var inputEdt: EditText

    /** Name of the form field this card edits. */
    var property: String? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    private fun init() {
        orientation = VERTICAL
        inflate(context, getLayoutRes(), this)
        inputEdt = findViewById(R.id.input_card_edt)
    }

    open fun getLayoutRes(): Int = R.layout.layout_input_card

    fun setText(text: CharSequence?) {
        inputEdt.setText(text)
    }
}
