/*
 * Describes a parent by Int id and name, with an image that may be null.
 */
package link.admin_side.contracts.manage.data

data class ParentEntity(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val image:String?
)
