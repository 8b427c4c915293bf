/*
 * Declares the view calls for a termly report and the feedback outcome on top of BaseContract, all
 * queued with AddToEndSingleStrategy.
 */
package link.parent_side.termly_reports.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.termly_reports.view.model.TermlyReportViewModel

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TermlyReportViewContract : BaseContract {
    fun showResult(termlyReport: TermlyReportViewModel?)
    fun showFeedbackResult()
}
