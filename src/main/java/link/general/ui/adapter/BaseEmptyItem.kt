/*
 * List row that shows a placeholder message, with an option to paint the row in the theme's
 * primary background colour. The holder remembers the layout's own background, so bind can switch
 * a recycled row between the two looks.
 */
package link.general.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.InfocellHelperView
import link.general.utils.ImageUtils

class BaseEmptyItem(id: String, val itemText: String?) : AbstractItem<BaseEmptyItem.OverviewEmptyItemHolder>(id) {

    /**
     * Set only through the three-argument constructor. It is read both when the holder is created
     * and on every bind, so a reused holder follows the current item.
     */
    var isBackground = false

    constructor(id: String, itemText: String?, isBackground: Boolean) : this(id, itemText) {
        this.isBackground = isBackground
    }

    override fun getLayoutRes() = R.layout.layout_base_list_empty_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): OverviewEmptyItemHolder {
        return OverviewEmptyItemHolder(view, adapter, isBackground)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: OverviewEmptyItemHolder, position: Int, payloads: List<Any?>) {
        holder.icEmptyList.setText(itemText)
        if (isBackground)
            holder.icEmptyList.background = ColorDrawable(ImageUtils.getThemeColor(holder.icEmptyList, R.attr._Background_primary))
        else
            holder.icEmptyList.background = holder.defaultBackground
    }

    class OverviewEmptyItemHolder(view: View, adapter: FlexibleAdapter<*>, isBackground: Boolean) : BaseHeadFlexibleViewHolder(view, adapter) {
        val icEmptyList = view.findViewById<InfocellHelperView>(R.id.icEmptyList)
        /**
         * This is captured before the init block runs, so it holds the background from the layout
         * and not the colour that init may apply.
         */
        val defaultBackground = icEmptyList.background

        init {
            if (isBackground)
                icEmptyList.background = ColorDrawable(ImageUtils.getThemeColor(icEmptyList, R.attr._Background_primary))
        }
    }
}
