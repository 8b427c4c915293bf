/*
 * Shows one closure date as a card row in a FlexibleAdapter list, sorts it by urgency and supports
 * searching and date ordering. When bound, it picks a display name, sorts the date into archived,
 * this month, next month or later, each with its own card status, and builds a CardInfo. That
 * CardInfo goes to the listener's menu, delete and card-tap callbacks. The companion supplies date
 * comparators that pick ascending or descending order from a sorting id.
 */
package link.admin_side.accounts.closure_dates.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import java.util.Locale
import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter

/**
 * Closure Date List Item (for FlexibleAdapter)
 */
class ClosureDateItem(id: String, val closureDate: ClosureDate, private val listener: SwipeCardButtonsListener<ClosureDate>) :
    BaseLeftAvatarCardListItem(id) {
    /**
     * Built once from the closure date and shared by the card title, the CardInfo and filter.
     */
    private val dateFormat = DateFormat(closureDate.date)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        //bind the required data
        val name = if (closureDate.title.isNotBlank()) closureDate.title else holder.contentView.context.getString(R.string.n_a)
        val nowCalendar = Calendar.getInstance()
        val occursDay = Calendar.getInstance()
        occursDay.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(closureDate.date)
        // Adding one month rolls the year as well: a December now gives a January in the next
        // year, so the next-month branch must also compare years.
        val nextMonthCal = Calendar.getInstance()
        nextMonthCal.add(Calendar.MONTH, 1)
        val stringId: Int
        val status: Status
        // The branches are checked in order, so a past date in the current month still shows as
        // archived.
        when{
            closureDate.isPast -> {
                stringId = R.string.closureDates_dialog_archived
                status = Status.alert
            }
            // The year is compared too, so the same month in another year does not count as this
            // month.
            occursDay.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) &&
            occursDay.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) -> {
                stringId = R.string.closureDates_dialog_thisMonth
                status = Status.allOk
            }
            occursDay.get(Calendar.YEAR) == nextMonthCal.get(Calendar.YEAR) &&
            occursDay.get(Calendar.MONTH) == nextMonthCal.get(Calendar.MONTH) -> {
                stringId = R.string.closureDates_dialog_nextMonth
                status = Status.warning
            }
            else -> {
                // This covers any date that is not past and falls outside this month and next
                // month.
                stringId = R.string.closureDates_dialog_twoMonth
                status = Status.notDefined
            }
        }

        // This one CardInfo object is passed to every click callback below, with the same adapter
        // position.
        val cardInfo = CardInfo(
            dateFormat.getCurrentDateFormat(), mutableListOf(
                TitleValuePair(R.string.closureDates_cardInfo_name, name),
                TitleValuePair(R.string.closureDates_dialog_occurs, holder.contentView.context.getString(stringId))
        ), R.drawable.ic_closure_dates)

        //setup the click listeners
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(closureDate,cardInfo, position) }
        holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(closureDate, cardInfo, position) }
        with(holder.card) {
            //set the card's content
            setTitle(dateFormat.getCurrentDateFormat())
            setSubTitle(name)
            setCardStatus(status)
            setLeftImageIcon(R.drawable.ic_closure_dates)

            //set the click listeners
            setCardListener { listener.onLACMenuClicked(closureDate, cardInfo, position) }
        }
    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint matches every item.
        if (constraint.isNullOrEmpty()) return true
        // Only the title is lowercased with the default locale and trimmed. The constraint is used
        // as given, and a match on the formatted date also counts.
        return closureDate.title.lowercase(Locale.getDefault()).trim().contains(constraint) ||
                dateFormat.getCurrentDateFormat().contains(constraint)
    }

    companion object {
        @JvmStatic
        fun getComparator(sortingType: SortingType): Comparator<ClosureDate> = when (sortingType.id) {
            R.string.helper_dateAsc -> Comparator<ClosureDate> { d1, d2 ->
                DateFormat(d1.date).getMillis().compareTo(DateFormat(d2.date).getMillis())
            }
            R.string.helper_dateDesc -> Comparator<ClosureDate> { d1, d2 ->
                DateFormat(d2.date).getMillis().compareTo(DateFormat(d1.date).getMillis())
            }
            else -> Comparator<ClosureDate> { d1, d2 ->
                DateFormat(d1.date).getMillis().compareTo(DateFormat(d2.date).getMillis())
            }
        }
    }

}
