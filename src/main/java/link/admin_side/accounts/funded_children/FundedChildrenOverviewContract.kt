/*
 * Declares the calls a presenter makes on the funded children overview screen: funded children
 * lists, a child's records, a single record, and confirmations after a status change or deletion
 * of funded hours.
 */
package link.admin_side.accounts.funded_children

import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each call keeps only its latest instance for replay to a view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface FundedChildrenOverviewContract : BaseContract {

    fun onGotFundedChildren(response: FundedChildrenResponse)

    fun onGotChildRecords(response: FundedChildRecordsResponse)

    fun onGotFundedRecord(response: FundedRecordResponse)

    fun onStatusChanged()

    fun onFundedHoursDeleted()
}
