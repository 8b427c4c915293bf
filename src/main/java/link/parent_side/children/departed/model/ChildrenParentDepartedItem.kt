/*
 * Binds one departed child's record into a reusable card row. A signature is taken from the first
 * valid signature date, falling back to the second; otherwise the card shows an unsigned alert. A
 * missing leaving date then overrides the subtitle and status. A CardInfo summary of name, signed
 * state, signer and image is passed to the listener by the menu, card and swipe callbacks, each
 * with the child's id and zero.
 */
package link.parent_side.children.departed.model

import android.content.Context
import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.DateUtils.getRightDate
import link.general.utils.DateUtils.isValidDate

class ChildrenParentDepartedItem(id: String?, val departedChildModel: LeavingChildrenItems.DepartedChildItem.DepartedChild, private val listener: SwipeCardButtonsListener<String>) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val mContext: Context = holder.contentView.context
        val fullName = "${departedChildModel.first_name} ${departedChildModel.last_name}"
        var status : Status
        var sub : CharSequence
        val signed : CharSequence
        var signedBy = mContext.getString(R.string.n_a)
        // The first signature wins: sig_2 is read only when sig_1_datetime is not a valid date.
        // signedBy stays the n_a string unless the chosen signature has a non-empty name.
        if(isValidDate(departedChildModel.sig_1_datetime)) {
            status = Status.allOk
            //signed
            val signedByYes = mContext.getString(R.string.word_yes)
            // signed reads as the yes word, a comma and the formatted date for the info list,
            // while sub puts the signed label in front of the same text for the subtitle.
            signed = TextUtils.concat(signedByYes, ", ", DateFormat(getRightDate(departedChildModel.sig_1_datetime)).getCurrentDateFormat())
            sub = TextUtils.concat(mContext.getString(R.string.ps_children_leaving_overview_item_signed), " ", signedByYes, ", ", DateFormat(getRightDate(departedChildModel.sig_1_datetime)).getCurrentDateFormat())
            holder.card.hideStatusLayout()
            if(!TextUtils.isEmpty(departedChildModel.sig_1_name)) signedBy = departedChildModel.sig_1_name
        } else if(isValidDate(departedChildModel.sig_2_datetime)) {
            status = Status.allOk
            //signed
            val signedByYes = mContext.getString(R.string.word_yes)
            signed = TextUtils.concat(signedByYes, ", ", DateFormat(getRightDate(departedChildModel.sig_2_datetime)).getCurrentDateFormat())
            sub = TextUtils.concat(mContext.getString(R.string.ps_children_leaving_overview_item_signed), " ", signedByYes, ", ", DateFormat(getRightDate(departedChildModel.sig_2_datetime)).getCurrentDateFormat())
            holder.card.hideStatusLayout()
            if(!TextUtils.isEmpty(departedChildModel.sig_2_name)) signedBy = departedChildModel.sig_2_name
        } else {
            //not signed
            val signedByNo = mContext.getString(R.string.word_no)
            signed = signedByNo
            sub = TextUtils.concat(mContext.getString(R.string.ps_children_leaving_overview_item_signed), " ", signed)
            // Neither signature date is valid, so the card shows a red pen icon, alert status and
            // the no word.
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
            status = Status.alert
        }
        // This check runs after the signature branches so that it overrides them: even a signed or
        // alert card gets the forms text, notDefined status and a hidden status layout.
        if(!DateUtils.isValidDate(departedChildModel.date_leaving)) {
            sub = mContext.getString(R.string.ps_children_leaving_overview_item_forms_android)
            status = Status.notDefined
            holder.card.hideStatusLayout()
        }

        //set up the card info for callbacks
        val infoList = ArrayList<TitleValuePair>()
        var info = TitleValuePair(R.string.ps_children_leaving_overview_item_signed, signed)
        info.colorSpanStartIndex = 0
        info.colorSpanEndIndex = 0
        infoList.add(info)
        // Both info rows are carried in small, the CardInfo that every callback below receives.
        info = TitleValuePair(R.string.ps_children_leaving_overview_item_signedBy, signedBy)
        infoList.add(info)
        val small = CardInfo(fullName, infoList, departedChildModel.image)
        holder.card.loadAvatar(departedChildModel.image)
        holder.card.setTitle(fullName)
        holder.card.setSubTitle(sub)
        holder.card.setCardStatus(status)
        // Each branch either sets or clears all four handlers, so a recycled holder keeps no
        // callbacks from a previous item. Without a valid leaving date, the second button is
        // hidden and nothing reacts to taps.
        if(!DateUtils.isValidDate(departedChildModel.date_leaving)) {
            holder.card.hideButton2()
            holder.btnMenu.setOnClickListener(null)
            holder.card.setCardListener(null)
            holder.setListener(holder.swipeBtn1, null)
        } else {
            holder.card.showButton2()
            holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(departedChildModel.id, small, 0) }
            //set the button listener
            holder.card.setCardListener { listener.onLACButton1Clicked(departedChildModel.id, small, 0) }
            holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(departedChildModel.id, small, 0) }
        }

    }
}
