/*
 * Builds the header card above the invoicing list, showing one child's avatar, name, date of
 * birth, age and room, plus a year-only date picker that can be hidden. initViewHolder fixes the
 * card's layout flags, and bindViewHolder runs the base binding before it fills in the child
 * details.
 */
package link.admin_side.accounts.invoices.additionalOverviw.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar

import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class InvoicingHeader(
    searchBinder: SearchBinder,
    dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor,
    cal: Calendar,
    baseChild: BaseChild<*>?,
    private val isDatePikerEnabled: Boolean = true
) : BaseFlexibleHeader(searchBinder, dateInteractor) {

    var calendar: Calendar = cal
    var child: BaseChild<*>? = baseChild

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setSearchEnabled(false)
        setDatePickerVisible(isDatePikerEnabled)
        // The picker selects a year only, never a month or day.
        setIsYearOnly(true)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // With no child, only the base binding runs and the card gets no child details.
        child?.run {
            // A null or empty image falls back to the default child icon path.
            if (image.isNullOrEmpty()) {
                holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            } else
                holder.card.loadAvatar(image)
            holder.card.setTitle(fullName)

            // Rows are cleared first because each addTitleAndValue appends a row, so rebinding a
            // reused holder would otherwise stack duplicate rows.
            holder.card.tableView.removeAllViews()
            holder.card.showTableView()
            holder.card.addTitleAndValue(R.string.dob, birthFormatted)
            holder.card.addTitleAndValue(
                R.string.age,
                getAgeFormatted(holder.contentView.context)
            )
            holder.card.addTitleAndValue(R.string.room, roomTitle)
        }
    }
}
