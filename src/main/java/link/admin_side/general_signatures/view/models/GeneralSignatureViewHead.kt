/*
 * A list header that shows one child's details on an avatar card above a line of info text.
 * Callers give the text in the constructor and can swap it or the child with the setters. Neither
 * setter redraws anything, so a new value shows only when the adapter binds the header again.
 */
package link.admin_side.general_signatures.view.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateFormat

class GeneralSignatureViewHead(private var infocellTxt: CharSequence) : BaseFlexibleHeader() {
    /**
     * Null until setChild is called; every child field below is read null-safely, so binding
     * before then passes nulls to the card instead of failing.
     */
    private var child: BaseChild<*>? = null

    fun setChild(child: BaseChild<*>?) {
        this.child = child
    }

    fun setInfocellText(text: CharSequence) {
        this.infocellTxt = text
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.text = infocellTxt
        holder.infocellHelperView.visibility = View.VISIBLE

    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)

        setCardVisible(true)
        holder.card.setChildName(child?.firstName, child?.lastName)
        // Clears rows a recycled holder may still hold from an earlier bind.
        holder.card.tableView.removeAllViews()

        holder.card.setChildDOB(DateFormat(child?.birth).getCurrentDateFormat())
        val card: LeftAvatarCard = holder.card
        card.setChildAge(child?.ageInMonths)
            .setChildRoom(child?.roomTitle)
            .loadAvatar(child?.image)

        // Set again on every bind, because initViewHolder runs with the text held at that moment,
        // and only this line picks up a later setInfocellText.
        holder.infocellHelperView.text = infocellTxt
    }

}
