/*
 * Sets up the expenses list header as a bare date picker. It hides the card and search, clears the
 * empty-state text, and limits picking to years when isYearOnly is set.
 */
package link.admin_side.accounts.expenses.overview.models

import java.util.Calendar
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class InvoicesHeader(dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor, var calendar: Calendar?, val isYearOnly: Boolean = false) :
    BaseFlexibleHeader(null, dateInteractor) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(false)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.text = ""
        setDatePickerVisible(true)
        setIsYearOnly(isYearOnly)
        noRecordsMessage = holder.contentView.context.getString(R.string.empty_list_search_not_found_common)
    }
}
