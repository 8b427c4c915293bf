/*
 * A variant of the overview header built without a SearchBinder. Instead of setting up search, it
 * shows a spoiler with the ic_suncream icon and text.
 */
package link.admin_side.daily.sun_cream.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SuncreamOverviewHeaderPS : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        with(holder){

            //infocellHelperView
            infocellHelperView.setText(R.string.suncream_overview_infocell)

            //spoiler
            setSpoilerVisible(true)
            spoilerView.setIconDrawable(R.drawable.ic_suncream)
            spoilerView.setText(R.string.suncream_overview_spoiler)

            infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
        }
    }

    /**
     * This runs after the base binding, so on every bind the add button and search field are set
     * to match isEnabled. Setting isEnabled to false and rebinding disables both.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.buttonAdd.isEnabled = isEnabled
        holder.editTextSearch.isEnabled = isEnabled

    }
}
