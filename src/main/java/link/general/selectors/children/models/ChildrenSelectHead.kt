/*
 * Sets up the search header above the child selection list. It turns on search with a child-search
 * hint, sets the empty-state text, and enables the info cell only when there is info text.
 */
package link.general.selectors.children.models

import android.text.TextUtils

import link.babysdays.R
import link.general.SearchBinder
import link.general.selectors.children.HeadClickable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ChildrenSelectHead(
    searchBinder: SearchBinder?,
    private val headClickable: HeadClickable,
    private val isParent:Boolean,
    var isMultiSelect:Boolean,
    private val infocellText:String?
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // TextUtils.isEmpty is true for both null and "", so either one keeps the info cell
        // disabled.
        setInfoCellEnabled(!TextUtils.isEmpty(infocellText))
        holder.infocellHelperView.setText(infocellText)
        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.room_overview_no_records)
    }

}
