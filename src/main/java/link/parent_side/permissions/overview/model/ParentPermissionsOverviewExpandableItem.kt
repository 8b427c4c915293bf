/*
 * Binds one child's row in the parent permissions overview to a recycled card view holder. The
 * child's `signed` flag and `hasAssign` together choose the subtitle word, its colour, the card
 * status and the status icon. When `hasAssign` is false the row reads N/A, its buttons are hidden
 * and all its clicks are cleared. Each bind builds a `CardInfo` snapshot (signed state and room)
 * and passes it to the view and menu callbacks, along with the child.
 */
package link.parent_side.permissions.overview.model

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.ImageUtils

class ParentPermissionsOverviewExpandableItem(id: String,
                                              var assignChild: AssignChild,
                                              private val context: Context,
                                              var isPolicies: Boolean,
                                              var hasAssign: Boolean,
                                              private val onViewClicked: (assignChild: AssignChild, cardDetails: CardInfo) -> Unit,
                                              private val onMenuClicked: (assignChild: AssignChild, cardDetails: CardInfo) -> Unit):
    BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<*>?) {

        // The colour and status defaults below are what an unassigned child keeps, because only
        // the `hasAssign` branch overwrites them.
        val childTitle = assignChild.fullName
        var signedText = context.getString(R.string.application_item_na)
        var textColor = ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text)
        var cardStatus = Status.notDefined

        if (hasAssign) {

            when {
                "false".equals(assignChild.signed, true) -> {
                    signedText = context.getString(R.string.application_item_no)
                    textColor = ContextCompat.getColor(context, R.color.status_red)
                    cardStatus = Status.alert
                    holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
                }
                else -> {
                    signedText = context.getString(R.string.application_item_yes)
                    textColor = ContextCompat.getColor(context, R.color.status_green)
                    cardStatus = Status.allOk
                    // The status layout is hidden explicitly because a recycled holder may still
                    // show the red pen icon from an unsigned child bound earlier.
                    holder.card.hideStatusLayout()
                }
            }

        } else {
            holder.card.hideStatusLayout()
        }


        // Only the yes/no/N/A word carries the colour span. `TextUtils.concat` keeps that span
        // when the plain label and a space are prepended, so only that word is coloured in the
        // subtitle.
        val sSigned = SpannableString(signedText).apply {
            setSpan(ForegroundColorSpan(textColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val childImageUrl = assignChild.image
        holder.card.loadAvatar(childImageUrl)
        holder.card.setTitle(childTitle)
        holder.card.setSubTitle(TextUtils.concat(context.getString(R.string.ps_permissions_assign_overview_item_signed), " ", sSigned))
        holder.card.setCardStatus(cardStatus)

        val allInfoList = ArrayList<TitleValuePair>()
        // The same word and colour are repeated here, so the details view shows the signed state
        // exactly as the subtitle does.
        allInfoList.add(TitleValuePair(R.string.ps_permissions_assign_overview_item_signed, signedText, textColor))
        // A null room is stored as an empty string rather than being left out, so the list always
        // has two entries.
        allInfoList.add(TitleValuePair(R.string.child_manage_room, assignChild.roomTitle ?: ""))

        val cardDetails = CardInfo(childTitle, allInfoList, childImageUrl)

        //region Buttons View Statuses
        when {
            hasAssign -> {
                holder.card.showButton1()
                holder.card.showButton2()
                holder.btnView.apply { setOnClickListener { onViewClicked.invoke(assignChild, cardDetails) } }
                // Tapping anywhere on the card does the same thing as the view button.
                holder.apply { card.setOnClickListener { onViewClicked.invoke(assignChild, cardDetails) } }
                holder.btnMenu.apply { setOnClickListener { onMenuClicked.invoke(assignChild, cardDetails) } }
            }
            else -> {
                holder.card.hideButton1()
                holder.card.hideButton2()
                // The card listener is cleared and the buttons get empty listeners. Because
                // holders are reused, a callback from an earlier assigned child would otherwise
                // still fire on this row.
                holder.card.setOnClickListener(null)
                holder.btnView.apply { setOnClickListener {  } }
                holder.btnMenu.apply { setOnClickListener {  } }
            }
        }
        //endregion
    }


}
