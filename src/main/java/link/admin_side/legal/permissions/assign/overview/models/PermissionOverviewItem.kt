/*
 * Renders one assigned permission or policy record as a swipeable card. The group title comes from
 * the matching group, or from the "manual" label. The signed date and signed flag decide the
 * colour and status. Binding also builds a CardInfo summary. The same record and summary are
 * handed to the SwipeCardButtonsListener from the card tap, the menu button and each swipe button,
 * so every handler sees the same data. The filter matches on the item's title.
 */
package link.admin_side.legal.permissions.assign.overview.models

import android.text.TextUtils

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild.AssignPermission
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignGroup
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewPresenter
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class PermissionOverviewItem(
    var overviewPresenter: PermissionOverviewPresenter,
    id: String,
    val type: String,
    var assignPermission: AssignPermission,
    var childrenItem: AssignChild,
    var assignGroups: List<AssignGroup>,
    private val listener: SwipeCardButtonsListener<AssignPermission>
) : BaseLeftAvatarCardListItem(id) {
    /**
     * Only the exact type "policies" switches to the policy icon and labels; any other string gets
     * the permission ones.
     */
    var isPolicies: Boolean = "policies" == type
    val iconRes: Int = if (isPolicies) R.drawable.ic_policies else R.drawable.ic_permissions

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder, position: Int, payloads: List<Any>?
    ) {
        val context = holder.contentView.context

        // Falls back to the manual label when group_list is null or matches no group id.
        var groupName = context.getString(R.string.perm_manual)

        // The first group whose id equals group_list wins, e.g. group_list "7" with group ids 3
        // and 7 takes the second group's title.
        for(i in assignGroups.indices) {
            if (assignPermission.group_list != null && assignPermission.group_list == assignGroups[i].id) {
                groupName = assignGroups[i].title
                break;
            }
        }

        val total = assignPermission.total
        var strDate = context.getString(R.string.n_a)
        var strSigned = context.getString(R.string.word_no)
        var statusColor = ContextCompat.getColor(context, R.color.status_red)
        // Each bind starts from the unsigned state: "N/A" date, "No", red colour and alert status
        // with a red pen icon.
        var status = Status.alert

        holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)

        // A record counts as signed only if date_signed is non-empty and getRightDate does not
        // turn it into the zero date "00.00.0000"; a zero date stays unsigned.
        if (assignPermission.date_signed != null && !TextUtils.isEmpty(assignPermission.date_signed) &&
            DateUtils.getRightDate(assignPermission.date_signed) != "00.00.0000"
        ) {
            strDate = DateFormat(DateUtils.getRightDate(assignPermission.date_signed)).currentDateFormat
            strSigned = context.getString(R.string.word_yes)

            statusColor = ContextCompat.getColor(context, R.color.status_green)

            // A signed card hides the status layout and shows allOk, with the signed row in green.
            holder.card.hideStatusLayout()
            status = Status.allOk
        }

        holder.card.setLeftImageIcon(iconRes)
        holder.card.setTitle(groupName)
        // The subtitle reads "<date label> <date>", where the date is the formatted signed date or
        // "N/A".
        holder.card.setSubTitle(String.format("%1\$s %2\$s", context.getString(R.string.permissions_assign_overview_item_date), strDate))
        holder.card.setCardStatus(status)

        // The detail rows are the date, the count from total, and the signed flag drawn in the
        // status colour.
        val infoList: MutableList<TitleValuePair> = ArrayList()
        infoList.add(TitleValuePair(R.string.permissions_assign_overview_item_date, strDate))
        val lblRes = if (isPolicies) R.string.policies_assign_overview_item_policies else R.string.permissions_assign_overview_item_permission
        infoList.add(TitleValuePair(lblRes, total))
        infoList.add(TitleValuePair(R.string.permissions_assign_overview_item_signed, strSigned, statusColor))

        // The group name and icon match the card, so detail views opened from any callback show
        // the same heading.
        val cardInfo = CardInfo(groupName, infoList, iconRes)

        holder.card.setCardListener {
            // Every callback passes 0 as its last argument, not the adapter position.
            listener.onLACButton1Clicked(assignPermission, cardInfo, 0)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(assignPermission, cardInfo, 0)
        }

        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(assignPermission, cardInfo, 0) }
        if (assignPermission.complete != "1") { // editable only while not complete
            // A null or any value other than "1" keeps the second swipe button active.
            holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(assignPermission, cardInfo, 0) }
        } else {
            // A completed record gets null in place of a handler for the second swipe button.
            holder.setListener(holder.swipeBtn2, null)
        }

        // The third swipe button is given the pen drawable along with its handler.
        holder.setListener(holder.swipeBtn3, R.drawable.ic_sign_pen) { listener.onSwipeBtn3Clicked(assignPermission, cardInfo, 0) }
        holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(assignPermission, cardInfo, 0) }
    }

    /**
     * Only a null or empty constraint matches everything here; unlike PermissionAssignGroupItem, a
     * whitespace-only constraint still goes on to the title check.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint == null || constraint.isEmpty()) {
            return true
        }

        if (title == null) return false

        return (title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint))!!
    }

    override fun toString(): String {
        return "PermissionOverviewItem[" + super.toString() + "]"
    }
}
