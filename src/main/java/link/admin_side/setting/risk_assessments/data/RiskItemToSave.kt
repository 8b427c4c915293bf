/*
 * Holds the editable fields of a risk assessment, with id defaulting to 0.
 */
package link.admin_side.setting.risk_assessments.data

data class RiskItemToSave(
    var id: Long = 0,
    var title: String? = null,
    var dateCreated: String? = null,
    var dateReview: String? = null,
    var isParentViewable: Boolean
)
