package link.parent_side.termly_reports

import link.babysdays.R
import link.general.TotalApp

/**
 * Termly report texts differ by region: Scottish settings call the reports by their own name.
 */
object RegionUtils {

    fun getOverviewTitleRes(): Int =
        if (TotalApp.isRegionScottish()) R.string.termlyReports_main_menu_scottish else R.string.termlyReports_main_menu

    fun getOverviewInfocellRes(): Int =
        if (TotalApp.isRegionScottish()) R.string.termlyReports_overview_infocell_scottish else R.string.termlyReports_overview_infocell

    val viewTitleRes: Int
        get() = if (TotalApp.isRegionScottish()) R.string.termlyReports_view_toolbar_scottish else R.string.termlyReports_view_toolbar
}
