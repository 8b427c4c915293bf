/*
 * Holds a selected date that callers may reassign, together with optional RoomWeeks and an
 * optional OnDateChangeListener that stay private and fixed; the context is only a constructor
 * parameter.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.content.Context
import java.util.Date
import link.parent_side.short_term.overview.OnDateChangeListener
import link.parent_side.short_term.overview.data.RoomWeeks

class ShortTermViewListItemShortTermPlan(context: Context,
                                                var selectedDate: Date?,
                                                private val roomWeeks: RoomWeeks?,
                                                private val onDateChangeListener: OnDateChangeListener?)
