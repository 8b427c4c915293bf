/*
 * Header for the regular-visitors overview list that, when its view holder is set up, fills the
 * info cell and the empty-state text from string resources; the constructor's listener is not read
 * in this class.
 */
package link.admin_side.setting.visitors.regular.overview.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

@Suppress("MemberVisibilityCanBePrivate")
class RegularVisitorsOverviewHead2(
        private val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.settings_regVisitors_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.settings_regVisitors_overview_no_records)
    }
}
