/*
 * Bundles one plan with its child and the month it covers.
 */
package link.admin_side.progress.next_steps_new.data

import link.general.models.BaseChild
import link.general.models.BaseRelationshipsRoom

data class ILPData(
    val plan: ILPPlan,
    val child: BaseChild<BaseRelationshipsRoom>,
    val month: ILPMonth
)
