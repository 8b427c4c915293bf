/*
 * Renders the header row of a contract-editing list, made of a helper info cell and a required
 * title field bound to a contract JsonObject. On bind, the title is read from the contract under
 * the key the field reports as its property, then trimmed and capitalized, or cleared when it is
 * absent. A focus-lost listener writes the field's text back into that same JsonObject, so the
 * contract is edited in place. The info cell's visibility follows a flag set through
 * setHelperVisible.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellHelperView

class DefaultContractHead(private val infocellText: String, private val jsonContract: JsonObject) : AbstractItem<DefaultContractHead.ContractsManageHeadHolder>("ContractsManageHead") {
    /**
     * Read only in bindViewHolder, so a change shows only after the row is bound again.
     */
    private var isInfocellVisible = false

    fun setHelperVisible(isVisible: Boolean) {
        isInfocellVisible = isVisible
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ContractsManageHeadHolder {
        return ContractsManageHeadHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, headHolder: ContractsManageHeadHolder,
                                position: Int, payloads: List<Any>?) {
        headHolder.infocellView.setText(infocellText)
        val textProperty = jsonContract.get(headHolder.titleEdt.property)
        // get gives null for a missing key and JsonNull for an explicit null; both clear the field
        // rather than leave old text in a reused holder.
        if (textProperty == null || textProperty.isJsonNull) {
            headHolder.titleEdt.setText("")
        } else {
            // For example, "  weekly plan " is shown as "Weekly plan"; only the first character is
            // uppercased.
            headHolder.titleEdt.setText(textProperty.asString.trim().capitalize())
        }
        // Write the edited title back into the contract JSON under the field's property key
        headHolder.titleEdt.setFocusLostListener {
            jsonContract.addProperty(it.property as String, it.getText().toString())
        }
        headHolder.infocellView.visibility = if (isInfocellVisible) View.VISIBLE else View.GONE
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contracts_manage_head
    }

    /**
     * Returning the whole span count makes the head fill a full grid row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    class ContractsManageHeadHolder(view: View, adapter: FlexibleAdapter<*>?) :
            BaseHeadFlexibleViewHolder(view, adapter) {
        val infocellView: InfocellHelperView = view.findViewById(R.id.default_head_infocell)
        val titleEdt: TextInputField = view.findViewById(R.id.contract_title_edt)

        init {
            titleEdt.setRequired(true)
        }
    }
}
