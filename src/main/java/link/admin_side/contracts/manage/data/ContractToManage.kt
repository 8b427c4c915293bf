/*
 * Holds one contract's editable state for the admin manage screens, with every field nullable and
 * mutable.
 */
package link.admin_side.contracts.manage.data

/**
 * Defaults differ: id starts at 0, isDefault and isContractSigned at false, and the other fields
 * at null.
 */
data class ContractToManage(
    var id: Long? = 0,
    var childId: Long? = null,
    var title: String? = null,
    var defaultContractName: String? = null,
    var datetime: String? = null,
    var datetimeStart: String? = null,
    var datetimeSigned: String? = null,
    var datetimeReview: String? = null,
    var isReviewed: Boolean? =null,
    var isCompleted: Boolean? =null,
    var isDefault: Boolean? = false,
    var isAssigned: Boolean? = null ,
    var isContractSigned: Boolean? = false
)
