/*
 * Extends the table cell with an icon. Its inflateRoot override swaps in the tab-cell layout, and
 * the parent's constructor calls that override. Each constructor here then looks up the icon view
 * in that root. setIcon throws if the lookup found nothing.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import link.babysdays.R

class ProgressTabCell : ProgressTableCell {

    internal var cellIcon: ImageView? = null

    constructor(context: Context) : super(context) {
        // The lookup has to run here, after super(). The cellIcon initializer that sets it to null
        // runs only once the parent constructor returns, so a lookup made during the parent's init
        // would be overwritten.
        initIcon()

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initIcon()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initIcon()
    }

    internal fun initIcon() {
        if (root != null) {
            cellIcon = root!!.findViewById(R.id.cellIcon)
        }
    }

    override fun inflateRoot(context: Context): View? {
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_progress_trackers_tab_cell, this)
    }

    fun setIcon(iconRes: Int) {
        cellIcon!!.setImageResource(iconRes)
    }
}
