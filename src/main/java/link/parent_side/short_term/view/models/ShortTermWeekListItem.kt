/*
 * Builds one list row for a short-term week. The row is a TitleValueCard showing the week number,
 * its date range and its plan title, plus a date field showing the selected day. The date text
 * comes from a Calendar that each item keeps and updates from selectedDate. Tapping the date field
 * passes the item back through onDaySelected so the caller can act on it.
 */
package link.parent_side.short_term.view.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.overview.data.RoomWeeks
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * onDaySelected receives this item itself, so a handler can change selectedDate and have the
 * adapter rebind it.
 */
class ShortTermWeekListItem(id: String, var selectedDate: Date?, private val roomWeeks: RoomWeeks?,
                            private val onDaySelected: (item: AbstractItem<*>) -> Unit) : AbstractItem<ShortTermWeekListItem.ShortTermWeekHolder>(id) {

    /**
     * One Calendar per item, reused across binds and set from selectedDate on each bind when it
     * is not null.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShortTermWeekHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShortTermWeekHolder, position: Int, payloads: MutableList<Any>?) {
        // All three card values start as the n_a string and stay that way when roomWeeks is null.
        var weekTitle = holder.contentView.context.getString(R.string.n_a)
        var dateRange = weekTitle
        var roomTitle = weekTitle

        // When selectedDate is null, the calendar keeps its last value. On the first bind that is
        // the time the item was created.
        selectedDate?.let { calendar.time = it }

        roomWeeks?.let {
            var dateStart: Date? = null
            var dateEnd: Date? = null
            try {
                // Both dates must be in yyyy-MM-dd form. If one cannot be parsed, the stack trace
                // is printed and any date not yet parsed stays null.
                dateStart = SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(it.dateStart)
                dateEnd = SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(it.dateEnd)
                Calendar.getInstance().time = dateStart!!
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // For example, a week number of 3 gives the title "Week 3:".
            weekTitle = "Week ${it.number}:"
            // The start and end are passed as epoch milliseconds, or as null when parsing failed,
            // and are joined with " - ".
            dateRange = getDateFormatMMMdd(dateStart?.time) + " - " + getDateFormatMMMdd(dateEnd?.time)
            roomTitle = it.weekTitle!!.capitalize()
        }

        holder.weekCard.apply {
            tableView.removeAllViews()
            addTitleAndValue(weekTitle, dateRange)
            addTitleAndValue(R.string.short_term_plan_title, roomTitle)
        }

        // The picker callback passes this item rather than a date, so reading the chosen day is
        // left to the handler.
        holder.dateTv.setPickerMode {
            onDaySelected.invoke(this)
        }
        // The day name always uses US short names such as "Tue", whatever the device locale. It is
        // followed by the MMMdd date and the four-digit year.
        holder.dateTv.text = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US) + ", " +
                getDateFormatMMMdd(calendar.time.time) + " " + calendar.get(Calendar.YEAR)
    }

    override fun getLayoutRes() = R.layout.layout_short_week_list_item

    /**
     * Both views are looked up once when the holder is created and are reused on every bind.
     */
    class ShortTermWeekHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val weekCard: TitleValueCard = view.findViewById(R.id.short_term_item_week_card)
        val dateTv: TextInputField = view.findViewById(R.id.short_term_item_week_date_tif)

        init {
            weekCard.setShowDividers(4)
        }
    }
}
