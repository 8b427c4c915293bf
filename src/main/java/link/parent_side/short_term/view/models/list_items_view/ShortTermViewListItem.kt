/*
 * Holds the state of one short-term list item: a selected date that callers may reassign, optional
 * RoomWeeks fixed at construction, and plan data and plan activity that stay private but can be
 * reassigned inside the class.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.app.Activity
import java.util.Date
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivity

class ShortTermViewListItem(private val context: Activity,
                                   var selectedDate: Date?, private val roomWeeks: RoomWeeks?,
                                   private var planData: PlanActivitiesData,
                                   private var planActivityData: PlanActivity?)
