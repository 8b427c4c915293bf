/*
 * Links a next step to its notes and its child, which may be absent.
 */
package link.parent_side.short_term.view.data

import link.general.models.BaseChild
import link.general.models.BaseRelationshipsRoom

data class NextStepRelationships(
        val notes: List<NSNote>,
        val child: BaseChild<BaseRelationshipsRoom>?
)
