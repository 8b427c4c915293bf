/*
 * Renders the charges section of a contract form as a sectionable list item: three yes/no
 * selectors (late collection, late payment and group fees), each paired with a free-text details
 * field. On every bind, each selector is filled from the shared JSON contract. Its details field
 * is shown and filled only when the contract holds "true" under that selector's property;
 * otherwise the field is hidden and passed to clear. Tapping a selector hands its option list, a
 * helper text id, the field and this item to the supplied popup callback. The details fields
 * report lost focus to the activity.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable


import link.admin_side.contracts.clear
import link.admin_side.contracts.populate
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * Keeps the caller's JsonObject reference and reads it afresh on each bind, so a re-bind reflects
 * whatever has been written into that object since the last one.
 */
class ChargesAndPaymentsItem(id: String, private val activity: ContractManageActivity, private val jsonContract: JsonObject, private val childName: String?, private val showSelectorPopup: (parentList: List<ApiKeyValue>, helperText: Int, textField: View, item: AbstractItem<*>) -> Unit) : AbstractItem<ChargesAndPaymentsItem.ChargesViewHolder>(id), ISectionable<ChargesAndPaymentsItem.ChargesViewHolder, IHeader<*>>{

    /**
     * Each option list is built once per item, and the same instance both fills its selector and
     * is handed to the popup, so both use the same key and label pairs.
     */
    private val lateCollectionOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(activity, R.array.lateCollectionChargesOptions)

    private val latePaymentOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(activity, R.array.latePaymentChargesOptions)

    private val groupFeesOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(activity, R.array.groupFeesOptions)

    /**
     * Substituted into the secondary hints whenever childName is null or blank; see
     * getFormattedText.
     */
    private val childPlaceholder = activity.getString(R.string.contracts_addEditCopy_editText_theChild)

    /**
     * Section header for this item; it stays null until setHeader is called.
     */
    private var header: IHeader<*>? = null
    override fun getHeader(): IHeader<*>? = header
    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int = R.layout.layout_contract_manage_charges_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ChargesAndPaymentsItem.ChargesViewHolder = ChargesViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ChargesAndPaymentsItem.ChargesViewHolder, position: Int, payloads: List<*>) {
        populate(jsonContract, holder.lateCollectionSelector, lateCollectionOptions)
        // The stored value is compared as a string, so a JSON true or "true" shows the details
        // field, while false, "false", JSON null or a missing key all take the else branch.
        if(jsonContract.get(holder.lateCollectionSelector.property)?.let { !it.isJsonNull && it.asString == true.toString() } == true) {
            holder.lateCollectionDetailsEdt.visibility=View.VISIBLE
            populate(jsonContract, holder.lateCollectionDetailsEdt)
        } else{
            holder.lateCollectionDetailsEdt.visibility=View.GONE
            clear(holder.lateCollectionDetailsEdt)
        }

        // Same show-or-hide rule as late collection, keyed on the late payment selector's
        // property.
        populate(jsonContract, holder.latePaymentSelector, latePaymentOptions)
        if(jsonContract.get(holder.latePaymentSelector.property)?.let { !it.isJsonNull && it.asString == true.toString() } == true) {
            holder.latePaymentDetailsEdt.visibility=View.VISIBLE
            populate(jsonContract, holder.latePaymentDetailsEdt)
        } else{
            holder.latePaymentDetailsEdt.visibility=View.GONE
            clear(holder.latePaymentDetailsEdt)
        }

        // Same rule again for group fees; unlike the other two pairs, this selector and its
        // details field get no secondary hint below.
        populate(jsonContract, holder.groupFeesSelector, groupFeesOptions)
        if(jsonContract.get(holder.groupFeesSelector.property)?.let { !it.isJsonNull && it.asString == true.toString() } == true) {
            holder.groupFeesDetailsEdt.visibility=View.VISIBLE
            populate(jsonContract, holder.groupFeesDetailsEdt)
        } else{
            holder.groupFeesDetailsEdt.visibility=View.GONE
            clear(holder.groupFeesDetailsEdt)
        }

        // Each hint string is formatted with the child's name, or with the placeholder when the
        // name is null or blank.
        holder.lateCollectionSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_lateCollection_android))
        holder.lateCollectionDetailsEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_lateCollectionDetails_android))
        holder.latePaymentSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_latePayment_android))
        holder.latePaymentDetailsEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_latePaymentDetails_android))

        // The picker callbacks are set again on every bind, so each one refers to the holder
        // currently bound to this item rather than to a recycled one.
        holder.lateCollectionSelector.setPickerMode {
            showSelectorPopup(
                lateCollectionOptions,
                R.string.contracts_addEditCopy_editText_yesNo,
                holder.lateCollectionSelector,
                this@ChargesAndPaymentsItem
            )
        }

        holder.latePaymentSelector.setPickerMode {
            showSelectorPopup(
                latePaymentOptions,
                R.string.contracts_addEditCopy_editText_yesNo,
                holder.latePaymentSelector,
                this@ChargesAndPaymentsItem
            )
        }

        holder.groupFeesSelector.setPickerMode {
            showSelectorPopup(
                groupFeesOptions,
                R.string.contracts_addEditCopy_editText_yesNo,
                holder.groupFeesSelector,
                this@ChargesAndPaymentsItem
            )
        }

        // Only the three details fields get the activity as their focus-lost listener; the
        // selectors change only through the popup.
        holder.lateCollectionDetailsEdt.setFocusLostListener(activity)
        holder.latePaymentDetailsEdt.setFocusLostListener(activity)
        holder.groupFeesDetailsEdt.setFocusLostListener(activity)
    }

    // Falls back to a generic child placeholder when no child name is known
    private fun getFormattedText(resId: Int): String = if(childName.isNullOrBlank()) activity.getString(resId, childPlaceholder) else activity.getString(resId, childName)

    /**
     * The six fields are looked up once, when the holder is created, and are then reused for
     * whichever item the adapter binds to it.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val lateCollectionSelector: TextInputField = view.findViewById<TextInputField>(R.id.charges_late_collection_selector)
        val lateCollectionDetailsEdt: TextInputField = view.findViewById<TextInputField>(R.id.charges_late_collection_details_edt)
        val latePaymentSelector: TextInputField = view.findViewById<TextInputField>(R.id.charges_late_payment_selector)
        val latePaymentDetailsEdt: TextInputField = view.findViewById<TextInputField>(R.id.charges_late_payment_details_edt)
        val groupFeesSelector: TextInputField = view.findViewById<TextInputField>(R.id.charges_group_fees_selector)
        val groupFeesDetailsEdt: TextInputField = view.findViewById<TextInputField>(R.id.charges_group_fees_edt)
    }
}
