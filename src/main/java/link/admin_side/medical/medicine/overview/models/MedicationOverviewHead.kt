/*
 * Configures the header of the medication overview list. It turns on the info cell and search box
 * of BaseFlexibleHeader and sets their help text, search hint and empty-list message from string
 * resources.
 */
package link.admin_side.medical.medicine.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class MedicationOverviewHead : BaseFlexibleHeader {
    constructor(searchBinder: SearchBinder) : super(searchBinder){
    }


    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isInfoCellEnabled = true
        holder.infocellHelperView.setText(R.string.medicines_overview_infocell)
        isSearchEnabled = true
        holder.editTextSearch.setHint(R.string.medicines_overview_edittext)
        holder.infoCellStateEmpty.setText(R.string.medicines_overview_no_records)
    }

}
