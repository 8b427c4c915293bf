/*
 * Binds a child's avatar card for one historical tracker snapshot, chosen from the child's
 * snapshot collection by positionInList rather than by the adapter position. The subtitle joins a
 * fixed label with the snapshot title, or with the not-available string when there is no usable
 * title. Taps on the button or the card report the snapshot id to the callback. The companion
 * formatter and calendar are shared by every instance of this item.
 */
package link.parent_side.progress_trackers.overview.models

import android.annotation.SuppressLint
import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.progress_trackers.overview.data.Relationships
import link.parent_side.short_term.getDateFormatMMMdd

class HistoricalTrackersOverviewListItem(
    id: String,
    private val onHistoricalTrackerClick: (Long) -> Unit,
    private val child: BaseChild<Relationships>,
    private val positionInList: Int
) :
    BaseLeftAvatarCardListItem(id) {

    /**
     * SimpleDateFormat and Calendar are not thread-safe, and these single instances are shared by
     * all items, so binding from more than one thread at once could interfere.
     */
    companion object {
        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

        val calendar: Calendar = Calendar.getInstance()
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        val context: Context = holder.contentView.context
        var progressTrackerTitle = context.getString(R.string.n_a)
        // A null relationships or null snapshot collection makes progressTracker null through the
        // safe calls, which leaves the title as the not-available string.
        val progressTracker = child.relationships?.progressTrackerSnapshots?.get(positionInList)
        // A null or empty title keeps the fallback; a title such as "maths" is shown as "Maths".
        if (progressTracker?.title?.isNotEmpty() == true) {
            progressTrackerTitle = progressTracker.title.capitalize()
        }
        if (progressTracker != null) {
            try {
                val date = sdf.parse(progressTracker.createdAt)
                calendar.time = date
                getDateFormatMMMdd(date.time)
                calendar.get(Calendar.YEAR)
            } catch (ignore: Exception) {
            }
        }

        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.fullName)
        holder.card.setSubTitle(context.getString(R.string.progress_trackers_overview_title) + " " + progressTrackerTitle)
        // When no snapshot was found, the callback receives 0 instead of an id.
        holder.btnView.setOnClickListener { onHistoricalTrackerClick(progressTracker?.id ?: 0) }
        holder.card.setCardListener { onHistoricalTrackerClick(progressTracker?.id ?: 0) }
    }

}
