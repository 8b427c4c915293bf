/*
 * View callbacks for the add-compliment screen; AddToEndSingleStrategy keeps only the latest call
 * of each command for replay to reattached views.
 */
package link.parent_side.compliments_complaints.add

import link.general.ui.interfaces.BaseContract
import link.parent_side.compliments_complaints.add.data.AdminEntity

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ComplimentAddContract: BaseContract {
    fun showResult()

    fun onGotAdmins(admins: List<AdminEntity>?)
}
