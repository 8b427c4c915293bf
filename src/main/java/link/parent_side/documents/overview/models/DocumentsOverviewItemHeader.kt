/*
 * Sets up the documents overview list header: its info text, a search box bound through the given
 * SearchBinder with a hint, and an empty-state message.
 */
package link.parent_side.documents.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class DocumentsOverviewItemHeader : BaseFlexibleHeader {
    constructor(searchBinder: SearchBinder) : super(searchBinder)

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.documents_overview_infocell)
        // Search is switched on before bindSearch connects the edit text.
        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.documents_overview_editText_search)
        holder.infoCellStateEmpty.setText(R.string.documents_overview_no_documents)
    }
}
