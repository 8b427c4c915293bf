/*
 * Shows one administrator as a card with avatar and full name, and lets a tap pick that
 * administrator. A tap on the card or its button builds a result intent from the model and passes
 * a copy of the administrator to selectView when one is set. When the context is a
 * PrivateMsgChooseActivity, the tap also returns the intent as RESULT_OK and finishes that
 * activity.
 */
package link.admin_side.parent.private_msg.add

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.parent.private_msg.models.PrivateMsgManageModel
import link.admin_side.staff.administartors.AdminModelTemp
import link.general.selectors.admin.AdminSelectView
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class PrivateMsgAdminItem(
    id: String,
    var context: Context,
    var privateMsgParent: PrivateMsgManageModel.PrivateMsgAdmin
) : BaseLeftAvatarCardListItem(id) {
    /**
     * Stays null unless it is assigned from outside; only then does a tap also report the
     * selection to it.
     */
    var selectView: AdminSelectView? = null
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?,
    ) {
        holder.card.loadAvatar(privateMsgParent.image)
        // The full name is first and last name joined by one space, and the same string goes into
        // the "name" extra.
        holder.card.setTitle(privateMsgParent.first_name + " " + privateMsgParent.last_name)
        holder.card.hideSubTitle()
        holder.card.hideCardStatus()
        holder.card.setCardListener { onCardClicked() }
        holder.btnView.setOnClickListener { onCardClicked() }
        holder.card.hideButton1()
        holder.card.hideButton2()
    }
    
    fun onCardClicked() {
        val intent = Intent()
        intent.putExtra("id", privateMsgParent.uid)
        intent.putExtra("name", privateMsgParent.first_name + " " + privateMsgParent.last_name)
        intent.putExtra("image", privateMsgParent.image)
        if (selectView != null) {
            val item = AdminModelTemp.AdminModelTempItem()
            item.first_name = privateMsgParent.first_name
            item.last_name = privateMsgParent.last_name
            item.id = privateMsgParent.uid
            item.image = privateMsgParent.image
            selectView!!.adminSelected(item)
        }
        (context as? PrivateMsgChooseActivity)?.setResult(RESULT_OK, intent)
        (context as? PrivateMsgChooseActivity)?.finish()
    }
}
