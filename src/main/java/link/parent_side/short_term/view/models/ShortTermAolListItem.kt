/*
 * Shows one outcome item as a coloured card. On each bind, the item is looked up in the outcome
 * model held by TotalApp by matching progressItemPath's stage, type, tab, group, divider and item
 * keys, level by level. The matched stage, type, group and item then fill the holder. If nothing
 * matches, the holder shows its empty layout instead. The note only decides the colour of the
 * checkpoint mark.
 */
package link.parent_side.short_term.view.models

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
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.AppUtils
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import link.parent_side.short_term.view.data.NSNote
import link.parent_side.short_term.view.data.ProgressItemPath

/**
 * One outcome item of the day's activity or of a linked next step, found in the outcome model by
 * its key path and shown as "stage/type" over "(group) item". A next step's note that is
 * completed marks a checkpoint item as achieved.
 */
class ShortTermAolListItem(id: String, private val note: NSNote?, private val progressItemPath: ProgressItemPath)
    : AbstractItem<ShortTermAolListItem.ShortTermAolHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShortTermAolHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShortTermAolHolder, position: Int, payloads: MutableList<Any>?) {
        var stage: AOLModel.AOLStageModel? = null
        var type: AOLModel.AOLTypeModel? = null
        var group: AOLModel.AOLGroupModel? = null
        var item: AOLModel.AOLItemModel? = null
        // return@forEach works like continue, so a key mismatch skips to the next sibling. Tab and
        // divider are matched but not kept, because only stage, type, group and item are shown.
        // The loops never stop early, so if several paths match, the last one wins. A null model
        // or a null elements list gives no match.
        TotalApp.getAolModel()?.structures?.forEach { s ->
            if (s.key != progressItemPath.stage) return@forEach
            s.elements?.forEach { t ->
                if (t.key != progressItemPath.type) return@forEach
                t.elements?.forEach { tab ->
                    if (tab.key != progressItemPath.tab) return@forEach
                    tab.elements?.forEach { g ->
                        if (g.key != progressItemPath.group) return@forEach
                        g.elements?.forEach { d ->
                            if (d.key != progressItemPath.divider) return@forEach
                            // The four vars are set together from non-null values, so whenever
                            // item is non-null the other three are non-null too.
                            d.elements?.firstOrNull { it.key == progressItemPath.item }?.let {
                                stage = s
                                type = t
                                group = g
                                item = it
                            }
                        }
                    }
                }
            }
        }

        holder.apply {
            // apply is inline, so this return leaves bindViewHolder itself, not just the apply
            // block.
            if (item == null) {
                populatedSelectorWrapper.visibility = View.GONE
                emptySelectorWrapper.visibility = View.VISIBLE
                return
            }
            populatedSelectorWrapper.visibility = View.VISIBLE
            emptySelectorWrapper.visibility = View.GONE
            iconChevron.visibility = View.GONE

            val isDarkTheme = AppUtils.isDarkModeOn(contentView.context)
            val typeColor = type?.color
            // With no type colour the card is grey. Light mode parses a darkened version of the
            // type colour, and dark mode uses it as it is. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            val mainColor = if (typeColor.isNullOrEmpty()) Color.GRAY
                else Color.parseColor(if (!isDarkTheme) ImageUtils.darkenColor(typeColor) else typeColor)
            val backColor = ImageUtils.getThemeColor(contentView,
                if (isDarkTheme) R.attr._Spoiler_background else R.attr._Main_background)

            ImageUtils.setIcon(icon, type?.icon)
            icon.setColorFilter(mainColor)
            // With a blank stage title the heading is just the type title. Otherwise it reads
            // "stage/type", e.g. "S" and "T" give "S/T".
            title.text = TextUtils.fromHtml(
                if (stage?.title.isNullOrBlank()) type?.title ?: ""
                else "${stage?.title}/${type?.title}")
            title.setTextColor(mainColor)
            titleIconWrapper.setBackgroundColor(backColor)

            // The group title is set in bold inside parentheses, then the item title is joined
            // after it, e.g. "(G) Item". A missing group gives "() ".
            val groupTitle = SpannableString("(${group?.title ?: ""}) ")
            groupTitle.setSpan(StyleSpan(Typeface.BOLD), 0, groupTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The early return proves item is non-null, but a local var changed inside a lambda
            // cannot be smart-cast, hence the !!.
            description.text = android.text.TextUtils.concat(groupTitle, TextUtils.fromHtml(item!!.title ?: ""))
            description.setTextColor(mainColor)
            headerDescriptionWrapper.setBackgroundColor(backColor)

            // The mark is visible only for checkpoint items. It is green when the note is
            // completed, and red otherwise, including when there is no note.
            checkPointIcon.visibility = if (item!!.isCheckpoint) View.VISIBLE else View.GONE
            checkPointIcon.setImageResource(
                if (note?.isCompleted == true) R.drawable.ic_checkpoint_green else R.drawable.ic_checkpoint_red)
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_aol_selected_item_view_new

    class ShortTermAolHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val emptySelectorWrapper: View = view.findViewById(R.id.pending_observ_aol_selector_empty_wrapper)
        val populatedSelectorWrapper: View = view.findViewById(R.id.pending_observ_aol_selected_wrapper)
        val icon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_icon)
        val iconChevron: ImageView = view.findViewById(R.id.layout_aol_selected_item_chevron)
        val titleIconWrapper: View = view.findViewById(R.id.layout_aol_selected_item_view_new_icon_title_wrapper)
        val title: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_title)
        val headerDescriptionWrapper: View = view.findViewById(R.id.layout_aol_selected_item_view_new_header_description_wrapper)
        val checkPointIcon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_checkpoint_icon)
        val description: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_description)
    }
}
