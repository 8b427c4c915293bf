/*
 * Shows one recorded sleep as a card with start time, wake time, total duration and note, plus
 * edit and delete buttons wired to the two callbacks. The view holder builds the card rows once at
 * construction, and bindViewHolder fills them from sleepingItem. It computes the duration from the
 * HH:mm start and end strings and wraps negative spans across midnight. In parent mode the action
 * buttons are hidden and no listeners are set.
 */
package link.admin_side.daily.sleeping.manage.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.ViewCard
import link.general.utils.DateFormat
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

class SleepingAddItem(
    id: String?,
    private val isParentMode: Boolean,
    private val onBtnEditSleepingItemClicked: (Long, String?) -> Unit,
    private val onBtnDeleteSleepingItemClicked: (Long, Int) -> Unit,
    val sleepingItem: SleepingCalendar.SleepingDate.SleepingItem,
) : AbstractItem<SleepingAddItem.SleepingAddOverviewItemViewHolder>(id), IHeader<SleepingAddItem.SleepingAddOverviewItemViewHolder> {

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): SleepingAddOverviewItemViewHolder {
        return SleepingAddOverviewItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: SleepingAddOverviewItemViewHolder?,
        position: Int,
        payloads: List<Any?>?
    ) {
        holder?.apply {
            val context = contentView.context
            // Tagging the row with its data lets code that holds only the view recover which sleep
            // entry it shows.
            contentView.tag = sleepingItem
            val notAvailable = context.resources.getString(R.string.n_a)
            // The start time is split at its first colon into hour and minute parts for
            // DateFormat, so starttime is expected in H:mm form.
            txtSleepValue.text = DateFormat.getTimeFormat(sleepingItem.starttime.substring(0, sleepingItem.starttime.indexOf(":")),
                sleepingItem.starttime.substring(sleepingItem.starttime.indexOf(":") + 1))

            var wakeTime = notAvailable
            var hoursMinutes = notAvailable
            // Wake time and duration stay n/a unless endtime is non-blank and contains a colon;
            // only then is it split into hour and minute parts.
            sleepingItem.endtime?.takeIf { it.isNotBlank() && it.contains(":")}?.split(":")?.also {
                wakeTime = DateFormat.getTimeFormat(it[0], it[1])
                val formatter = DateTimeFormat.forPattern("HH:mm")
                val start = formatter.parseLocalTime(sleepingItem.starttime)
                val end = formatter.parseLocalTime(sleepingItem.endtime)
                val minutes = Minutes.minutesBetween(start, end)
                // Sleep past midnight gives a negative difference, so wrap it into the next day
                val minutesValue = if(minutes.minutes < 0) minutes.minutes + 24*60 else  minutes.minutes

                // Example: start 22:30 and end 06:15 give -975 minutes, which wraps to 465 and is
                // shown as 7 hours 45 minutes.
                hoursMinutes = context.resources.getString(R.string.sleeping_overview_item_hours_minutes_format_android,
                    minutesValue/60, minutesValue%60)

                // Equal start and end times give zero, which is shown with the minutes-only format
                // instead of zero hours and zero minutes.
                if(minutes.minutes == 0) {
                    hoursMinutes = context.resources.getString(R.string.sleeping_overview_item_minutes_format_android,
                    0)
                }
            }

            txtWakeValue.text = wakeTime
            txtTotalSleepTime.text = hoursMinutes

            var noteText: String? = notAvailable
            if(!sleepingItem.note.isNullOrBlank()) {
                noteText = sleepingItem.note
            }
            // noteText is never null here, because it starts as the n/a string and is replaced
            // only by a non-blank note.
            txtNote.text = noteText!!
            if(isParentMode){
                btnEdit.hide()
                btnDelete.hide()
                actionButtons.visibility = View.GONE
                // Returning early leaves the edit and delete listeners unset for parents.
                return
            }
            btnEdit.setOnClickListener {
                onBtnEditSleepingItemClicked.invoke(sleepingItem.id.toLong(), sleepingItem.note)
            }
            btnDelete.setOnClickListener {
                // The string id is parsed to Long, and delete also receives the adapter position
                // captured at bind time.
                onBtnDeleteSleepingItemClicked.invoke(sleepingItem.id.toLong(), position)
            }
        }
    }

    override fun getLayoutRes() = R.layout.layout_sleeping_add_item

    class SleepingAddOverviewItemViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseExpandableViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.vc_sleeping_add_overview)

        /**
         * Rows are appended to the card in declaration order, so this order fixes their order on
         * screen.
         */
        val txtSleepValue: TextView = card.addTitleAndValue(R.string.sleeping_add_title_sleep, R.string.n_a)
        val txtWakeValue: TextView = card.addTitleAndValue(R.string.sleeping_add_title_wake, R.string.n_a)
        val txtTotalSleepTime: TextView = card.addTitleForStringValue(R.string.sleeping_add_edittext_totalTime)

        private val txtNoteTitle: TextView = card.addSpannedTitle(R.string.application_note)
        val txtNote: TextView = card.addSpannedText("")

        val actionButtons: TitleValueActionButtons = card.actionButtons
        val btnEdit: TitleValueActionButton = actionButtons.button1View
        val btnDelete: TitleValueActionButton = actionButtons.button2View
    }
}
