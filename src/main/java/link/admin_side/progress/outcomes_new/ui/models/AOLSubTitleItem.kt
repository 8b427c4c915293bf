/*
 * Acts as the section header that each AOLItem points to through setHeader. It renders a title, an
 * optional icon and a colour string into a LeftIconSpoiler that sets its own height. It only
 * passes filtering when the constraint is blank, so it drops out under any search or tag filter.
 */
package link.admin_side.progress.outcomes_new.ui.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.ImageUtils

/**
 * AOL subtitle header item
 * */
class AOLSubTitleItem(
        id: String?,
        private val headerTitle: String,
        private val icon: String?,
        private val colorToParse: String
) : AbstractItem<AOLSubTitleItem.SubTitleVH>(id), IFilterable<String>, IHeader<AOLSubTitleItem.SubTitleVH> {


    init {
        setTitle(headerTitle)
        setHidden(false)
        setSelectable(true)
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<*>>?): SubTitleVH {
        return SubTitleVH(view!!, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: SubTitleVH?, position: Int, payloads: MutableList<Any>?) {


        val spoiler = holder!!.spoiler
        // The height is fixed before the text and icon are applied.
        spoiler.setSpoilerHeight(R.dimen.figma_view_height_44)

        spoiler.setText(headerTitle)

        // Without an icon string, no drawable is set.
        if (icon != null) {
            holder.spoiler.setIconDrawableAndSize(ImageUtils.getIcon(spoiler.context, icon, 0), R.dimen.figma_view_height_24)
        }

        spoiler.setProgressColors(colorToParse)
    }

    override fun filter(constraint: String): Boolean {

        // A blank constraint, such as the empty string when filtering is cleared, returns true.
        // Any text such as "milk" returns false.
        return constraint.isBlank()
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_aol_selector_subtitle_item
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        // Returning the full span count makes the header fill a whole row in a grid layout.
        return spanCount
    }


    class SubTitleVH(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter, true) {

        val spoiler: LeftIconSpoiler = view.findViewById(R.id.aol_selector_subtitle_parent_view)
    }
}
