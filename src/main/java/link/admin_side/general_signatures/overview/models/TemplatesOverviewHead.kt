/*
 * Header for the templates overview list. When its view holder is initialized, it sets the info
 * cell text, turns on search and binds it to the search field with a hint, and sets the empty-list
 * message. The FooterButtonActionable it receives is kept as a public property.
 */
package link.admin_side.general_signatures.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class TemplatesOverviewHead(
        searchBind: SearchBinder,
        val onClickListener: FooterButtonActionable
): BaseFlexibleHeader(searchBind){

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // set the infocell view with info
        holder.infocellHelperView.setText(R.string.generalSignatures_overviewTemplates_infocell)

        // bind the search field
        searchEnabled = true
        // searchEnabled is set just before binding, so the flag is already on when the search
        // field is bound.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.generalSignatures_overviewTemplates_editText_search)

        // set state empty
        holder.infoCellStateEmpty.setText(R.string.generalSignatures_overviewTemplates_emptyList)
    }
}
