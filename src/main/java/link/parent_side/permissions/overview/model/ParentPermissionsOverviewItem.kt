/*
 * Binds one permission or policy assignment of a child as a swipeable card. `isPolicies` picks the
 * icon and label strings. The title comes from matching the assignment's group id against
 * `assignGroups`. The subtitle shows the signed date, with N/A when there is none. Whether the
 * assignment is signed drives the card status, the status icon and whether the second swipe button
 * offers signing. Every click is passed to the `SwipeCardButtonsListener` with the assignment, a
 * `CardInfo` snapshot and the adapter position.
 */
package link.parent_side.permissions.overview.model

import android.content.Context

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.ArrayList

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild.AssignPermission
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignGroup
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class ParentPermissionsOverviewItem(id: String?,
                                    var context: Context,
                                    var assignPermission: AssignChild.AssignPermission,
                                    var assignChild: AssignChild,
                                    var isPolicies: Boolean,
                                    var assignGroups: List<AssignGroup>?,
                                    val listener: SwipeCardButtonsListener<AssignPermission>): BaseLeftAvatarCardListItem(id) {

    /**
     * This is resolved once, when the item is created, from the context it is given.
     */
    val NA: String = context.getString(R.string.n_a)

    override fun shouldNotifyChange(newItem: IFlexible<*>): Boolean {
        // A change is requested only by comparing the base `title` values. The safe cast makes a
        // different item type compare against null instead of throwing.
        return !(title.equals((newItem as? ParentPermissionsOverviewItem)?.title))
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<*>?) {

        // resources
        val icon = when (isPolicies) {
            true -> R.drawable.ic_policies
            else -> R.drawable.ic_permissions
        }
        val totalLabel = when (isPolicies) {
            true 	-> R.string.ps_policies_assign_overview_item_policies
            else	-> R.string.ps_permissions_assign_overview_item_permissions
        }
        val statusLabel = when (isPolicies) {
            true 	-> R.string.ps_policies_assign_overview_item_dateSigned
            else	-> R.string.ps_permissions_assign_overview_item_dateSigned
        }

        // data
        val _title = assignPermission.group_list.let {
            // The manual-permission label is used when the group list or the group id is empty,
            // and also when no group has a matching id.
            var groupTitle = context.getString(R.string.perm_manual)

            if(assignGroups.isNullOrEmpty() ||
                    assignPermission.group_list.isNullOrEmpty()) return@let groupTitle

            // This is a linear scan that stops at the first group whose id equals `group_list`;
            // that group's title is shown with its first letter capitalized.
            for (i in 0 until assignGroups!!.size) {
                if (assignPermission.group_list == assignGroups!![i].id) {
                    groupTitle = assignGroups!![i].title.capitalize()
                    break
                }
            }

            groupTitle
        }

        val statusValue = assignPermission.date_signed.let {
            var dateText = NA

            // Null, empty, all-zero or Unix-epoch timestamps all mean nothing has been signed, so
            // N/A is shown.
            if(it.isNullOrEmpty() ||
                    it.contains("0000-00-00") ||
                    it.contains("1970-01-01")) return@let dateText

            // Only the text before the first space is kept, so "YYYY-MM-DD hh:mm:ss" becomes
            // "YYYY-MM-DD" before it is converted to the display date format.
            val date = it.substring(0, it.indexOf(" "))
            dateText = DateFormat(DateUtils.getRightDate(date)).currentDateFormat
            dateText
        }

        val value = assignPermission.total

        val cardStatus = when {
            "false".equals(assignPermission.signed, true) -> {
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
                Status.alert
            }

            else -> {
                holder.card.hideStatusLayout()
                Status.allOk
            }
        }

        holder.card.setLeftImageIcon(icon)
        holder.card.setTitle(_title)
        holder.card.setSubTitle(context.getString(statusLabel) + " " + statusValue)
        holder.card.setCardStatus(cardStatus)

        val allInfoList = ArrayList<TitleValuePair>()
        // The details hold the same label and date as the subtitle, plus the total under the
        // permissions or policies label.
        allInfoList.add(TitleValuePair(statusLabel, statusValue))
        allInfoList.add(TitleValuePair(totalLabel, value))
        val cardDetails = CardInfo(_title, allInfoList, icon)

        // listeners
        holder.card.setCardListener {
            // A tap on the card reports button 1 rather than a separate card event.
            listener.onLACButton1Clicked(assignPermission, cardDetails, position)
        }

        holder.btnMenu.apply {
            setOnClickListener {
                listener.onLACMenuClicked(assignPermission, cardDetails, position)
            }
        }

        //region Swipe Actions

        holder.setListener(holder.swipeBtn1) {
            listener.onSwipeBtn1Clicked(assignPermission, cardDetails, position)
        }

        when {
            "false".equals(assignPermission.signed, true) -> {
                // Only unsigned assignments get a pen icon and a callback on the second swipe
                // button. Signed ones have it reset with null, so a reused holder loses any sign
                // action bound earlier.
                holder.setListener(holder.swipeBtn2,
                        R.drawable.ic_sign_pen) {
                    listener.onSwipeBtn2Clicked(assignPermission, cardDetails, position)
                }
            }
            else -> holder.setListener(holder.swipeBtn2, null)
        }
        //endregion

    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[${super.toString()}]"
    }

    companion object {
        const val PERMISSION_ITEM = "permission"
        const val PERMISSION_SIGN = "permission_sign"
        const val PERMISSION_CHILD = "permission_child"
    }

}
