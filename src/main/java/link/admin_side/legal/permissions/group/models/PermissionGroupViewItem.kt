/*
 * Card item for one permission or policy group in a FlexibleAdapter list. Binding copies the
 * group's title and assigned counter onto the card's title, subtitle and status badge. It then
 * builds a CardInfo summary from the same values and wires the card tap, the menu button and two
 * swipe buttons to the SwipeCardButtonsListener. Each of these passes the group, that CardInfo and
 * 0. filter decides whether the item stays visible for a given search text.
 */
package link.admin_side.legal.permissions.group.models

import android.content.res.Resources
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class PermissionGroupViewItem(private val resources: Resources,
                              private val groupItem: PermissionGroupItems.PermissionGroupItem,
                              val isPolicies:Boolean,
                              private val listener: SwipeCardButtonsListener<PermissionGroupItems.PermissionGroupItem>
) : BaseLeftAvatarCardListItem("")  {

    var index:Int=0
    var type:String?=null

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {

        val sTitle: String = groupItem.title
        // A null or empty counter is shown as "0", so the subtitle, status badge and CardInfo
        // field never show a blank count.
        val sAssigned = if (groupItem.counter.isNullOrEmpty()) {
            "0"
        } else {
            groupItem.counter
        }

        holder.card.title = sTitle
        val assignedString:Int
        // isPolicies picks the label resource, which is used both for the subtitle here and for
        // the CardInfo field below.
        if (isPolicies) {
            assignedString = R.string.policyGroup_overview_item_assigned
        }
        else {
            assignedString = R.string.permissionGroup_view_item_assigned
        }

        holder.card.setLeftImageIcon(R.drawable.ic_ppgroups)
        // The subtitle is the label text, a space, then the count; with counter "4" it reads as
        // the label followed by " 4".
        holder.card.subTitle = String.format("%1\$s %2\$s", resources.getString(assignedString), sAssigned)
        holder.card.setStatusText(sAssigned, ImageUtils.getThemeColor(holder.getContentView(), R.attr._LAC_status_text_background))

        val fields= ArrayList<TitleValuePair>()

        if (isPolicies) {
            fields.add(TitleValuePair(R.string.policyGroup_overview_item_assigned, sAssigned))
        }
        else {
            fields.add(TitleValuePair(R.string.permissionGroup_view_item_assigned, sAssigned))
        }

        // cardInfo is built once per bind and captured by all four click handlers below, so they
        // report the values from the latest bind.
        val cardInfo= CardInfo(sTitle, fields, R.drawable.ic_ppgroups)

        holder.card.setCardListener {
            listener.onLACButton1Clicked(groupItem, cardInfo, 0)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(groupItem, cardInfo, 0)
        }

        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.edit.iconRes) {
            listener.onSwipeBtn1Clicked(
                groupItem,
                cardInfo,
                0
            )
        }

        holder.setListener(holder.swipeBtnDel) {
            listener.onSwipeBtnDelClicked(
                groupItem, cardInfo, 0
            )
        }

}

    override fun filter(constraint: String?): Boolean {
        // Null or empty search text keeps every item visible.
        if ( constraint.isNullOrEmpty() ) return true
        // The group title is lowercased and trimmed, and matched against the constraint ignoring case.
        // A null title is filtered out.
        return ( groupItem.title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint, true) ?: false)
    }


    override fun toString(): String {
        return "PermissionGroupViewItem[" + super.toString() + "]"
    }


}
