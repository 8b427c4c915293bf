/*
 * Shows a title and a value as a two-cell table row built from an inflated layout. The title can
 * come from the tvtr_title XML attribute or from code. The value is set in code through a string
 * resource or through the exposed value view. Each setter returns the row, so calls can be
 * chained.
 */
package link.general.ui.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.widget.TableRow
import android.widget.TextView

import link.babysdays.R

class TitleValueTableRow : TableRow {

    private lateinit var titleView: TextView
    private lateinit var valueView: TextView

    constructor ( context: Context ) : super( context ) {
        init( context, null, 0, 0 )
    }

    constructor ( context: Context, attrs: AttributeSet? ) : super( context, attrs ) {
        init( context, attrs, 0, 0 )
    }

    /**
     * Only two constructors exist, so defStyle and defStyleRes always arrive as 0.
     */
    private fun init ( context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int ) {

        // inflate layout
        inflate( context, R.layout.layout_title_value_table_row, this )

        // find fields
        titleView = getChildAt(0) as TextView
        // The title must be the layout's first child and the value its second, and both must be
        // TextViews; otherwise these casts throw ClassCastException.
        valueView = getChildAt(1) as TextView

        // get set attributes
        attrs?.let {

            // Only the title comes from XML; the value is always set in code.
            val attributes = context.obtainStyledAttributes( it, R.styleable.TitleValueTableRow, defStyle, defStyleRes )

            // set properties
            setTitle(attributes.getString(R.styleable.TitleValueTableRow_tvtr_title))

            // recycle
            attributes.recycle()

        }
    }

    fun getTitleView () = titleView
    fun getValueView () = valueView

	/**
	 * Each setter is wrapped in apply, so it returns this row and calls can be chained.
	 */
	fun setTitle ( stringResId: Int ) = apply { titleView.setText( stringResId ) }
	fun setTitle ( label: CharSequence? ) = apply { titleView.text = label }
	fun setTitle ( label: String? ) = apply { titleView.text = label }
	fun setTitle ( label: Spannable? ) = apply { titleView.text = label }

	fun setTitleColor ( color: Int ) = apply { titleView.setTextColor( color ) }

	fun setValue ( stringResId: Int ) = apply { valueView.setText( stringResId ) }
	/**
	 * The text and colour setters for the value are private, so outside code can set the value
	 * only by resource id or through getValueView().
	 */
	private fun setValue ( label: CharSequence? ) = apply { valueView.text = label }
	private fun setValue ( label: String? ) = apply { valueView.text = label }
	private fun setValue ( label: Spannable? ) = apply { valueView.text = label }

	private fun setValueColor ( color: Int ) = apply { valueView.setTextColor( color ) }

}
