/*
 * Currency input field whose watcher keeps the text as a prefix, a space and an amount. It turns
 * commas into dots and cuts decimals to two digits.
 */
package link.general.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class CurrencyEditText : EditTextExcludeEmoji {

	var textWatcher: CurrencyTextWatcher? = null
	/**
	 * Mirrors the watcher's prefix via setCurrency so getAmount can strip it.
	 */
	var currencyPrefix: String = ""

	constructor(context: Context) : super(context) {
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
		context,
		attrs,
		defStyle
	) {
		init(context)
	}

	override fun init(context: Context) {
		super.init(context)
		// 为TextView添加监听事件
		textWatcher = CurrencyTextWatcher(this)
		addTextChangedListener(textWatcher)
	}

	fun setCurrency(currency: String) {
		currencyPrefix = currency
		textWatcher?.updatePrefix(currency)
	}

	/**
	 * Only the prefix is removed, not the space: "$ 12.5" yields " 12.5".
	 */
	fun getAmount() = text.toString().replace(currencyPrefix, "")

	class CurrencyTextWatcher(private val editText: EditText) : TextWatcher {

		// Guards re-entry, since each setText below fires afterTextChanged again.
		private var isInnerChanges = false

		private val DOT = "."
		private val COMMA = ","
		private var prefix = ""

		fun updatePrefix(currency: String) {
			// Removes the old prefix; setText then triggers afterTextChanged, which adds the new
			// one.
			val text = editText.text.toString().replace(prefix, "").trim()
			prefix = currency
			editText.setText(text)
		}

		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

		}

		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

		}

		override fun afterTextChanged(editable: Editable) {
			if (isInnerChanges) return

			isInnerChanges = true

			var newStr = editable.toString()
			// Example: "€ 3,456" becomes "3.456", then "3.45", and is shown as "€ 3.45".
			newStr = newStr.replace(prefix, "")
				.replace(COMMA, DOT)
				.trim()

			if (newStr.isEmpty()) {
				// 清空数据的时候只保留前缀
				editText.setText(prefix + " " )
				editText.setSelection(editText.text.length)
				isInnerChanges = false
				return
			}

			// 小数点后最多保留两位
			if (newStr.contains(DOT)) {
				// Extra dots are dropped with everything after them: "1.2.3" keeps "1.2".
				val array = newStr.split(DOT)
				if (array[1].length > 2) {
					newStr = array[0] + DOT + array[1].substring(0, 2)
				}
				else {
					newStr = array[0] + DOT + array[1]
				}
			}

			editText.setText(prefix + " " + newStr)
			// Keeps the cursor at the end after each rewrite.
			editText.setSelection(editText.text.length)
			isInnerChanges = false
		}
	}
}
