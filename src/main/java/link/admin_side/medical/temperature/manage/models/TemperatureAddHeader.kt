/*
 * Sets up the header of the temperature add list: the info cell, spoiler and search are all
 * switched off, and it supplies the text shown when the list is empty.
 */
package link.admin_side.medical.temperature.manage.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class TemperatureAddHeader : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(false)
        setSpoilerVisible(false)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
    }
}
