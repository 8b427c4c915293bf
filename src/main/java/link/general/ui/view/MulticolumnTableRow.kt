/*
 * A three-cell TableRow with title, value and total, inflated from one layout and exposed as views
 * that only this class can reassign. Setters write text or color into one cell and return the row,
 * so calls can be chained while a table is built.
 */
package link.general.ui.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.StringRes
import link.babysdays.R

class MulticolumnTableRow: TableRow {
    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }
    lateinit var titleView: TextView
        private set
    lateinit var valueView: TextView
        private set
    lateinit var totalView: TextView
        private set

    /**
     * Cells are taken by child position, so the layout must put the title, value and total
     * TextViews at indexes 0, 1 and 2; any other order puts text in the wrong cell, and a child
     * that is not a TextView fails the cast.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.layout_multicolumn_view_table_row, this)
        titleView = getChildAt(0) as TextView
        valueView = getChildAt(1) as TextView
        totalView = getChildAt(2) as TextView
    }

    /**
     * The CharSequence, String and Spannable overloads all assign the same text property; they
     * differ only in which argument type picks them at the call site.
     */
    fun setTitle(@StringRes stringResId: Int): MulticolumnTableRow {
        titleView.setText(stringResId)
        return this
    }

    fun setTitle(label: CharSequence?): MulticolumnTableRow {
        titleView.text = label
        return this
    }

    fun setTitle(label: String?): MulticolumnTableRow {
        titleView.text = label
        return this
    }

    fun setTitle(label: Spannable?): MulticolumnTableRow {
        titleView.text = label
        return this
    }

    fun setTitleColor(color: Int): MulticolumnTableRow {
        titleView.setTextColor(color)
        return this
    }

    /**
     * Only the string-resource forms of the value and total setters are public; their text and
     * color variants can be called only inside this class.
     */
    fun setValue(@StringRes stringResId: Int): MulticolumnTableRow {
        valueView.setText(stringResId)
        return this
    }

    private fun setValue(label: CharSequence): MulticolumnTableRow {
        valueView.text = label
        return this
    }

    private fun setValue(label: String): MulticolumnTableRow {
        valueView.text = label
        return this
    }

    private fun setValue(label: Spannable): MulticolumnTableRow {
        valueView.text = label
        return this
    }

    private fun setValueColor(color: Int): MulticolumnTableRow {
        valueView.setTextColor(color)
        return this
    }

    fun setTotal(@StringRes stringResId: Int): MulticolumnTableRow {
        totalView.setText(stringResId)
        return this
    }

    private fun setTotal(label: CharSequence): MulticolumnTableRow {
        totalView.text = label
        return this
    }

    private fun setTotal(label: String): MulticolumnTableRow {
        totalView.text = label
        return this
    }

    private fun setTotal(label: Spannable): MulticolumnTableRow {
        totalView.text = label
        return this
    }
}
