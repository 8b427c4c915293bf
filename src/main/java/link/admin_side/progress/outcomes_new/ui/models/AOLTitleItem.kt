/*
 * Renders a top-level AOL title row into a LeftIconSpoiler, with an optional icon and optional
 * progress colour. Unlike the subtitle, it is not an IHeader and its filter always passes, so it
 * stays listed under every search or tag constraint. It takes the full grid width.
 */
package link.admin_side.progress.outcomes_new.ui.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.ImageUtils

/**
 * AOLNew title item header creator
 * */
class AOLTitleItem(
        id: String?,
        private val headerTitle: String,
        private val icon: String?,
        private val color: String?
) : AbstractItem<AOLTitleItem.TitleVH>(id), IFilterable<String> {


    init {
        setTitle(headerTitle)
        setHidden(false)
        setSelectable(true)
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<*>>?): TitleVH {
        return TitleVH(view!!, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: TitleVH?, position: Int, payloads: MutableList<Any>?) {


        holder!!.spoilerView.setText(headerTitle)

        if (icon != null) {
            holder.spoilerView.setIconDrawable(ImageUtils.getIcon(holder.spoilerView.context, icon, 0))
        }

        // The colour is optional here, while the subtitle always applies one. With a null colour,
        // setProgressColors is skipped.
        if (color != null) {
            holder.spoilerView.setProgressColors(color)
        }
    }

    override fun filter(constraint: String): Boolean {

        /**
         * Always passes the filter
         * */
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_aol_selector_title_item
    }

    /**
     * Spanning all columns keeps the title on its own row in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }


    class TitleVH(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter, false) {

        val spoilerView = view.findViewById<LeftIconSpoiler>(R.id.aol_title_lis)
    }
}
