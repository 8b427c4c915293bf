/*
 * Declares the callbacks the contract management presenter drives: a loaded contract, save
 * completion, and admin or dataset lists.
 */
package link.admin_side.contracts.manage

import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * With AddToEndSingleStrategy, Moxy keeps only the latest call of each command and replays it to a
 * reattached view.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ContractManageView : BaseContract {
    fun showResult(result: ContractManageResponse?)
    fun showSaveResult()
    fun showAdminsResult(dataset: DatasetsResponse?)
    fun showAdminsError()
}
