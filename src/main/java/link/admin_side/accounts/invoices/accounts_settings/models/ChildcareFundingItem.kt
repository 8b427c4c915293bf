/*
 * Binds the funding section of a child's setup: a checkbox for whether funding is used, a
 * funding-type selector and an EYPP checkbox, all read from and written to one ChildSetup. Each
 * bind derives flags from fundedStatus and fundedType and sets visibility and text from them. The
 * two checkbox listeners change the ChildSetup and call notifyItemChanged, so the next bind
 * redraws the section from the new values. Picking a funding type is left to the
 * onFundingTypeClicked callback, which runs when the selector is tapped.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.appcompat.widget.AppCompatCheckBox

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.FundingType
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

class ChildcareFundingItem(
    id: String,
    val accountObject: ChildSetup,
    private val onFundingTypeClicked: () -> Unit
    ) : AbstractItem<ChildcareFundingItem.InvoiceContactVH>(id) {

    //The layout to be used for this type of item
    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_funding_item
    }

    //The ViewHolder used for this type of item
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {

        val ctx = holder.contentView.context
        // Comparing with true makes a null fundedStatus count as not funded, which hides the
        // wrapper.
        val isFunded = accountObject.fundedStatus == true
        // Flags are matched against FundingType apiKey strings; isThreeYear is true only for the
        // two_year key, while isFiveYear covers both three_year and eypp. For example, a
        // fundedType equal to the eypp key sets isFiveYear and isEypp, so the EYPP box shows
        // checked and the selector shows the three_year helper text.
        val isThreeYear = FundingType.two_year.apiKey == accountObject.fundedType
        val isFiveYear = FundingType.three_year.apiKey == accountObject.fundedType ||
                FundingType.eypp.apiKey == accountObject.fundedType
        val isEypp = FundingType.eypp.apiKey == accountObject.fundedType

        holder.useFundingChk.setChecked(isFunded)
        holder.wrapper.visibility = if(isFunded) VISIBLE else GONE
        // Any other fundedType, including null, leaves the selector blank.
        holder.fundingSelector.text = when {
            isThreeYear -> ctx.getString(FundingType.two_year.helperRes)
            isFiveYear -> ctx.getString(FundingType.three_year.helperRes)
            isEypp -> ctx.getString(FundingType.three_year.helperRes)
            else -> ""
        }

        holder.rateEyppChk.visibility =  if(isFiveYear || isEypp) VISIBLE else GONE
        holder.rateEyppChk.setChecked(isEypp)

        // Listeners are set again on every bind, replacing the previous ones, and capture this
        // item's accountObject and the position at bind time.
        holder.useFundingChk.setOnClickListener {
            val checked = (it as AppCompatCheckBox).isChecked
            accountObject.fundedStatus = checked
            adapter.notifyItemChanged(position)
        }

        holder.rateEyppChk.setOnClickListener {
            val isChecked = (it as AppCompatCheckBox).isChecked
            // Unchecking EYPP falls back to the three_year key instead of clearing the type, so
            // the box stays visible after the rebind.
            accountObject.fundedType = if(isChecked) FundingType.eypp.apiKey else FundingType.three_year.apiKey
            adapter.notifyItemChanged(position)
        }

        // The selector works as a picker, and a tap is handed to onFundingTypeClicked.
        holder.fundingSelector.setPickerMode { onFundingTypeClicked() }

    }


    //The items ViewHolder
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {
        val useFundingChk = view.findViewById(R.id.setup_use_funding_chk) as RightCheckboxSpoiler
        val fundingSelector = view.findViewById(R.id.setup_funding_received_selector) as TextInputField
        val wrapper = view.findViewById(R.id.setup_funding_fields_wrapper) as View
        val rateEyppChk = (view.findViewById(R.id.setup_funding_rates_eypp_chk) as RightCheckboxSpoiler)
            .apply { enable() }
    }
}
