/*
 * Reply carrying the admins a compliment may concern; result may be null.
 */
package link.parent_side.compliments_complaints.add.data

data class AdminsResponseData(
    val result: List<AdminEntity>?
)
