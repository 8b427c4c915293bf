/*
 * Section header for the compliments overview. Each time a holder is initialised, it turns on the
 * info cell and fills both the explanation cell and the empty-state cell with their texts.
 */
package link.parent_side.compliments_complaints.overview.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ComplimentsOverviewItemHeader(
    private val footerButtonActionable: FooterButtonActionable
) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.compliments_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.compliments_overview_empty)
    }
}
