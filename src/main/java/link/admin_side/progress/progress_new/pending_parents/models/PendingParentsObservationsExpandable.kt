/*
 * Models one pending parent observation as an expandable FlexibleAdapter row, and holds the
 * ProgressModelItem that its AOL child rows send back on click. Binding fills a LeftIconSpoiler
 * with the icon, the title, the expanded state and a creation-date subtitle, then decides whether
 * a sorting menu button appears. The holder makes the spoiler's expand button non-clickable, so
 * that button does not take taps itself.
 */
package link.admin_side.progress.progress_new.pending_parents.models

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.interfaces.ISorted
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.parent_side.observe_new.add.ParentObservationModel

class PendingParentsObservationsExpandable(
    id: String, itemTitle: String, private val itemIcon: Int,
    //progress holder exchange of aol selector info
    val progressModelItem: ParentObservationModel.ProgressModelItem
) : BaseExpandableItem<PendingParentsObservationsExpandable.ItemExpandableHolder>(id) {

    /**
     * title is a property of the base item, set once here from itemTitle.
     */
    init {
        title = itemTitle
    }

    override fun getLayoutRes() = R.layout.layout_pending_obs_manage_expandable_item

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<*>>): ItemExpandableHolder =
        ItemExpandableHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: ItemExpandableHolder,
                                position: Int,
                                payloads: MutableList<Any?>) {
        holder.spoiler.apply {
            //icon
            setIconDrawable(itemIcon)
            this@PendingParentsObservationsExpandable.setSpoilerImageRes(itemIcon)
            //item title
            setText(this@PendingParentsObservationsExpandable.title)
            //appearance
            setExpanded(this@PendingParentsObservationsExpandable.isExpanded)
            // Long titles are cut off at two lines.
            titleView.maxLines = 2
            //date
            val format =
                if (progressModelItem.getCreatedAt().isNullOrEmpty())
                    // A null or empty createdAt falls back to today's date; otherwise the stored
                    // value goes through getRightDate, and either result is shown with
                    // getCurrentDateFormat.
                    DateFormat(DateUtils.getCurrDate())
                else DateFormat(DateUtils.getRightDate(progressModelItem.getCreatedAt()))
            setSubTitle(format.getCurrentDateFormat())
            //set color
            getSubtitleView().setTextColor(ImageUtils.getThemeColor(holder.contentView, R.attr._Spoiler_title_text))
        }

        //menu button
        if (menuListener != null) {
            // The menu hands this item, as an ISorted, to the listener so that it can show sorting
            // options.
            holder.menuBtn.visibility = View.VISIBLE
            holder.menuBtn.setOnClickListener {
                menuListener.onShowSortingOptions(this@PendingParentsObservationsExpandable as ISorted)
            }
        } else {
            holder.menuBtn.visibility = View.GONE
            holder.menuBtn.setOnClickListener(null)
        }
        //hide menu btn
        holder.menuBtn.visibility =
            if (menuListener == null || adapter.headerItems.size < 2) {
                // This overrides the visibility set above: with fewer than two header items the
                // button is hidden even when a listener exists, though its click listener stays
                // attached.
                View.GONE
            } else View.VISIBLE
    }

//============================================= VIEW HOLDER ====================================================
    class ItemExpandableHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseExpandableViewHolder(view, adapter, true) {
        /**
         * The expand button and the menu button are parts of the spoiler view, not separate views
         * in the row layout.
         */
        val spoiler: LeftIconSpoiler = view
            .findViewById(R.id.pending_obs_manage_expandable_las)
        val expandBtn: CheckableImageView = spoiler.expandCollapseButton
        val menuBtn: AppCompatImageView = spoiler.menuBtn

        init {
            // Not clickable, so the button does not consume taps itself.
            expandBtn.isClickable = false
        }
    }
}
