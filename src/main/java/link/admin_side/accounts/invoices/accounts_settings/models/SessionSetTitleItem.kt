/*
 * A header row that lets the user rename an AdditionalSessionsSet in a text input. Binding fills
 * the field from the set's name, or leaves it empty when the name is null, and writes the edited
 * text straight back into that same set object. The row implements IHeader, so the adapter can
 * group section items under it. createViewHolder builds a SetViewHolder that finds the title field
 * once.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

class SessionSetTitleItem(id: String, val sessionSet: AdditionalSessionsSet) :
    AbstractItem<SessionSetTitleItem.SetViewHolder>(id), IHeader<SessionSetTitleItem.SetViewHolder> {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: SetViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.titleEdt.setText(sessionSet.name ?: "")
        // The set name is saved once the title field loses focus
        holder.titleEdt.setFocusLostListener(object: TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                sessionSet.name = view.text?.toString() ?: ""
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_session_set_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SetViewHolder {
        return SetViewHolder(view, adapter)
    }

    /**
     * The view lookup runs once per holder, so the layout must contain this id or creating the
     * holder fails.
     */
    class SetViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val titleEdt: TextInputField = view.findViewById(R.id.child_setup_session_set_title)
    }
}
