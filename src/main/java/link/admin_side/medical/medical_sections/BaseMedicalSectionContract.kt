/*
 * Lists the calls a medical section presenter makes on its screen: progress toggles, and string
 * results or errors for rooms, children and admins.
 */
package link.admin_side.medical.medical_sections

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BaseMedicalSectionContract : MvpView {

	fun showProgress()

	fun hideProgress()

	fun showRoomsResult(result: String)

	fun showRoomsError(error: String)

	fun showChildrenResult(result: String)

	fun showChildrenError(error: String)

	fun showAdminsResult(result: String)

	fun showAdminsError(error: String)
}
