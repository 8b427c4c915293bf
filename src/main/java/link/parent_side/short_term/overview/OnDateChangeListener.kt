package link.parent_side.short_term.overview

import java.util.Date

/**
 * Told when another day of the plan's week is chosen.
 */
interface OnDateChangeListener {
    fun dateChanged(date: Date)
}
