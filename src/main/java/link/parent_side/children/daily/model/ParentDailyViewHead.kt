/*
 * Header for the daily notes view that shows the child picker, info cell and date picker. Once a
 * child is set, it also shows a card with that child's avatar, name and age. Setup runs when the
 * holder is created, and the child card is refreshed on each bind.
 */
package link.parent_side.children.daily.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentDailyViewHead constructor(dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor)
    : BaseFlexibleHeader(dateInteractor) {

    /**
     * Set before binding. While it is null, the header binds only the base content and leaves the
     * child card untouched.
     */
    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildPickerVisible(true)
        setInfoCellEnabled(true)
        holder.infoCellStateEmpty.setText(R.string.dailyNotes_view_no_records)
        setDatePickerVisible(true)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        val vh = BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter, isBaseLayout)
        // initViewHolder is called here, so the visibility flags and empty-state text are applied
        // once per new holder rather than on every bind.
        initViewHolder(vh)
        return vh
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        // The base binding runs first, so the child-specific card settings below are applied on
        // top of it.
        super.bindViewHolder(adapter, holder, position, payloads)

        if (child != null) {
            holder.card.setBorderBackground()
            // A null or empty image falls back to the default child icon path.
            if (child!!.image == null || child!!.image!!.isEmpty()) {
                holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            } else {
                holder.card.loadAvatar(child!!.image)
            }
            holder.card.setTitle(child!!.fullName)
            holder.card.setSubTitle(holder.contentView.context.getString(R.string.age) + " " + child!!.getAgeFormatted(
                holder.contentView.context
            ))
        }
    }
}
