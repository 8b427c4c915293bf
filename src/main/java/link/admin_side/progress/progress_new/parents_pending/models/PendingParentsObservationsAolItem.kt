/*
 * Shows one selected AOL entry (eyoItem) as a row under a pending parent observation in a
 * FlexibleAdapter list, or an empty placeholder when eyoItem is null. bindViewHolder picks a
 * theme-dependent main color and background color, then fills the icon, the title, a bold group
 * prefix with the item title, and a checkpoint marker. The holder looks up every view once when it
 * is created, and each bind only changes their content and visibility. Clicks on the row report
 * the parent expandable's progressModelItem and id to aolViewListener, so the row depends on the
 * expandable given at construction. eyoItem is an internal var, so other code can replace it and
 * rebind the row.
 */
package link.admin_side.progress.progress_new.parents_pending.models

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.progress_new.pending_parents.models.PendingParentsObservationsExpandable
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.AppUtils
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import link.parent_side.observe_new.add.ParentObservationModel

/**
 * Represents an aol selector item viewer
 */
class PendingParentsObservationsAolItem(
    id: String?,
    internal var eyoItem: AOLInteractItemModel?,
    private val parentExpandableItemParent: PendingParentsObservationsExpandable,
    private val aolViewListener: (progressModelItem: ParentObservationModel.ProgressModelItem,
                                  progressId: String) -> Unit
) : AbstractItem<PendingParentsObservationsAolItem.PendingObservationsInfoItemVH>(id) {

    /**
     * Refers to a layout to inflate.
     */
    override fun getLayoutRes() = R.layout.layout_aol_selected_item_view_new

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsInfoItemVH =
        PendingObservationsInfoItemVH(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: PendingObservationsInfoItemVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Both wrappers get an explicit visibility in each branch because a recycled holder may
        // still show the other state; a null eyoItem falls through to the elvis branch below.
        eyoItem?.let {
            holder.apply {
                populatedSelectorWrapper.visibility = View.VISIBLE
                emptySelectorWrapper.visibility = View.GONE

                //get colors
                val isDarkTheme = AppUtils.isDarkModeOn(contentView.context)
                //be sure to use color aligned with icon
                val mainColor = Color.parseColor(
                    if (!isDarkTheme) //darken color for contrast in light mode
                        ImageUtils.darkenColor(eyoItem!!.typeColor)
                    else
                        eyoItem!!.typeColor
                )
                // In dark mode the background comes from the _Spoiler_background theme attribute,
                // in light mode from _Main_background, resolved against the content view's theme.
                val backColor = ImageUtils.getThemeColor(contentView, //background & icon are always revert color
                    if (isDarkTheme)
                        R.attr._Spoiler_background
                    else R.attr._Main_background
                )

                //set colors for icon & chevron
                icon.setColorFilter(mainColor)
                // The chevron takes the same main color as the icon, so both match the title text.
                iconChevron.setColorFilter(mainColor)
                //set aol type icon
                ImageUtils.setIcon(icon, eyoItem!!.typeIcon)
                //set aol type title
                title.text = TextUtils.fromHtml(
                    if (eyoItem!!.stageTitle.isNullOrBlank())
                        eyoItem!!.typeTitle
                    else "${eyoItem!!.stageTitle}/${eyoItem!!.typeTitle}"
                )
                //color title
                title.setTextColor(mainColor)
                // The title set above is typeTitle alone when stageTitle is null or blank;
                // otherwise a stage "A" and a type "B" give "A/B". The text is parsed as HTML, and
                // its wrapper shares the header's background color.
                titleIconWrapper.setBackgroundColor(backColor)

                // The group title is wrapped as "(X) ", so "Maths" becomes "(Maths) ", and all of
                // it is bolded; EXCLUSIVE_EXCLUSIVE stops the bold from spreading to the item
                // title that concat appends after it.
                val spannableString = SpannableString("(${eyoItem!!.groupTitle}) ")
                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0,
                    spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //description
                description.text = android.text.TextUtils.concat(
                    spannableString,
                    TextUtils.fromHtml(eyoItem!!.itemTitle)
                )
                description.setTextColor(mainColor)
                headerDescriptionWrapper.setBackgroundColor(backColor)

                // The checkpoint icon shows only for checkpoint items, but its drawable is set in
                // every case: red when achievedDate is null or empty, green otherwise.
                checkPointIcon.visibility =
                    if (eyoItem!!.itemModel.isCheckpoint())
                        View.VISIBLE
                    else View.GONE
                checkPointIcon.setImageResource(
                    if ((eyoItem!!.achievedDate).isNullOrEmpty())
                        R.drawable.ic_checkpoint_red
                    else R.drawable.ic_checkpoint_green
                )
            } //else empty selector layout
        } ?: holder.apply {
            // Empty state: only the selector placeholder is shown.
            populatedSelectorWrapper.visibility = View.GONE
            emptySelectorWrapper.visibility = View.VISIBLE
        }

        //listen item clicks
        holder.apply {
            // The listener is attached on every bind, outside the null check, so empty placeholder
            // rows are clickable too; the callback carries the parent's data, not anything from
            // eyoItem.
            contentView.setOnClickListener {
                aolViewListener.invoke(
                    parentExpandableItemParent.progressModelItem,
                    parentExpandableItemParent.id
                )
            }
        }
    }

//========================================== View holder cls ===========================================
    class PendingObservationsInfoItemVH(
        view: View, adapter: FlexibleAdapter<*>?
    ) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The layout must contain each of these ids, because the views cast with as would fail at
         * holder creation if a lookup returned null or a different view type.
         */
        val emptySelectorWrapper = view
            .findViewById<View>(R.id.pending_observ_aol_selector_empty_wrapper)
        val populatedSelectorWrapper = view
            .findViewById<View>(R.id.pending_observ_aol_selected_wrapper)
        val icon = view.findViewById<View>(R.id.layout_aol_selected_item_view_new_icon)
                as ImageView
        //chevron as indicator
        val iconChevron = view.findViewById<ImageView>(R.id.layout_aol_selected_item_chevron)
        //add background to border an icon with same color
        val titleIconWrapper = view.findViewById<View>(
            R.id.layout_aol_selected_item_view_new_icon_title_wrapper)
        val title = view.findViewById<View>(R.id.layout_aol_selected_item_view_new_title)
                as TextView
        val headerDescriptionWrapper = view.findViewById<View>(
            R.id.layout_aol_selected_item_view_new_header_description_wrapper)
        val checkPointIcon = view.findViewById<View>(
            R.id.layout_aol_selected_item_view_new_checkpoint_icon) as ImageView
        val header = view.findViewById<View>(R.id.layout_aol_selected_item_view_new_header)
                as TextView
        val description = view.findViewById<View>(R.id.layout_aol_selected_item_view_new_description)
                as TextView
    }
}
