/*
 * Shows a business's company name, address, phone and email in four input fields of a list row and
 * writes edits back into a GeneralSetupData. Binding fills each field from the data and shows the
 * n/a string where a value is null. Each field's focus-lost listener stores the field's text
 * through savedValue. The listeners are created once per holder, but they read the holder's
 * setupObject when they fire, so after a rebind they write into the newly bound item's data.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.View
import android.view.inputmethod.EditorInfo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The item and its holder share one GeneralSetupData, set again on each bind, so edits change
 * the bound item's object directly.
 */
class ContactItem(id: String, val setupObject: GeneralSetupData) : AbstractItem<ContactItem.InvoiceContactVH>(id) {

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_invoice_info_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): InvoiceContactVH {
        // The holder starts with this item's data, and bindViewHolder replaces it when a recycled
        // holder shows another item.
        return InvoiceContactVH(view, adapter, setupObject)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without this, edits on a recycled holder would be written into the data of the item it
        // showed before.
        holder.setupObject = setupObject
        // Placeholder for null values; savedValue compares against this same string so an
        // untouched placeholder is not saved as text.
        val string = holder.contentView.context.getString(R.string.n_a)
        // Capitalizing changes what is saved too: "acme" shows as "Acme", and once focus leaves
        // the field, businessName becomes "Acme".
        holder.companyEdt.setText(setupObject.businessName?.capitalize() ?: string)
        holder.addressEdt.setText(setupObject.businessAddress?.capitalize() ?: string)
        holder.phoneEdt.setText(setupObject.telephoneNumber ?: string)
        holder.emailEdt.setText(setupObject.emailAddress ?: string)
    }

    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, var setupObject: GeneralSetupData): BaseFlexibleViewHolder(view, adapter) {

        val companyEdt: TextInputField = view.findViewById<TextInputField>(R.id.bookkeeping_general_settings_company).apply {
            setFocusLostListener(object: TextInputField.FocusListener{
                // Reads setupObject when focus is lost rather than when the holder is built, so it
                // follows rebinds.
                override fun onFocusLost(view: TextInputField) {
                    //Save
                    this@InvoiceContactVH.setupObject.businessName = view.savedValue(this@InvoiceContactVH.setupObject.businessName)
                }
            })
        }

        val addressEdt: TextInputField = view.findViewById<TextInputField>(R.id.bookkeeping_general_settings_address).apply {
            setFocusLostListener(object: TextInputField.FocusListener{
                override fun onFocusLost(view: TextInputField) {
                    //Save
                    this@InvoiceContactVH.setupObject.businessAddress = view.savedValue(this@InvoiceContactVH.setupObject.businessAddress)
                }
            })
        }

        val phoneEdt: TextInputField = view.findViewById<TextInputField>(R.id.bookkeeping_general_settings_phone).apply {
            setFocusLostListener(object: TextInputField.FocusListener{
                override fun onFocusLost(view: TextInputField) {
                    //Save
                    this@InvoiceContactVH.setupObject.telephoneNumber = view.savedValue(this@InvoiceContactVH.setupObject.telephoneNumber)
                }
            })
        }

        val emailEdt: TextInputField = view.findViewById<TextInputField>(R.id.bookkeeping_general_settings_email).apply {
            // Asks the keyboard for a Done action on the email field instead of a next-field
            // action.
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            setFocusLostListener(object: TextInputField.FocusListener{
                override fun onFocusLost(view: TextInputField) {
                    //Save
                    this@InvoiceContactVH.setupObject.emailAddress = view.savedValue(this@InvoiceContactVH.setupObject.emailAddress)
                }
            })
        }

    }
}

/**
 * Returns the field's text, or keeps a missing value missing when the field still shows the n/a text.
 */
private fun TextInputField.savedValue(current: String?): String? {
    // Null text counts as empty, so a cleared field saves "" rather than null.
    val value = text?.toString() ?: ""
    // Example: with businessName null and the field still showing n/a, null is kept. With
    // businessName "Acme" and n/a typed in, the n/a text itself is saved.
    return if (current == null && value == context.getString(R.string.n_a)) null else value
}
