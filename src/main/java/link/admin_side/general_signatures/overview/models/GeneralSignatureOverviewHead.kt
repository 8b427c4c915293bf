/*
 * Sets up the header of the general signatures list: its info text, a search field bound through
 * the SearchBinder with a child-search hint, and the message shown when the list is empty.
 */
package link.admin_side.general_signatures.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class GeneralSignatureOverviewHead(searchBind: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBind) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        (holder).infocellHelperView.setText(R.string.generalSignatures_overview_infocell)

        //Search
        setSearchEnabled(true)
        // The search field and the empty-state cell are asserted non-null, so a header layout
        // without them throws NullPointerException here.
        bindSearch(holder.editTextSearch!!)
        holder.editTextSearch!!.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty!!.setText(R.string.generalSignatures_overview_item_emptyList)
    }
}
