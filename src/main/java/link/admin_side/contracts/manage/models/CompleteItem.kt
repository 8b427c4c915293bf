/*
 * Renders the final completion step of a contract form as a sectionable list item, with two
 * required selectors (completion and assigning the contract) plus an info cell. Each bind sets
 * child-specific texts, wires both selectors to the supplied popup callback and fills them from
 * the shared JSON contract. The assign options are labelled with default wording when childName is
 * null or blank. The info cell is shown only if setHelperVisible(true) was called before that
 * bind.
 */
package link.admin_side.contracts.manage.models

import android.content.Context
import android.view.View
import android.widget.EditText

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable


import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellHelperView

class CompleteItem(id: String, private val context: Context, private val jsonContract: JsonObject, private val childName: String?, private val showSelectorPopup: (parentList: List<ApiKeyValue>, helperText: Int, editText: EditText, item: AbstractItem<*>) -> Unit) : AbstractItem<CompleteItem.CompletionViewHolder>(id), ISectionable<CompleteItem.CompletionViewHolder, IHeader<*>>{

    private val completionOptionsList: List<ApiKeyValue> =     ApiKeyValue.generateBooleanList(context, R.array.completionOptions)

    /**
     * Chosen once, at construction: a null or blank childName gives the two default texts, while
     * any other name is formatted into both. The first entry is the assign wording and the second
     * the not-assign wording, and this order is carried into assignOptions.
     */
    private val userAssignValues: List<String> =  if(childName.isNullOrBlank())
        listOf(context.getString(R.string.contracts_addEditCopy_helper_assignContract_default_android),
            context.getString(R.string.contracts_addEditCopy_helper_notAssignContract_default_android))
    else listOf(context.getString(R.string.contracts_addEditCopy_helper_assignContract_android, childName), context.getString(R.string.contracts_addEditCopy_helper_notAssignContract_android, childName))

    private val assignOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(userAssignValues)

    /**
     * Section header for this item; it stays null until setHeader is called.
     */
    private var header: IHeader<*>? = null
    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * Read only inside bindViewHolder, so a change takes effect the next time the item is bound;
     * until then the helper stays hidden.
     */
    private var isHelperVisible = false
    fun setHelperVisible(isVisible: Boolean) {
        this.isHelperVisible = isVisible
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CompletionViewHolder = CompletionViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: CompletionViewHolder, position: Int, payloads: List<*>) {
        // Unlike userAssignValues, the texts here format childName directly, with no default
        // wording, so a null name is formatted as an empty string.
        holder.infocellView.setText(context.getString(R.string.contracts_addEditCopy_spoilerCompleteAssign_infocell_printedHardCopy_android, childName.orEmpty()))

        holder.completionSelector.setSecondaryHint(context.getString(R.string.contracts_addEditCopy_item_completion_android, childName.orEmpty()))
        // Unlike the charges item's selectors, this callback receives the inner editField rather
        // than the TextInputField itself.
        holder.completionSelector.setPickerMode {
            showSelectorPopup(completionOptionsList,R.string.contracts_addEditCopy_editText_completion, holder.completionSelector.editField, this)
        }
        populate(jsonContract, holder.completionSelector, completionOptionsList)

        // The assign selector gets both a main hint and a secondary hint formatted with the name,
        // whereas the completion selector gets only a secondary hint.
        holder.assignSelector.setHint(context.getString(R.string.contracts_addEditCopy_editText_completionAssign, childName.orEmpty()))
        holder.assignSelector.setSecondaryHint(context.getString(R.string.contracts_addEditCopy_item_completionAssign_android, childName.orEmpty()))
        holder.assignSelector.setPickerMode {
            showSelectorPopup(assignOptions,R.string.contracts_addEditCopy_editText_assignContractParents,holder.assignSelector.editField, this)
        }
        populate(jsonContract, holder.assignSelector, assignOptions)

        // Visibility is set on every bind, because a recycled holder may still be showing the info
        // cell from an earlier bind.
        holder.infocellView.visibility = if(isHelperVisible) View.VISIBLE else View.GONE
    }

    override fun getLayoutRes(): Int = R.layout.layout_contract_manage_complete_item

    class CompletionViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Both selectors are marked required once, when the holder is created, and no bind ever
         * changes that.
         */
        val completionSelector: TextInputField = view.findViewById<TextInputField>(R.id.contract_complete_selector).apply { setRequired(true) }
        val assignSelector: TextInputField = view.findViewById<TextInputField>(R.id.contract_assign_selector).apply { setRequired(true) }
        val infocellView:  InfocellHelperView =  view.findViewById<InfocellHelperView>(R.id.contract_complete_infocell)
    }
}
