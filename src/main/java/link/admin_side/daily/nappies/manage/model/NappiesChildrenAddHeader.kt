/*
 * Sets up a list header whose empty-state text depends on whether a parent is viewing, and clears
 * the base header's infoCellEnabled flag each time a holder is initialised.
 */
package link.admin_side.daily.nappies.manage.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NappiesChildrenAddHeader(val isParent : Boolean) :
    BaseFlexibleHeader() {


    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = false
        if(isParent)
            holder.infoCellStateEmpty.setText(R.string.ps_children_toileting_edit_item_no_records)
        else
            holder.infoCellStateEmpty.setText(R.string.toileting_add_emptyList)
    }


}
