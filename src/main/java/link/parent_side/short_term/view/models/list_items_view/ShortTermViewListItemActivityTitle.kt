/*
 * Holds the state of an activity title row: a selected date that callers may reassign, plus
 * nullable PlanActivitiesData and PlanActivity that stay private but can be reassigned inside the
 * class.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.app.Activity
import java.util.Date
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivity

class ShortTermViewListItemActivityTitle(private val context: Activity,
                                                var selectedDate: Date?,
                                                private var data: PlanActivitiesData?,
                                                private var planActivity: PlanActivity?)
