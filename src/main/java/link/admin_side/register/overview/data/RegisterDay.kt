/*
 * One register day with its sessions; the filter checks classify it from the first two sessions by
 * number.
 */
package link.admin_side.register.overview.data

import java.io.Serializable

data class RegisterDay (
	val weekNumber: Int,
	val date: String,
	val total: String,		//Duration value
	val note: String?,
	val sessions: ArrayList<RegisterSession>
) : Serializable {
	/**
	 * Sessions are re-sorted by number on each read; with fewer than two sessions, sessionSecond
	 * throws.
	 */
	val sessionFirst: RegisterSession
		get() = sessions.sortedBy { it.number }[0]

	val sessionSecond: RegisterSession
		get() = sessions.sortedBy { it.number }[1]

	//total != 00:00
	fun hasHours() : Boolean = "00:00" != total

	/**
	 * True only when the first session has a start and every other time is null or empty.
	 */
	fun isSignedInFilterable () : Boolean {
		return !(sessionFirst.start.isNullOrEmpty() || !sessionFirst.end.isNullOrEmpty()
				|| !sessionSecond.start.isNullOrEmpty() || !sessionSecond.end.isNullOrEmpty())
	}

	fun isSignedOutFilterable () : Boolean {
		return !(sessionFirst.end.isNullOrEmpty() && sessionSecond.end.isNullOrEmpty())
	}

	fun isAbsentFilterable () : Boolean {
		return sessionFirst.start.isNullOrEmpty() && sessionFirst.end.isNullOrEmpty()
				&& sessionSecond.start.isNullOrEmpty() && sessionSecond.end.isNullOrEmpty()
	}

}
