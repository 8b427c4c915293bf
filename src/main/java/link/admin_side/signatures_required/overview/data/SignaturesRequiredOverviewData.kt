/*
 * Raw overview payload with nullable children and rooms lists, read by
 * SignatureRequiredOverviewMapper.
 */
package link.admin_side.signatures_required.overview.data

import link.general.models.BaseChild
import link.general.models.BaseRoom

data class SignaturesRequiredOverviewData(
    val children: List<BaseChild<SignaturesRequiredRelationships>>?,
    val rooms: List<BaseRoom>?
)
