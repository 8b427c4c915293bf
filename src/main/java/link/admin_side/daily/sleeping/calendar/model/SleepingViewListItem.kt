/*
 * Renders one sleep entry as a card row in a FlexibleAdapter list. On each bind it builds a card
 * title from the start time or, when an end time is present, from the total duration with a
 * start–end subtitle. It then builds a CardInfo that carries the note and wires the card, menu and
 * swipe buttons to the listener, passing the item, that info and the position. The swipe callbacks
 * are wired only outside parent mode.
 */
package link.admin_side.daily.sleeping.calendar.model

import android.content.Context
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

/**
 * The adapter id is built from item.id, so each sleep entry gets its own key, such as
 * "SleepingViewListItem_42".
 */
class SleepingViewListItem(
    private val context: Context,
    private val isParentMode: Boolean,
    val item: SleepingCalendar.SleepingDate.SleepingItem,
    private val listener: SwipeCardButtonsListener<SleepingCalendar.SleepingDate.SleepingItem>): BaseLeftAvatarCardListItem("SleepingViewListItem_${item.id}") {

    /**
     * This is resolved once per item and reused as the placeholder for a zero duration and for a
     * blank note.
     */
    private val noInfo = context.getString(R.string.n_a)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        // This assumes starttime contains a colon: the hour is the text before the first colon and
        // the minute is the text after it, so "09:30" gives "09" and "30".
        val timeHour = item.starttime.substring(0, item.starttime.indexOf(":"))
        val timeMin = item.starttime.substring(item.starttime.indexOf(":") + 1)
        var title = context.getString(
            R.string.sleeping_add_title_sleep) + " " + DateFormat.getTimeFormat(
                timeHour, timeMin)
        // descTitle becomes the CardInfo title sent to listeners, and it can differ from the title
        // shown on the card.
        var descTitle = title
        var subTitle: String? = null

        // Only an end time containing a colon switches the card to a duration title; otherwise the
        // subtitle stays null and is hidden below.
        if (!item.endtime.isNullOrBlank() && item.endtime!!.contains(":")) {
            descTitle = context.getString(R.string.sleeping_add_edittext_totalTime) +
                    " ${item.starttime} - ${item.endtime}"

            val format = DateTimeFormat.forPattern("HH:mm")
            val start = format.parseLocalTime(item.starttime)
            val end = format.parseLocalTime(item.endtime)
            val duration = Minutes.minutesBetween(start, end)

            var value = duration.minutes

            // sleep spanning midnight
            if (value < 0) {
                // For example, start 22:30 and end 06:15 give -975 minutes, and adding 1440 gives
                // 465, shown as 7 hours 45 minutes.
                value += 24 * 60
            }

            val hours = value / 60
            val minutes = value % 60

            var str = if (hours > 0) {
                context.resources.getString(
                    R.string.sleeping_overview_item_hours_minutes_format_android,
                    hours, minutes
                )
            } else {
                context.resources.getString(
                    R.string.sleeping_overview_item_minutes_format_android,
                    minutes
                )
            }

            // When start and end are equal, the duration is zero and the card shows the n/a text
            // instead of a zero-minute string.
            if (duration.minutes == 0) {
                str = noInfo
            }

            title = context.getString(R.string.sleeping_add_edittext_totalTime) + " $str"
            subTitle = "${item.starttime} - ${item.endtime}"
        }

        holder.card.setLeftImageIcon(R.drawable.ic_sleeps)
        holder.card.setTitle(title)

        if (subTitle != null) {
            holder.card.subTitleTv.visibility = View.VISIBLE
            holder.card.setSubTitle(subTitle)
        } else {
            holder.card.subTitleTv.visibility = View.GONE
        }

        val pairs = ArrayList<TitleValuePair>(1)
        var note = item.note
        if (note == null || note.isBlank()) {
            note = noInfo
        }
        pairs.add(TitleValuePair(R.string.daily_item_note, note, false))

        val info = CardInfo(title = descTitle)
        info.avatarIconRes = R.drawable.ic_sleeps
        info.descriptionPairs = pairs

        // These lambdas capture this bind's info and position and are installed again on every
        // bind.
        holder.card.setCardListener { view ->
            listener.onLACButton1Clicked(item, info, position)
        }

        holder.btnMenu.setOnClickListener { view ->
            listener.onLACMenuClicked(item, info, position)
        }

        // In parent mode both swipe buttons get a null listener instead of forwarding to
        // onSwipeBtn2Clicked and onSwipeBtnDelClicked.
        if (!isParentMode) {
            holder.setListener(holder.swipeBtn2) { view ->
                listener.onSwipeBtn2Clicked(item, info, position)
            }

            holder.setListener(holder.swipeBtnDel) { view ->
                listener.onSwipeBtnDelClicked(item, info, position)
            }
        } else {
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtnDel, null)
        }

    }
}
