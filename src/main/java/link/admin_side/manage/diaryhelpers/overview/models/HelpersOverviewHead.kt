/*
 * Header for the helpers overview list: it hands the search binder to BaseFlexibleHeader and, when
 * the view holder is set up, fills its info cell and empty-state texts from string resources.
 */
package link.admin_side.manage.diaryhelpers.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class HelpersOverviewHead(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable): BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.menuHelpers_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.menuHelpers_overview_no_records)
    }
}
