/*
 * Holds one admin's id and first and last name.
 */
package link.admin_side.setting.risk_assessments.data

data class AdminEntity(
        val id: Long,
        val firstName: String,
        val lastName: String
) {
    /**
     * Joins the names with one space, so Ann and Lee give "Ann Lee".
     */
    override fun toString(): String = "$firstName $lastName"
}
