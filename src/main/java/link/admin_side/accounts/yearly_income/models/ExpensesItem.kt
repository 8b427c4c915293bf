/*
 * Shows one additional-expenses category as a card in a FlexibleAdapter list. bindViewHolder fills
 * the card's title, icon and total subtitle from the category and amount, then wires three touch
 * targets. The menu button passes the category and a CardInfo summary to the
 * SwipeCardButtonsListener. Tapping the card and pressing the first swipe button both call
 * onIncomeItemClicked with the category, type code 5 and null.
 */
package link.admin_side.accounts.yearly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.admin_side.accounts.expenses.data.ExpensesType
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class ExpensesItem(
    id: String,
    private val expensesType: ExpensesType,
    private val amount: Float,
    private val currency: String,
    private val listener: SwipeCardButtonsListener<Serializable>,
    private val onIncomeItemClicked: (Serializable, Int, Serializable?) -> Unit
) :
    BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context
        // The currency is prefixed with no space and the amount is rounded to two decimals, so "£"
        // and 12.5 give "£12.50". The decimal separator follows the default locale.
        val amountStr = "%s%.2f".format(currency, amount)

        holder.card.setTitle(expensesType.stringRes)
        holder.card.titleTv.setTextColor(ImageUtils.getThemeColor(holder.card, R.attr._Spoiler_text))
        holder.card.setLeftImageIcon(R.drawable.ic_additional_expenses)
        holder.card.setSubTitle(context.getString(R.string.yearlyIncomeOverview_item_total) + " " + amountStr)

        // Rebuilt on every bind, so the menu listener receives a summary that matches the values
        // just drawn on this card.
        val info = CardInfo(context.getString(expensesType.stringRes),
            mutableListOf(
                TitleValuePair(R.string.yearlyIncomeOverview_item_total, amountStr),
            ), R.drawable.ic_additional_expenses)
        // 5 identifies the additional expenses item type
        info.tag = 5

        holder.card.showButton2()
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(expensesType, info,position)
        }
        // The card tap and the swipe button make the same call, so both lead to the same action
        // for this category.
        holder.card.setCardListener {
            onIncomeItemClicked.invoke(expensesType,5,null)
        }
        holder.setListener(holder.swipeBtn1) {
            onIncomeItemClicked.invoke(expensesType,5,null)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_accounts_additional_expenses_item
    }
}
