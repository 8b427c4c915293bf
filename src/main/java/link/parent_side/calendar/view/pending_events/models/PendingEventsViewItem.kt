/*
 * Builds one swipeable card for a pending PSCalendarEvent in a FlexibleAdapter list.
 * bindViewHolder parses the event's yyyy-MM-dd date string into a display date and resolves label
 * and recurrence text with n/a fallbacks. It then fills the card and a CardInfo of detail rows.
 * The card tap, the menu button and the two swipe buttons each pass the event and that CardInfo to
 * the SwipeCardButtonsListener.
 */
package link.parent_side.calendar.view.pending_events.models

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.calendar.CalendarTools
import link.parent_side.calendar.overview.model.PSCalendarEvent

class PendingEventsViewItem(
    id: String,
    private val context: Context,
    private val clickListener: SwipeCardButtonsListener<PSCalendarEvent>,
    private val event: PSCalendarEvent
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Each item has its own parser, and the fixed UK locale keeps parsing independent of the
     * device locale.
     */
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    private val noInfo = context.getString(R.string.n_a)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {

        // Only a null title falls back to n/a. A blank title is shown as it is.
        val eventName = event.title ?: noInfo
        // A null or blank date gives n/a. A string that fails to parse prints its stack trace and
        // also gives n/a. Otherwise the parsed day is formatted by CalendarTools with the true
        // flag.
        val eventDate = event.date?.let {
            if (it.isBlank()) {
                noInfo
            } else {
                val date = try {
                    yyyyMMddSDF.parse(event.date)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    null
                }
                // The Calendar only converts the parsed Date to epoch milliseconds for the
                // formatter.
                val calendar = Calendar.getInstance()
                date?.let { date ->
                    calendar.time = date

                    CalendarTools.getDateFormatMMMddyyyy(calendar.timeInMillis, true)
                } ?: noInfo
            }
        } ?: noInfo

        holder.card.run {

            setLeftImageIcon(R.drawable.ic_calendar)

            setTitle(eventName)

            // The date prefix is added even when the value is n/a.
            setSubTitle("${context.getString(R.string.calendar_view_item_date)} $eventDate")

            val labelTitle = if (event.label == null || TextUtils.isEmpty(event.label.title)) noInfo else event.label.title

            val labelName = SpannableString("* $labelTitle")

            val bullet = ContextCompat.getDrawable(context, R.drawable.ic_bullet)!!.mutate()
            bullet.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                // Unlike the other card, a present label is tinted straight from label.color with
                // no null or error fallback. Only a missing label gives white.
                DrawableCompat.setTint(it, if (event.label == null) Color.WHITE else event.label.color)
                // The leading '*' is shown as the tinted bullet icon
                labelName.setSpan(ImageSpan(it, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }


            // The rules match the other card: zero days with an end date looks up id -1, zero days
            // without one gives n/a, and other counts are looked up directly with n/a for a null
            // result.
            val recurring = if (event.recurringDays == 0) {
                if (event.endDate != null) {
                    CalendarTools.getEventsRepetitionStringFromId(-1, context.resources.getStringArray(R.array.event_recurs_arr))
                } else {
                    noInfo
                }
            } else {

                val recurrence = CalendarTools.getEventsRepetitionStringFromId(event.recurringDays, context.resources.getStringArray(R.array.event_recurs_arr))
                recurrence ?: noInfo
            }

            val details = arrayListOf<TitleValuePair>().also {
                // The Date row reuses the subtitle's formatted string, and this card has no group
                // row.
                it.add(TitleValuePair(R.string.calendar_view_item_date, eventDate))
                it.add(TitleValuePair(R.string.calendar_view_item_label, labelName))
                it.add(TitleValuePair(R.string.calendar_view_item_recurs, recurring))
            }

            val cardInfo = CardInfo(eventName, details, R.drawable.ic_calendar)

            setCardListener { clickListener.onLACButton1Clicked(event, cardInfo, 0) }

            holder.btnMenu.setOnClickListener { clickListener.onLACMenuClicked(event, cardInfo, 0) }

            // The two swipe buttons are wired through holder.setListener, each passing the same
            // event and CardInfo with index 0.
            holder.setListener(holder.swipeBtn2) { clickListener.onSwipeBtn2Clicked(event, cardInfo, 0) }

            holder.setListener(holder.swipeBtnDel) { clickListener.onSwipeBtnDelClicked(event, cardInfo, 0) }
        }
    }

    /**
     * Matching works as in the other card. A null or empty constraint keeps the item; otherwise
     * the lowercased, trimmed title must contain the constraint, and a missing title excludes the
     * item.
     */
    override fun filter(constraint: String?): Boolean {
        return if (constraint != null && constraint.isNotEmpty()) {
            if (title != null) title.lowercase(Locale.getDefault()).trim { it <= ' ' }.contains(constraint) else false
        } else {
            true
        }
    }


    override fun toString(): String {
        return "${this::class.java.simpleName}[${super.toString()}]"
    }
}
