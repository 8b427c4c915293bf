/*
 * An expandable header item for one pending observation. Binding numbers the item by its position
 * among the adapter's headers and uses that number in the title. The subtitle shows the item's
 * date. The overflow menu button passes this item and a CardInfo built from the title to a
 * callback. The menu is shown only when there is more than one header.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class PendingObservationsManageExpandable(
    id: String,
    val progressModelItem: PendingObservationModel.ProgressModelItem,
    val onSpoilerMenuClicked: (PendingObservationsManageExpandable, CardInfo) -> Unit
) : BaseExpandableItem<PendingObservationsManageExpandable.ItemExpandableHolder>(id) {

    override fun getLayoutRes(): Int =
            R.layout.layout_pending_obs_manage_expandable_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) =
        ItemExpandableHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ItemExpandableHolder,
        position: Int,
        payloads: List<*>,
    ) {
        holder.spoiler.setIconDrawable(R.drawable.ic_observation)
        // The number is this item's 1-based position among the headers, so the third header gets
        // 3. If the item is not in headerItems, indexOf returns -1 and 0 is shown. The result is
        // stored in title, so the CardInfo below uses the same text.
        title =
            holder.contentView.context.getString(R.string.progress_parent_observation_pending_title, adapter.headerItems.indexOf(this) + 1)
        holder.spoiler.setText(title)
        // Resets the expanded state on every bind because a recycled holder may still carry
        // another item's state.
        holder.spoiler.setExpanded(isExpanded)
        holder.spoiler.titleView.maxLines = 2

        // Falls back to today's date when the item has no date
        val currentDateFormat = if (progressModelItem.date.isNullOrEmpty()) {
            DateFormat(DateUtils.getCurrDate())
        } else {
            DateFormat(DateUtils.getRightDate(progressModelItem.date))
        }
        // The subtitle colour comes from a theme attribute resolved through the content view, so
        // it follows the active theme.
        holder.spoiler.getSubtitleView().setTextColor(
            ImageUtils.getThemeColor(
                holder.contentView,
                R.attr._Spoiler_title_text
            )
        )
        holder.spoiler.setSubTitle(currentDateFormat.currentDateFormat)
        // A new CardInfo is built on each bind, holding the current title and an empty list. The
        // click listener below captures it.
        val info = CardInfo(title, ArrayList(), R.drawable.ic_observations)

        holder.menuBtn.setOnClickListener {
            onSpoilerMenuClicked(this@PendingObservationsManageExpandable, info)
        }
        // The menu is hidden with one header or none. With two or more headers, each one shows it.
        holder.menuBtn.visibility = if (adapter.headerItems.size > 1) View.VISIBLE else View.GONE
    }

    class ItemExpandableHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseExpandableViewHolder(view, adapter, true) {
        val spoiler: LeftIconSpoiler = view.findViewById(
            R.id.pending_obs_manage_expandable_las
        )
        val expandBtn: CheckableImageView = spoiler.expandCollapseButton
        val menuBtn: AppCompatImageView = spoiler.menuBtn

        init {
            // The expand button only shows state set in bindViewHolder and does not handle taps
            // itself.
            expandBtn.isClickable = false
        }
    }
}
