/*
 * Holds a child's latest register month and today's register day.
 */
package link.admin_side.register.overview.data

import java.io.Serializable

data class ChildRegister (
	val lastRegisterMonth: RegisterMonth,
	val todayRegisterDay: RegisterDay
) : Serializable
