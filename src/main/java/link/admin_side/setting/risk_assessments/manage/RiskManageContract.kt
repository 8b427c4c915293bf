package link.admin_side.setting.risk_assessments.manage

import link.admin_side.setting.risk_assessments.data.AdminEntity
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command keeps only its latest call per tag in the replay queue for reattached views.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RiskManageContract: BaseContract {

    /**
     * Overloads share the name showResult but carry different payloads, so each needs its own
     * command class.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class, tag = "showResultRisk")
    fun showResult(risk: RiskItem)

    fun showResult(isTitleUnique: Boolean)

    fun showResult()

    fun onGotAdmins(admins: List<AdminEntity>?)

}
