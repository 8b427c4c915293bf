/*
 * Shows a generic BaseChild as a header card with an avatar, full name and date of birth, age and
 * room rows, using text the child object already formats. The holder adds its rows once when it is
 * constructed, and each bind fills them in. A null child leaves the card fields untouched. The
 * info cell is always enabled and set on every bind.
 */
package link.general.ui.view

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild

class BaseChildHeader(var child: BaseChild<Any>?, val infocellText: CharSequence?, searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        val selfVh = ChildHeaderViewHolder(view, adapter)
        initViewHolder(selfVh)
        return selfVh
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        val childHolder = holder as ChildHeaderViewHolder

        // With a null child nothing on the card is written, so a recycled holder keeps the values
        // from an earlier bind.
        child?.let {
            if (it.getImage().isNullOrEmpty().not()) {
                childHolder.card.loadAvatar(it.image)
            } else {
                childHolder.card.loadAvatar("components/com_sted/images/default_icons/child")
            }
            childHolder.card.showTableView()
            childHolder.card.setTitle(it.fullName)

            childHolder.dobTv.setText(it.birthFormatted)
            childHolder.ageTv.setText(it.getAgeFormatted(childHolder.contentView.context))
            childHolder.roomTv.setText(it.roomTitle ?: "")
        }

        // Always set, with "" for null, so stale info text is cleared even when the child is null.
        childHolder.infocellHelperView.setText(infocellText ?: "")
    }


    /**
     * Uses the two-argument base constructor, so isBaseLayout is left to the base class. The row
     * order is fixed as date of birth, age, room.
     */
    class ChildHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter) {
        val dobTv = card.addTitleForStringValue(R.string.dob)
        val ageTv = card.addTitleForStringValue(R.string.age)
        val roomTv = card.addTitleForStringValue(R.string.room)
    }

}
