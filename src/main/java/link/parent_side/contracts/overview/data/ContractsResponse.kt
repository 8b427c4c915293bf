/*
 * Models a contracts overview response holding contracts, children and rooms; each list is
 * nullable and can be assigned only inside this class. Contracts reach their signatures through a
 * generic relationships field, and the nested models implement Serializable for Java
 * serialization.
 */
package link.parent_side.contracts.overview.data

import java.io.Serializable

import link.general.models.BaseChild
import link.general.models.BaseRoom

class ContractsResponse {

    /**
     * Signatures are reached as contract.relationships?.signatures, where either level may be
     * null.
     */
    var contracts: List<ContractModel<RelationshipSignatureModel>>? = null
        private set
    var children: List<BaseChild<*>>? = null
        private set

    var rooms: List<BaseRoom>? = null
        private set

    /**
     * Serializing a contract succeeds only if its relationships value is itself serializable.
     */
    data class ContractModel<T>(
        val id: Long?,
        val childId: Long?,
        val title: String?,
        val datetime: String?,
        val datetimeStart: String?,
        val datetimeSigned: String?,
        val datetimeReview: String?,
        val isReviewed: Boolean?,

        val isCompleted: Boolean?,
        val isDefault: Boolean?,
        val isAssigned: Boolean?,
        val isSigned: Boolean?,

        val relationships: T?
    ) : Serializable

    data class RelationshipSignatureModel(
        val signatures: List<SignatureModel>?
    ) : Serializable

    data class SignatureModel(
        val id: Long?,
        val contractId: Long?,
        val userId: Long?,
        val isParent: Boolean?,
        val datetime: String?,
        val name: String?,
        val imagePath: String?
    ) : Serializable

}
