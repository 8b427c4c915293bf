/*
 * Holds a context and an optional PlanActivity as public read-only properties for an expandable
 * item in the short-term view list.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.content.Context
import link.parent_side.short_term.view.data.PlanActivity

class ShortTermViewExpandableItem(val context: Context,
                                         id: String,
                                         val planActivity: PlanActivity?)
