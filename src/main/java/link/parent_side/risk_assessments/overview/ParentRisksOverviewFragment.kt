/*
 * Parent-side version of the risk assessments overview. It reuses the base fragment's list and
 * builds each row as a RisksOverviewListItem titled with the risk's title. It supplies
 * parent-specific empty and info cell texts and five risk-level filters. It also reports itself as
 * the parent view and turns search on.
 */
package link.parent_side.risk_assessments.overview

import link.admin_side.setting.risk_assessments.data.RiskItem
import link.admin_side.setting.risk_assessments.overview.RisksOverviewFragment
import link.admin_side.setting.risk_assessments.overview.models.RisksOverviewListItem
import link.babysdays.R
import link.general.models.FilterType

class ParentRisksOverviewFragment : RisksOverviewFragment() {

    override fun getOverviewListItem(
        index: Int,
        riskItem: RiskItem
    ): RisksOverviewListItem {
        // The list index becomes the item id, so ids are unique only within one built list.
        val item = RisksOverviewListItem(
            index.toString(),
            riskItem,
            this,
            true,
            requireActivity().applicationContext
        )
        item.setTitle(riskItem.title)
        return item
    }

    override fun getEmptyMessage(): String {
        return getString(R.string.riskAssessments_overview_empty_android_1)
    }

    override fun getInfocellMessage(): String {
        return getString(R.string.ps_riskAssessments_overview_infocell)
    }

    /**
     * Filters are listed in order, with the default no-filter entry first, then minimum, low,
     * medium and high risk.
     */
    override fun getFilters(): ArrayList<FilterType> {
        val filters: ArrayList<FilterType> = arrayListOf()
        filters.add(FilterType(R.string.filter_defaultNoFilter))
        filters.add(FilterType(R.string.filter_minRisk))
        filters.add(FilterType(R.string.filter_lowRisk))
        filters.add(FilterType(R.string.filter_medRisk))
        filters.add(FilterType(R.string.filter_highRisk))
        return filters
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }
}
