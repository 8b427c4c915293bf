/*
 * Numeric text field that keeps money amounts in a prefixed, two-decimal form. A
 * CurrencyTextWatcher made by the initialTextWatcher getter rewrites each edit: it strips the
 * prefix, turns commas into dots, cuts decimals to two and puts the prefix back. setCurrency
 * changes the prefix in both the field and that watcher, and getAmount reads the text back without
 * it.
 */
package link.general.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class CurrencyTextInputField  : TextInputField {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    val amount: String
        @JvmName("getAmountValue") get() = getAmount()


    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {}

    override fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        super.init(context, attrs, defStyle, defStyleRes)
        // Numeric keyboard with a decimal separator; long-click is turned off on both the inner
        // EditText and this view.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.isLongClickable = false
        isLongClickable = false
    }



    override fun setText(rawText: CharSequence?) {
        if (rawText.isNullOrEmpty()) {
            super.setText(rawText)
        } else {
            // Non-empty text must parse as a Float or this throws; for example "5" becomes "5.00".
            val value = "%.2f".format(rawText.toString().toFloat())
            super.setText(value)
        }
    }

    lateinit var textWatcher : CurrencyTextWatcher

    /**
     * Each read builds a new watcher and stores it in textWatcher, which setCurrency needs;
     * calling setCurrency before this getter has run throws, because textWatcher is lateinit.
     */
    override val initialTextWatcher : TextWatcher
    get() {
        textWatcher = CurrencyTextWatcher(editText)
        return textWatcher
    }



    var currencyPrefix : String = ""

    fun getAmount() : String {
        val amount = editText.editableText?.toString()?.replace(currencyPrefix, "")

        // Blank or missing text counts as zero.
        return if (amount.isNullOrBlank()) "0" else amount
    }

    fun setCurrency(currency : String) {
        currencyPrefix = currency
        textWatcher.updatePrefix(currency)
    }



    class CurrencyTextWatcher(private val editText : EditText) : TextWatcher {

        /**
         * Set while this watcher rewrites the text, since its own setText calls re-enter
         * afterTextChanged.
         */
        private var isInnerChanges = false

        private val DOT = "."
        private val COMMA = ","

        private var prefix : String = ""


        override fun afterTextChanged(editable: Editable) {
            if (isInnerChanges) {
                return
            }

            isInnerChanges = true

            var origStr = editable.toString().replace(prefix, "") .replace(COMMA, DOT).trim()

            if (prefix.isEmpty() && origStr.isEmpty()) {
                editText.setText("")
                isInnerChanges = false
                return
            }

            if (origStr.isEmpty()) {
                editText.setText(prefix)
                editText.setSelection(editText.editableText.length)
                isInnerChanges = false
                return
            }

            // Only the first two parts of the split are kept: with prefix "$", "$12,345" becomes
            // "$12.34", and "1.2.3" becomes "1.2".
            if (origStr.contains(DOT)) {
                val arr = origStr.split(DOT)
                if (arr[1].length > 2) {
                    origStr = arr[0] + DOT + arr[1].substring(0, 2)
                } else {
                    origStr = arr[0] + DOT + arr[1]
                }
            }

            editText.setText("$prefix$origStr")
            editText.setSelection(editText.editableText.length)
            isInnerChanges = false
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }



        /**
         * Strips the old prefix before switching, then setText lets the attached watcher add the
         * new one.
         */
        fun updatePrefix(currency : String) {
            val str = editText.editableText.toString().replace(prefix, "").trim()
            prefix = currency
            editText.setText(str)
        }

    }
}
