/*
 * Sets up the overview list header: it enables the info cell, fills its helper and empty-state
 * texts, and forwards taps on the header to the footer button action.
 */
package link.admin_side.manage.profilesection.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ProfileOverviewHead(val footerButtonActionable: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        holder.infocellHelperView.setText(R.string.profileSections_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.profileSections_overview_no_records)


        // A tap anywhere on the header content does the same as the footer button click callback.
        holder.contentView.setOnClickListener {
            footerButtonActionable.onFooterButtonClick()
        }
    }


}
