/*
 * Shows one additional expense as a swipeable card row in a FlexibleAdapter list, styled as a
 * charge or a voucher by isCharges, and passes user actions back to the screen through the three
 * callbacks. bindViewHolder fills the card's icon, title and amount subtitle, then builds a
 * CardInfo summary that is handed unchanged to the edit and menu callbacks, so the receiver can
 * show the same details without formatting them again.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class ExpensesItem(
    id: String,
    val voucher: AdditionalExpensesItem,
    val isCharges: Boolean,
    val currency: String,
    val onEditBtnClick: (AdditionalExpensesItem, CardInfo, isCharges: Boolean) -> Unit,
    val onMenuBtnCllick: (AdditionalExpensesItem, CardInfo) -> Unit,
    val onDelBtnClick: (AdditionalExpensesItem, Boolean) -> Unit

) : BaseLeftAvatarCardListItem(id) {

    override fun getLayoutRes(): Int  = R.layout.layout_single_expenses_item

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        val nA = context.getString(R.string.n_a)
        // A null amount is formatted as 0, so the subtitle and the summary always show a number
        // next to the currency.
        val totalAmount = context.getString(
            R.string.invoices_createInvoice_item_totalFormat_android,
            currency,
            voucher.amount ?: 0f
        )


        val icon = if (isCharges) R.drawable.ic_additional_charges else R.drawable.ic_voucher
        holder.card.setLeftImageIcon(icon)
        holder.card.setTitle(voucher.name?.capitalize() ?: "")
        holder.card.setSubTitle(context.getString(R.string.accountsSettings_edittext_amount) + " " + totalAmount)

        // A charge gets only the amount row; a voucher also gets a frequency row from its type,
        // falling back to the n/a string when type is null.
        val cardInfo = CardInfo(
            voucher.name?.capitalize() ?: "",
            if (isCharges) mutableListOf(
                TitleValuePair(R.string.accountsSettings_edittext_amount, totalAmount),
            ) else mutableListOf(
                TitleValuePair(R.string.accountsSettings_edittext_amount, totalAmount),
                TitleValuePair(R.string.accountsSettings_edittext_frequency, voucher.type?.capitalize() ?: nA),
            ),
            icon
        )
        // The tag carries the charge or voucher flag inside CardInfo for code that gets only the
        // summary, such as the menu callback.
        cardInfo.tag = isCharges
        holder.setListener(holder.swipeBtn2, View.OnClickListener { onEditBtnClick(voucher, cardInfo, isCharges)})
        holder.setListener(holder.swipeBtnDel, View.OnClickListener { onDelBtnClick(voucher, isCharges)})
        // Tapping the card does the same as the edit swipe button, so both paths give the caller
        // identical arguments.
        holder.card.setCardListener(CellClickListener {
            onEditBtnClick(voucher, cardInfo, isCharges)
        })

        holder.btnMenu.setOnClickListener {
            onMenuBtnCllick(voucher, cardInfo)
        }
    }
}
