/*
 * A constraint-layout view that inflates a session element layout and shows the sessv_day
 * attribute in its tvDay text view.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import link.babysdays.R

open class SessionView: ConstraintLayout{
    /**
     * JvmOverloads generates the one-, two- and three-argument constructors used when the view is
     * created from code or from XML.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        inflate(context, R.layout.layout_contract_view_session_element_item, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SessionView)
        val dayText = typedArray?.let {
            it.getString(R.styleable.SessionView_sessv_day)
        }
        // Without the attribute, getString returns null and the day text is left empty.
        findViewById<TextView>(R.id.tvDay).text = dayText
        typedArray?.recycle()


    }
}
