/*
 * A full-width text banner that inflates its own layout and shows a single title; each setText
 * overload returns the banner so calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import link.babysdays.R

class TextBannerNarrow @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

	private lateinit var title: TextView

	fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
		View.inflate(context, R.layout.layout_text_banner_narrow, this)
		// Sets full parent width and content height on the banner itself, before any parent
		// attaches it.
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		title = findViewById(R.id.narrow_banner_title)
	}

	init {
		init(context, attrs, defStyleAttr, defStyleRes)
	}

	/**
	 * Takes a string resource ID, not a number to display.
	 */
	fun setText(text: Int): TextBannerNarrow {
		title.setText(text)
		return this
	}

	fun setText(text: String?): TextBannerNarrow {
		title.text = text
		return this
	}

	fun setText(text: CharSequence?): TextBannerNarrow {
		title.text = text
		return this
	}

	val text: CharSequence
		get() = title.text
}
