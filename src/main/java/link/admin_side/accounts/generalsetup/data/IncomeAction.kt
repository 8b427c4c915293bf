/*
 * Serializable pairing of an action id and title; toString returns the title.
 */
package link.admin_side.accounts.generalsetup.data

import java.io.Serializable

data class IncomeAction(val actionId: Int, val title: String) : Serializable {
	override fun toString(): String {
		return title
	}

}
