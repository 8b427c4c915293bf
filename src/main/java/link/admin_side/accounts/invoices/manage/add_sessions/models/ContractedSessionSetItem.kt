/*
 * Shows a single picker row for choosing an additional sessions set and passes taps to a callback.
 * The item never changes selectedSet itself; the owner assigns it and rebinds the row to show the
 * new choice. In parent mode the field is disabled and no picker is attached.
 */
package link.admin_side.accounts.invoices.manage.add_sessions.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder

class ContractedSessionSetItem(
    id: String,
    private val onContractedSetClicked: () -> Unit,
    private val isParent: Boolean = false,
) : BaseExpandableItem<ContractedSessionSetItem.HourlyRateCalculationViewHolder>(id) {

    /**
     * Null means no set is chosen yet, and the field then shows the default prompt text.
     */
    var selectedSet: AdditionalSessionsSet? = null

    class HourlyRateCalculationViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) :
        BaseExpandableViewHolder(view, adapter) {

        val contractedSetsPicker =
            view.findViewById<TextInputField>(R.id.contracted_set_selector_input)

    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): HourlyRateCalculationViewHolder {
        return HourlyRateCalculationViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: HourlyRateCalculationViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        // A set whose name is null also falls back to the default prompt; a present name is shown
        // capitalized.
        holder.contractedSetsPicker.setText(
            selectedSet?.name?.capitalize() ?: holder.contentView.context.getString(R.string.invoices_createInvoice_edittext_default)
        )

        if (isParent) {
            holder.contractedSetsPicker.editText.isEnabled = false
        } else {
            holder.contractedSetsPicker.setPickerMode {
                // The callback takes no arguments, so the owner must already know which row was
                // tapped.
                onContractedSetClicked()
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_add_session_set_item
    }

}
