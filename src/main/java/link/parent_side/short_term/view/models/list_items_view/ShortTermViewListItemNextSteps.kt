/*
 * Bundles a child typed with ActivityRelationships, its list of NSNote entries and a description
 * as public read-only properties; the context may be null.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.content.Context
import link.general.models.BaseChild
import link.parent_side.short_term.view.data.ActivityRelationships
import link.parent_side.short_term.view.data.NSNote

class ShortTermViewListItemNextSteps(
        context: Context?, val child: BaseChild<ActivityRelationships>,
        val notes: List<NSNote>, val description: String)
