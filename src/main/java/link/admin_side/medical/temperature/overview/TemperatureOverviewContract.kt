/*
 * Lists the calls the temperature overview screen accepts on top of BaseContract: the admins and
 * rooms result, and added records. The annotation makes Moxy keep only the latest of each command
 * for replay to a view.
 */
package link.admin_side.medical.temperature.overview

import kotlin.Pair
import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Room
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TemperatureOverviewContract : BaseContract {
    fun showResult(result: Pair<List<Admin>, List<Room>>?)
    fun onRecordAdded(records: List<TemperatureRecord>?)
}
