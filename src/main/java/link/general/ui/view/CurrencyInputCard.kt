/*
 * An InputCard variant that supplies its own layout through getLayoutRes. It forwards a currency
 * string to that layout's edit field, which must be a CurrencyEditText.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet

import link.babysdays.R
import link.general.ui.CurrencyEditText

class CurrencyInputCard : InputCard {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The cast throws ClassCastException if the inflated layout gives inputEdt any other type.
     */
    fun setCurrency(currency: String) {
        (inputEdt as CurrencyEditText).setCurrency(currency)
    }

    override fun getLayoutRes(): Int = R.layout.layout_currency_input_card
}
