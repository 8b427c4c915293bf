/*
 * One section's id and its new ordering value, both sent as strings.
 */
package link.admin_side.manage.profilesection.data

data class ProfileOrderEntity(
    val id: String,
    val ordering: String
)
