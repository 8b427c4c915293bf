/*
 * One child's register for a given year and month, with optional id and total.
 */
package link.admin_side.register.overview.data

import java.io.Serializable

data class RegisterMonth (
	val id: Long?,
	val childId: Long,
	val year: Int,
	val month: Int,
	val total: String?
) : Serializable
