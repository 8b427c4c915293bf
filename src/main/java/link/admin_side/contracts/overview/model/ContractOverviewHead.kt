/*
 * Configures the contracts list header: holder setup fills the info text, enables search with its
 * own hint and wires the search field, and sets the empty-list message, while each bind refreshes
 * the spoiler text after the base bind.
 */
package link.admin_side.contracts.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ContractOverviewHead(
		searchBind: SearchBinder,
		val infocellText: String,
		var spoilerText: String
	) : BaseFlexibleHeader(searchBind) {

	override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
		
		holder.infocellHelperView.text = infocellText
		
		isSearchEnabled = true
		holder.editTextSearch.setHint(R.string.contracts_overview_editText_search)
		bindSearch(holder.editTextSearch)
		
		holder.infoCellStateEmpty.setText(R.string.contracts_overview_emptyList)
	}
	
	/**
	 * spoilerText is mutable, so a new value shows on the next bind of the header.
	 */
	override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
		super.bindViewHolder(adapter, holder, position, payloads)
		
		// Spoiler
		holder.spoilerView.text = spoilerText
		
	}
}
