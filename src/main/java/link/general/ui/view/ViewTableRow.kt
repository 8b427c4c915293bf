/*
 * A TableRow that inflates layout_view_table_row and takes its first two children as a title
 * TextView and a value TextView. Both constructors run init, which reads tvtr_title from the
 * TitleValueTableRow styleable when attributes are given. The title setters are public and
 * chainable. Of the value setters, only the string-resource one is public, and the other value
 * setters and setValueColor are private.
 */
package link.general.ui.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import link.babysdays.R

class ViewTableRow : TableRow {

    /**
     * Outside code can read this but not replace it; the setter is private and init assigns it
     * once.
     */
    lateinit var titleView: TextView
        private set

    lateinit var valueView: TextView
        private set

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    /**
     * defStyleAttr and defStyleRes are always 0 from both constructors, so only the AttributeSet
     * and the theme supply values.
     */
    private fun init(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        View.inflate(context, R.layout.layout_view_table_row, this)

        // The layout must put the title at child index 0 and the value at index 1, and both must
        // be TextViews. Any other shape makes these casts throw ClassCastException.
        titleView = getChildAt(0) as TextView
        valueView = getChildAt(1) as TextView

        attributeSet?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.TitleValueTableRow, defStyleAttr, defStyleRes)

            // getString returns null when tvtr_title is absent, and setting null text clears any
            // title text the layout supplied.
            setTitle(a.getString(R.styleable.TitleValueTableRow_tvtr_title))
            a.recycle()
        }
    }

    fun setTitle(@StringRes titleId: Int): ViewTableRow {
        titleView.setText(titleId)
        return this
    }

    fun setTitle(title: CharSequence?): ViewTableRow {
        titleView.text = title
        return this
    }

    /**
     * Kotlin picks this overload for String? arguments, such as the getString result in init.
     */
    fun setTitle(title: String?): ViewTableRow {
        titleView.text = title
        return this
    }

    fun setTitle(title: Spannable?): ViewTableRow {
        titleView.text = title
        return this
    }

    fun setTitleColor(@ColorInt color: Int): ViewTableRow {
        titleView.setTextColor(color)
        return this
    }

    /**
     * The parameter is named titleId but sets the value cell's text from a string resource.
     */
    fun setValue(@StringRes titleId: Int): ViewTableRow {
        valueView.setText(titleId)
        return this
    }

    private fun setValue(title: CharSequence?): ViewTableRow {
        valueView.text = title
        return this
    }

    private fun setValue(title: String?): ViewTableRow {
        valueView.text = title
        return this
    }

    private fun setValue(title: Spannable?): ViewTableRow {
        valueView.text = title
        return this
    }

    private fun setValueColor(@ColorInt color: Int): ViewTableRow {
        valueView.setTextColor(color)
        return this
    }
}
