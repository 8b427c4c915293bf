/*
 * Header for the accidents overview list. It turns on search bound to the given SearchBinder and
 * sets the search hint and empty-state text once per view holder. On every bind it rewrites the
 * helper info cell: when locationName is non-empty the text names that location, otherwise a
 * general accidents message is shown.
 */
package link.admin_side.medical.medical_sections.accident.models

import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class AccidentMedicalOverviewHead(
    searchBinder: SearchBinder,
    val onClickListener: FooterButtonActionable,
    var locationName: String
): BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.accidents_overview_no_records)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // locationName is mutable and read here, so a new value shows up at the next bind of the
        // header.
        if (!TextUtils.isEmpty(locationName)) {
            holder.infocellHelperView.setText(holder.infocellHelperView.context.getString(R.string.accidents_overview_infocell_byLocation_android, locationName))
        } else {
            holder.infocellHelperView.setText(R.string.accidents_overview_infocell)
        }
    }
}
