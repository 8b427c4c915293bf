/*
 * Supplies the header for the month register list: an info cell with the given text, a card filled
 * from the optional child, and a date picker limited to choosing a year. When child is null, each
 * card setter receives null values.
 */
package link.admin_side.register.regmonth.month_list.models

import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat

class RegisterMonthListHead(val infocellText: CharSequence, val child: BaseChild<*>?, dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor) : BaseFlexibleHeader(dateInteractor) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        super.setInfoCellEnabled(true)
        holder.infocellHelperView.text = infocellText

        super.setCardVisible(true)

        holder.card.loadAvatar(child?.image)

        holder.card.setChildName(child?.firstName, child?.lastName)
        // Empties the card's table rows before this header is shown.
        holder.card.tableView.removeAllViews()

        holder.card.setChildDOB(DateFormat(child?.birth).currentDateFormat)
        holder.card.setChildAge(child?.ageInMonths)
        holder.card.setChildRoom(child?.roomTitle)

        super.setDatePickerVisible(true)
        super.setIsYearOnly(true)
    }
}
