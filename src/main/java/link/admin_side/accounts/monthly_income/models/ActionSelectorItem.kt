/*
 * A list item with an action picker field and a submit button, used in the monthly income screens.
 * It is parameterised by isFunding, and both callbacks receive that flag so one handler can tell
 * which kind of selector fired. The chosen action is kept in selectedAction by the caller and
 * shown as the picker's text on each bind.
 */
package link.admin_side.accounts.monthly_income.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.accounts.generalsetup.data.IncomeAction
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.view.BaseButton

class ActionSelectorItem(
    id: String?,
    val isFunding: Boolean,
    private val onActionClicked: (Boolean) -> Unit,
    private val onActionButtonClicked: (Boolean) -> Unit
) : AbstractItem<ActionSelectorItem.ActionItemVH>(id) {

    /**
     * Only read during bindViewHolder, so after changing it the adapter must rebind this item for
     * the new title to appear.
     */
    var selectedAction : IncomeAction? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_monthly_action_selector_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ActionItemVH {
        return ActionItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ActionItemVH,
        position: Int,
        payloads: List<Any>?
    ) {
        // The lambda passed to setPickerMode only forwards isFunding to onActionClicked and does
        // not change selectedAction itself.
        holder.selectorTv.setPickerMode {
            onActionClicked.invoke(isFunding)
        }
        // Set to an empty string when nothing is chosen, so a reused view holder does not keep an
        // earlier item's title.
        holder.selectorTv.setText(selectedAction?.title ?: "")
        holder.submitBtn.setOnClickListener {
            onActionButtonClicked.invoke(isFunding)
        }
    }

    /**
     * Looks up both views once when the holder is created, so later binds reuse the same
     * references.
     */
    class ActionItemVH(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        val selectorTv = view.findViewById<TextInputField>(R.id.action_selector)

        val submitBtn = view.findViewById<BaseButton>(R.id.action_selector_button)
    }
}
