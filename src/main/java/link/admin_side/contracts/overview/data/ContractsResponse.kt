/*
 * Models the contracts overview payload: children, rooms and contracts whose relationships carry
 * signature lists, with every field nullable. ContractModel is generic over its relationships, so
 * the same shape serves default contracts, where that part is Any.
 */
package link.admin_side.contracts.overview.data

import java.io.Serializable
import link.admin_side.contracts.DateFormatter
import link.general.models.BaseChild
import link.general.models.BaseRoom

class ContractsResponse {
    var children: List<BaseChild<*>>? = null
        private set
    var contracts: List<ContractModel<RelationshipSignatureModel>>? = null
        private set
    var rooms: List<BaseRoom>? = null
        private set

    data class DefaultContractsResponse(
        val contracts: ArrayList<ContractModel<Any>>?
    )

    data class ContractModel<T>(
        val id: Long? = 0,
        val childId: Long? = null,
        val title: String?,
        val defaultContractName: String?,
        val datetime: String?,
        val datetimeStart: String?,
        val datetimeSigned: String?,
        val datetimeReview: String?,
        val isReviewed: Boolean?,
        val isCompleted: Boolean?,
        val isDefault: Boolean?,
        val isAssigned: Boolean?,
        val isSigned: Boolean?,
        val relationships: T
    ) : Serializable, Comparable<ContractModel<T>> {
        override fun toString(): String {
            // Yields the trimmed, capitalized default contract name, or an empty string when it is
            // null or blank; for example, " lease " gives "Lease".
            return if (defaultContractName != null && !defaultContractName.isNullOrBlank()) {
                defaultContractName.trim().capitalize()
            } else {
                ""
            }
        }

        /**
         * Orders contracts by the value DateFormatter.getDateTimeValue derives from datetime;
         * where that value is null, compareValues sorts it before any non-null one.
         */
        override fun compareTo(other: ContractModel<T>): Int {
            return compareValues(
                DateFormatter.getDateTimeValue(this.datetime),
                DateFormatter.getDateTimeValue(other.datetime)
            )
        }

    }

    data class RelationshipSignatureModel(
        val signatures: List<SignatureModel>?
    )

    data class SignatureModel(
        val id: Long?,
        val contractId: Long?,
        val userId: Long?,
        val isParent: Boolean?,
        val datetime: String?,
        val name: String?,
        val imagePath: String?
    )
}
