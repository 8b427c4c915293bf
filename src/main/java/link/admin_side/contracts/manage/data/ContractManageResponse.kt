/*
 * Server reply for one editable contract, with its relationship data and a list of users.
 */
package link.admin_side.contracts.manage.data

import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.models.BaseUser

data class ContractManageResponse(
    val contract: ContractsResponse.ContractModel<RelationshipDataModel>,
    val users: List<BaseUser>
)
