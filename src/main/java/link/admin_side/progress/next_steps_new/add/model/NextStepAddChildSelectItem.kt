/*
 * A card item that shows which children are selected for the next step and opens
 * ChildrenSelectActivity to change them. Its title and subtitle come from the header model's
 * childrenNames and change with how many are chosen. Tapping the card or its button starts the
 * selector for a result, preselecting the current childrenIds. The header id goes with the
 * request, so the result can be matched to this selector.
 */
package link.admin_side.progress.next_steps_new.add.model

import android.content.Context
import android.content.Intent

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class NextStepAddChildSelectItem(id: String, val header: NextStepExpandableItem) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        val context = holder.contentView.context

        holder.card.hideCardStatus()
        holder.card.setLeftImageIcon(R.drawable.ic_children)
        holder.card.setTitle(context.getString(R.string.selected_children) + "*")
        val selectChildren = context.getString(R.string.application_selectChild_toolbar) + "*"
        val childSelected = context.getString(R.string.application_spoiler_childSelected) + "*"

        // With no names, the card shows the prompt title and no subtitle.
        if (header.model.childrenNames == null || header.model.childrenNames?.isEmpty()== true) {
            holder.card.setTitle(selectChildren)
            holder.card.hideSubtitle()
        } else if (header.model.childrenNames?.size== 1) {
            holder.card.setTitle(childSelected)
            holder.card.setSubTitle(header.model.childrenNames!!.get(0))

        } else {
            val selectedChildrenString =
                StringBuilder()
            // Names are joined with commas: ["A","B","C"] gives "A, B, C", and the title is
            // formatted with the count 3.
            for (s in header.model.childrenNames!!) {
                if (selectedChildrenString.isNotEmpty()){
                    selectedChildrenString.append(", ")
                }
                selectedChildrenString.append(s)
            }

            holder.card.setTitle(
                context.getString(
                    R.string.application_childrenSelected_android,
                    header.model.childrenNames?.size
                ) + "*"
            )
            holder.card.setSubTitle(selectedChildrenString.toString())
        }

        holder.card.hideButton2()
        holder.card.showButton1()
        // The button and the whole card both open the same selector.
        holder.btnView.setOnClickListener { onChildSelectClicked(context) }
        holder.card.setCardListener { onChildSelectClicked(context) }
    }

    /**
     * Builds a multi-select request limited to active children. The context must be an
     * ActivityNavigateMoxy, or the cast below throws.
     */
    private fun onChildSelectClicked(context: Context) {
        val intent = Intent(context, ChildrenSelectActivity::class.java)

        intent.putExtra("isMultiSelect", true)
        intent.putExtra("isOnlyActive", true)
        intent.putExtra("isForDailyNotes", false)
        intent.putExtra("isParent", false)
        // Tags the request with the header id so the result can be routed to this selector.
        intent.putExtra("ChildSelectorView_Number", header.id)

        if (header.model.childrenIds != null && header.model.childrenIds?.isNotEmpty() == true) {
            // Sends the current ids as preselected only when there are some.
            intent.putStringArrayListExtra("chosenChildren", header.model.childrenIds)
        }

        (context as ActivityNavigateMoxy).startActivityForResult(
            intent,
            ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE
        )
    }

    override fun toString() = "NextStepAddChildSelectItem[" + super.toString() + "]"

}
