/*
 * A card row for one additional expense, showing its name and total in the given currency, with
 * edit, delete and menu actions. Each bind builds a CardInfo summary and passes it, together with
 * the expense, to whichever callback fires. isParent decides whether the swipe edit and delete
 * buttons get handlers. The card tap and the menu button are wired in both cases.
 */
package link.admin_side.accounts.invoices.manage.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.invoices.data.Invoice
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class SingleExpensesItem(
    id: String,
    val invoice: Invoice?,
    val expensesItem: AdditionalExpensesItem,
    private val isCharges: Boolean,
    private val currency: String,
    val onEditBtnClick: (AdditionalExpensesItem, CardInfo) -> Unit,
    val onDelBtnClick: (AdditionalExpensesItem, CardInfo) -> Unit,
    val onMenuBtnCllick: (AdditionalExpensesItem, CardInfo) -> Unit,
    val isParent: Boolean = false
) : BaseLeftAvatarCardListItem(id){

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        holder.apply {
            val context = contentView.context
            card.setLeftImageIcon(R.drawable.ic_additional_expenses)
            // A null name shows as an empty title, and a null amount is formatted as 0f.
            card.setTitle(expensesItem.name?.capitalize() ?: "")
            card.setSubTitle(
                context.getString(
                    R.string.invoices_createInvoice_item_total_android,
                    currency,
                    expensesItem.amount ?: 0f
                )
            )

            // Rebuilt on every bind and captured by each listener below, so all of this row's
            // callbacks get the same summary. It uses a different format string from the subtitle,
            // with the same currency and amount arguments.
            val cardInfo =
                CardInfo(
                    expensesItem.name?.capitalize() ?: "",
                    mutableListOf(
                        TitleValuePair(
                            R.string.invoices_createInvoice_item_total,
                            context.getString(
                                R.string.invoices_createInvoice_item_totalFormat_android,
                                currency,
                                expensesItem.amount ?: 0f
                            )
                        )
                    ),
                    R.drawable.ic_additional_expenses
                ).apply {
                    // Tagging with isCharges lets code that only receives the CardInfo tell a
                    // charge from a credit.
                    tag = isCharges
                }
            // Swipe edit/delete actions are disabled for parents
            if(isParent){
                setListener(swipeBtn2, null)
                setListener(swipeBtnDel, null)
            }else{
                setListener(swipeBtn2) {onEditBtnClick(expensesItem, cardInfo)}

                setListener(swipeBtnDel) {onDelBtnClick(expensesItem, cardInfo) }
            }
            // The card tap calls onEditBtnClick even when isParent is true.
            card.setCardListener  {onEditBtnClick(expensesItem, cardInfo) }
            btnMenu.setOnClickListener {onMenuBtnCllick(expensesItem, cardInfo) }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_single_expenses_item
    }


}
