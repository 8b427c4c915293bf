/*
 * Builds one card for a PSCalendarEvent in a FlexibleAdapter list. bindViewHolder turns the
 * event's possibly missing fields into display strings, falling back to the n/a string, then fills
 * the card's icon, title and subtitle and builds a CardInfo of title/value detail rows. A missing
 * or bad label colour is reported to Crashlytics and the bullet is tinted white instead. Taps on
 * the card body and the menu button pass the event and that CardInfo to the CardButtonsListener,
 * and filter decides whether the item stays visible for a search string.
 */
package link.parent_side.calendar.view.pending_events.models

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.core.graphics.drawable.DrawableCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale
import link.babysdays.R
import link.general.error.CalendarEventColorException
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils
import link.parent_side.calendar.CalendarTools
import link.parent_side.calendar.overview.model.PSCalendarEvent

class CalendarEventsViewItem(
    id: String,
    private val context: Context,
    private val clickListener: CardButtonsListener<PSCalendarEvent>,
    private val event: PSCalendarEvent
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Resolved once at construction and used as the fallback for every field that is absent.
     */
    private val noInfo = context.getString(R.string.n_a)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {

        // Blank titles fall back to n/a as well as null ones.
        val eventName = if (!event.title.isNullOrBlank()) event.title else noInfo
        val groupName = if (event.group == null || event.group.title.isNullOrEmpty()) noInfo else event.group.title
        // The subtitle reads event.date, while the Date detail row below is built from
        // event.eventDate.
        val eventDate = if (!TextUtils.isEmpty(event.date))
            "${context.getString(R.string.calendar_view_item_date)} ${DateTimeFormatter.getDayMonthYearDate(event.date)}"
        else
            noInfo

        holder.card.run {

            setLeftImageIcon(R.drawable.ic_calendar)

            setTitle(eventName)

            setSubTitle(eventDate)

            val labelTitle = if (event.label == null || TextUtils.isEmpty(event.label.title)) noInfo else event.label.title

            val labelName = SpannableString("* $labelTitle")

            // mutate() gives this item its own drawable state, so the tint set below does not
            // change other users of the same bullet resource. The !! throws if the resource cannot
            // be loaded.
            val bullet = ImageUtils.getDrawableCompat(context, R.drawable.ic_bullet)!!.mutate()
            bullet.let {
                // ImageSpan draws the drawable within its bounds, so the bounds are set to the
                // intrinsic size before the span is made.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                if (event.label == null) {
                    FirebaseCrashlytics.getInstance().recordException(CalendarEventColorException("event.getLabel() == null"))
                    FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel()", "null")
                    DrawableCompat.setTint(it, Color.WHITE)
                } else if (event.label.colour == null) {
                    FirebaseCrashlytics.getInstance().recordException(CalendarEventColorException("event.getLabel().getColour() == null"))
                    FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel()", "NOT null")
                    FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel().getColour()", "null")
                    DrawableCompat.setTint(it, Color.WHITE)
                } else try {
                    DrawableCompat.setTint(it, event.label.color)
                } catch (e: IllegalArgumentException) {
                    FirebaseCrashlytics.getInstance().recordException(CalendarEventColorException("event.getLabel().getColour(): ${event.label.colour}"))
                    FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel()", "NOT null")
                    FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel().getColour()", "invalid: ${event.label.colour}")
                    DrawableCompat.setTint(it, Color.WHITE)
                }
                // The leading '*' is shown as the tinted bullet icon
                labelName.setSpan(ImageSpan(it, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Zero recurring days with an end date looks up id -1 in event_recurs_arr, and zero
            // days without an end date gives n/a. Any other count is looked up directly, and a
            // null result also gives n/a.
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
                val df = DateFormat(event.eventDate)
                it.add(TitleValuePair(R.string.calendar_view_item_date, df.getCurrentDateFormat()))
                it.add(TitleValuePair(R.string.calendar_view_item_group, groupName))
                it.add(TitleValuePair(R.string.calendar_view_item_label, labelName))
                it.add(TitleValuePair(R.string.calendar_view_item_recurs, recurring))
            }

            val cardInfo = CardInfo(eventName, details, R.drawable.ic_calendar)

            // Both handlers pass the same event and CardInfo with index 0: the card body calls the
            // button 1 callback and the menu button calls the menu callback.
            setCardListener { clickListener.onLACButton1Clicked(event, cardInfo, 0) }

            holder.btnMenu.setOnClickListener { clickListener.onLACMenuClicked(event, cardInfo, 0) }
        }
    }

    /**
     * A null or empty constraint keeps every item. Otherwise the title is lowercased in the
     * default locale and trimmed of characters up to space, and it must contain the constraint as
     * given. An item with no title is filtered out.
     */
    override fun filter(constraint: String?): Boolean {
        return if (constraint != null && constraint.isNotEmpty()) {
            if (title != null) title.lowercase(Locale.getDefault()).trim { it <= ' ' }.contains(constraint) else false
        } else {
            true
        }
    }

    /**
     * Prefixes the superclass text with the runtime class name, e.g. CalendarEventsViewItem[...].
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}[${super.toString()}]"
    }
}
