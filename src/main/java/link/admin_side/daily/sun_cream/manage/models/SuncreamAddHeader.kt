/*
 * Turns off the header's info cell, spoiler and search, and sets the text shown when the sun cream
 * add list is empty.
 */
package link.admin_side.daily.sun_cream.manage.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SuncreamAddHeader : BaseFlexibleHeader() {

    override fun initViewHolder (holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = false
        spoilerVisible = false
        searchEnabled = false
        holder.infoCellStateEmpty.setText(R.string.suncream_add_empty_list)
    }

}
