/*
 * Puts one child's food expense total onto a card list item with the child's avatar. The icon on
 * the first swipe button comes from the child's invoice info. That button and a card tap both call
 * onChildClicked with the same meal and invoice data, and the menu button also passes the child.
 */
package link.admin_side.accounts.expenses.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.expenses.data.ExpensesChildMeals
import link.admin_side.accounts.expenses.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceType
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class FoodExpensesItem(id: String?,
                       val child: BaseChild<BaseRoom>,
                       val invoicesInfo: InvoiceInfo?,
                       val foodExpenses: ExpensesChildMeals?,
                       val currency: String,
                       val onMenuClicked: (BaseChild<BaseRoom>, ExpensesChildMeals?, InvoiceInfo?) -> Unit,
                       val onChildClicked: (ExpensesChildMeals?, InvoiceInfo?) -> Unit) : BaseLeftAvatarCardListItem(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val context = holder.contentView.context
        // A missing meal record or total is formatted as 0 in the given currency.
        val cost = context.getString(R.string.amountFormat_android,
            currency, foodExpenses?.total ?: 0f)

        holder.card.apply {
            setTitle(child.fullName)
            loadAvatar(child.image)
            setSubTitle("${context.getString(R.string.monthlyExpensesEdit_item_total)} $cost")
            hideButton1()
            showButton2()
        }
        holder.btnMenu.setOnClickListener {
            onMenuClicked(child, foodExpenses, invoicesInfo)
        }

        // A null invoice info or an empty type gives the wrench icon. The monthly type gives edit
        // if any invoice ids exist and invoicing if not. Any other type gives copy. For example, a
        // monthly type with no ids shows the invoicing icon.
        val iconId = when {
            invoicesInfo?.type.isNullOrEmpty() -> R.drawable.ic_wrench

            InvoiceType.monthly.name == invoicesInfo?.type -> {

                if (invoicesInfo?.invoicesIds?.isNotEmpty() == true) R.drawable.ic_edit
                else R.drawable.ic_invoicing
            }

            else -> R.drawable.ic_copy
        }
        holder.apply {
            setListener(holder.swipeBtn1, iconId) { onChildClicked(foodExpenses, invoicesInfo) }
            card.setCardListener { onChildClicked(foodExpenses, invoicesInfo) }
        }
    }
}
