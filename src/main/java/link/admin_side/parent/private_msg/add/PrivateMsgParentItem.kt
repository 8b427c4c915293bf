/*
 * Shows one parent as a card with avatar, full name and a subtitle naming their children, and
 * hands that parent back to PrivateMsgChooseActivity when tapped. Binding builds the child name
 * list once and passes it to both click listeners. Those listeners put id, name, children and
 * image into a RESULT_OK intent and finish the activity.
 */
package link.admin_side.parent.private_msg.add

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.parent.private_msg.models.PrivateMsgManageModel
import link.admin_side.parent.private_msg.models.PrivateMsgOverviewItem
import link.babysdays.R
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class PrivateMsgParentItem(
    id: String,
    var context: Context,
    var privateMsgParent: PrivateMsgManageModel.PrivateMsgRoom.PrivateMsgParent
) : BaseLeftAvatarCardListItem(id) {
    /**
     * newItem must be a PrivateMsgParentItem. Only a changed title counts as a change, so other
     * changes to the item do not trigger a rebind.
     */
    override fun shouldNotifyChange(newItem: IFlexible<*>): Boolean {
        val item = newItem as PrivateMsgParentItem
        return title != item.title
    }
    
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?,
    ) {
        holder.card.setTitle(privateMsgParent.first_name + " " + privateMsgParent.last_name)
        holder.card.loadAvatar(privateMsgParent.image)
        holder.card.hideCardStatus()
        // The plural label is used only for more than one child; one child, null and empty all get
        // the singular string.
        val childs: String =
            if (privateMsgParent.children == null || privateMsgParent.children.isEmpty()) {
                context.getString(R.string.communicate_select_child)
            } else if (privateMsgParent.children.size > 1) {
                context.getString(R.string.communicate_select_child_2)
            } else {
                context.getString(R.string.communicate_select_child)
            }
        // Example: the children Ann Lee and Bo Kim give ", Ann Lee, Bo Kim", and substring(2)
        // strips the leading separator to leave "Ann Lee, Bo Kim".
        var childnames = ""
        if (privateMsgParent.children != null && privateMsgParent.children.size > 0) {
            for (i in privateMsgParent.children.indices) {
                childnames += ", " + privateMsgParent.children[i].first_name + " " + privateMsgParent.children[i].last_name
            }
            childnames = childnames.substring(2)
            holder.card.setSubTitle("$childs $childnames")
        } else {
            // With no children the subtitle is blank, so no label is shown.
            holder.card.setSubTitle("")
        }
        holder.card.hideButton2()
        // This is empty when there are no children, so the "childs" extra is then an empty string.
        val finalChildnames: String = childnames
        holder.card.setCardListener { onCardClicked(finalChildnames) }
        holder.btnView.setOnClickListener { onCardClicked(finalChildnames) }
    }
    
    /**
     * The context must be a PrivateMsgChooseActivity, because the casts below throw otherwise,
     * unlike the safe casts in the admin item.
     */
    fun onCardClicked(children: String) {
        val intent = Intent()
        intent.putExtra("id", privateMsgParent.uid)
        intent.putExtra("name", privateMsgParent.first_name + " " + privateMsgParent.last_name)
        intent.putExtra("childs", children)
        intent.putExtra("image", privateMsgParent.image)
        (context as PrivateMsgChooseActivity).setResult(RESULT_OK, intent)
        (context as PrivateMsgChooseActivity).finish()
    }
}
