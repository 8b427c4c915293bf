/*
 * Configures the list header for bottle-feed records with the info cell, spoiler and search turned
 * off, and sets the text shown when no records exist.
 */
package link.admin_side.daily.bottles.manage.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class BottlesAddHeader : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(false)
        setSpoilerVisible(false)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.bottleFeeds_add_no_records)
    }
}
