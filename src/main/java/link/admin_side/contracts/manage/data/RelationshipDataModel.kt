/*
 * Binds a child, typed with relationship room models, to its contract data.
 */
package link.admin_side.contracts.manage.data

import com.google.gson.annotations.SerializedName

import link.admin_side.contracts.view.data.ContractViewModel
import link.general.models.BaseChild

/**
 * Gson reads and writes contractData under the JSON key data, not under the property name.
 */
data class RelationshipDataModel(
    val child : BaseChild<ContractViewModel.RelationshipRoomModel>,
    @SerializedName("data") val contractData: ContractData,
)
