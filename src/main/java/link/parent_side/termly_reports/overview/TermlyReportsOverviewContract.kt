/*
 * Defines the view calls the overview presenter makes: those inherited from BaseContract plus
 * showResult, all queued under Moxy's AddToEndSingle strategy.
 */
package link.parent_side.termly_reports.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TermlyReportsOverviewContract : BaseContract {

    fun showResult(termlyItems: MutableList<TermlyReportOverviewItem>)
}
