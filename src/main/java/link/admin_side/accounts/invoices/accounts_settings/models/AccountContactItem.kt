/*
 * Shows one child's invoice contact, address and reference as an editable list row, with buttons
 * that copy either parent's details. The item owns a mutable ChildSetup: binding fills three text
 * fields from it, and each field writes its text back into that same ChildSetup when it loses
 * focus. A parent button overwrites contact and address, then asks the adapter to rebind this
 * position so the fields show the copied values. Two error flags on the item are drawn on each
 * bind and cleared by focus losses that leave a non-empty value.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.InvoiceParent
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.BaseButton

/**
 * childSetup is edited in place, so every change made by this row is seen by any other code
 * holding the same ChildSetup reference.
 */
class AccountContactItem(
    id: String,
    val childSetup: ChildSetup,
    val childName: String,
    val childLastName: String,
    val parents: List<InvoiceParent>,
) : AbstractItem<AccountContactItem.InvoiceContactVH>(id) {

    /**
     * The holder keeps the childSetup and childName it was built with; binding edits the
     * item's current childSetup and names its child in the hints.
     */
    class InvoiceContactVH(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        val childSetup: ChildSetup,
        val childName: String
    ) : BaseFlexibleViewHolder(view, adapter) {
        val contactEdt: TextInputField =
            view.findViewById<TextInputField>(R.id.child_setup_contact).apply {
                setSecondaryHint(
                    view.context.getString(
                        R.string.accountsSettings_edittext_invoiceContactDescription_android,
                        childName
                    )
                )
            }
        val addressEdt: TextInputField =
            view.findViewById<TextInputField>(R.id.child_setup_address).apply {
                setSecondaryHint(
                    view.context.getString(
                        R.string.accountsSettings_edittext_invoiceAddressDescription_android,
                        childName
                    )
                )
            }
        val referenceEdt: TextInputField =
            view.findViewById<TextInputField>(R.id.child_setup_reference).apply {
                setSecondaryHint(
                    view.context.getString(
                        R.string.accountsSettings_edittext_invoiceReferenceDescription_android,
                        childName
                    )
                )
                // Only the reference field switches the keyboard action to Done; contact and
                // address keep their default action.
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }

        /**
         * Labels are formatted with 1 and 2, matching the parents[0] and parents[1] copies made in
         * bindViewHolder.
         */
        val btnParent1: BaseButton =
            view.findViewById<BaseButton>(R.id.child_setup_parent1_btn).apply {
                text = context.getString(R.string.accountsSettings_btn_useDataParent_android, 1)
            }
        val btnParent2: BaseButton =
            view.findViewById<BaseButton>(R.id.child_setup_parent2_btn).apply {
                text = context.getString(R.string.accountsSettings_btn_useDataParent_android, 2)
            }

        val labelParent1: TextView = view.findViewById<TextView>(R.id.child_setup_parent1_descr)
            .apply { text = context.getString(R.string.generalSetup_item_parentDescription_android,1) }
        val labelParent2: TextView = view.findViewById<TextView>(R.id.child_setup_parent2_descr)
            .apply { text = context.getString(R.string.generalSetup_item_parentDescription_android,2) }
    }

    /**
     * Drawn as field errors on each bind; a focus loss that stores a non-empty value resets the
     * matching flag to false.
     */
    var isReferenceError = false
    var isContactError = false

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_info_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): InvoiceContactVH {
        // A recycled holder can later show a different item, so bindViewHolder reads this item's
        // own childSetup and childName rather than the holder's.
        return InvoiceContactVH(view, adapter, childSetup, childName)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty or null values show n/a, so the field then holds that text; a later focus loss
        // stores it as an empty value.
        val defaultText = holder.contentView.context.getString(R.string.n_a)
        // Hints are set again on every bind because the ones set at construction name the child of
        // whichever item created the holder.
        holder.contactEdt.setSecondaryHint(holder.contentView.context.getString(R.string.accountsSettings_edittext_invoiceContactDescription_android, childName))
        holder.addressEdt.setSecondaryHint(holder.contentView.context.getString(R.string.accountsSettings_edittext_invoiceAddressDescription_android, childName))
        holder.referenceEdt.setSecondaryHint(holder.contentView.context.getString(R.string.accountsSettings_edittext_invoiceReferenceDescription_android, childName))
        // Only a null value falls back to the n/a text; a non-null value is shown with its first
        // letter upper-cased, e.g. "office" shows as "Office", and that capitalized text is what a
        // later focus loss saves.
        holder.contactEdt.setText(childSetup.contact?.capitalize() ?: defaultText)
        holder.addressEdt.setText(childSetup.address?.capitalize() ?: defaultText)
        holder.referenceEdt.setText(childSetup.reference?.capitalize() ?: defaultText)

        // The error display comes only from the item's flags; the focus listeners below change the
        // flags but not the display, which updates on the next bind.
        holder.referenceEdt.setHasError(isReferenceError)
        holder.contactEdt.setHasError(isContactError)

        holder.contactEdt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                // A field still showing the n/a text, or with null text, is saved as an empty
                // string, so an untouched null contact shown as n/a is saved as empty, not null.
                childSetup.contact = view.text?.toString()?.takeIf { it != defaultText } ?: ""
                if (!childSetup.contact.isNullOrEmpty()) isContactError = false
            }
        })
        holder.addressEdt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                // Address has no error flag, so any value, including empty, is stored without
                // further checks.
                childSetup.address = view.text?.toString()?.takeIf { it != defaultText } ?: ""
            }
        })
        holder.referenceEdt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                childSetup.reference = view.text?.toString()?.takeIf { it != defaultText } ?: ""
                if (!childSetup.reference.isNullOrEmpty()) isReferenceError = false
            }
        })


        // Copies the first parent's contact and address but leaves the reference unchanged; with
        // no parents the click does nothing, and notifyItemChanged makes the adapter rebind this
        // row so the fields show the copied values.
        holder.btnParent1.setOnClickListener {
            if (parents.isNotEmpty()) {
                val parent = parents[0]
                childSetup.contact = parent.contact
                childSetup.address = parent.address
                adapter.notifyItemChanged(position)
            }
        }
        holder.btnParent2.setOnClickListener {
            // The second parent is used whenever at least two parents exist.
            if (parents.isNotEmpty() && parents.size >= 2) {
                val parent = parents[1]
                childSetup.contact = parent.contact
                childSetup.address = parent.address
                // Same rebind as the first button, again leaving the reference as it was.
                adapter.notifyItemChanged(position)
            }
        }
    }

}
