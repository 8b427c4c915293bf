/*
 * Binds one expandable spoiler row: it picks the icon source, sets the title and expanded state,
 * and shows or hides a menu button that opens sorting options through menuListener.
 */
package link.admin_side.daily.dailychecklist.daily.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

class ThisWeekExpandableItem(id: String,
                             itemTitle: String,
                             iconRes: Int,
                             val dayOfWeek: Int)
    : BaseExpandableSpoilerItem(id, itemTitle, iconRes) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseExpandableSpoilerItem.ItemExpandableHolder,
                                position: Int,
                                payloads: MutableList<Any?>) {

        //icon
        if (iconRes != 0) {
            //icon is local resource
            if (colorRes == null) {
                holder.spoiler.setIconDrawable(iconRes)
            } else {
                holder.spoiler.setIconDrawable(iconRes, colorRes!!)
            }
        } else {
            if (!iconUrl.isNullOrBlank()) {
                holder.spoiler.loadIcon(iconUrl)
            }
        }

        //title text
        holder.spoiler.text = itemTitle

        //isExpanded flag
        holder.spoiler.setExpanded(isExpanded)


        // Both branches reset the button because holders are reused and would otherwise keep an
        // earlier item's visibility or click handler.
        if (menuListener != null) {
            holder.menuBtn.setImageResource(R.drawable.ic_menu)
            holder.menuBtn.visibility = View.VISIBLE
            holder.menuBtn.setOnClickListener {
                menuListener.onShowSortingOptions(this)
            }
        } else {
            holder.menuBtn.visibility = View.GONE
            holder.menuBtn.setOnClickListener(null)
        }
    }
}
