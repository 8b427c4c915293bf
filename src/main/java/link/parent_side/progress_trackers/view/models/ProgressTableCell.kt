/*
 * Builds a colored text cell as a FrameLayout. Every constructor calls init, which inflates the
 * layout through the overridable inflateRoot, finds the background and text views, and reads four
 * status colors from resources. Callers then set the label with setText and tint the background
 * from a status string with setCellBg. Both setters throw unless init found their views.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R

open class ProgressTableCell : FrameLayout {

    var cellText: TextView? = null

    var cellBg: View? = null

    private var cellColorGray = 0

    private var cellColorGreen = 0

    private var cellColorYellow = 0

    private var cellColorOrange = 0

    protected var root: View? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    internal fun init(context: Context) {
        root = inflateRoot(context)

        // If a subclass's inflateRoot returns null, the views stay null and the colors stay 0, so
        // setText and setCellBg will throw.
        if (root == null) {
            return
        }

        cellBg = root!!.findViewById(R.id.cellBg)
        cellText = root!!.findViewById(R.id.cellText)

        cellColorGray = ContextCompat.getColor(context, R.color.pr_tracker_gray_color)
        cellColorGreen = ContextCompat.getColor(context, R.color.pr_tracker_green_color)
        cellColorYellow = ContextCompat.getColor(context, R.color.pr_tracker_yellow_color)
        cellColorOrange = ContextCompat.getColor(context, R.color.pr_tracker_orange_color)
    }

    internal open fun inflateRoot(context: Context): View? {
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_progress_trackers_table_cell, this)
    }

    fun setText(text: String?) {
        // Null or empty text gives an empty label; otherwise the first letter is uppercased, so
        // "secured" shows as "Secured".
        cellText!!.text = if (TextUtils.isEmpty(text)) "" else text?.capitalize()
    }

    fun setCellBg(text: String?) {
        cellBg!!.setBackgroundColor(getCellColor(text))
    }

    private fun getCellColor(text: String?): Int {
        // Matching is exact and case-sensitive, so "Secured", any unknown word, null and empty all
        // fall back to gray.
        return when {
            TextUtils.isEmpty(text) || text == "" -> cellColorGray
            text == "emerging" -> cellColorOrange
            text == "secured" -> cellColorGreen
            text == "developing" -> cellColorYellow
            else -> cellColorGray
        }
    }


}
