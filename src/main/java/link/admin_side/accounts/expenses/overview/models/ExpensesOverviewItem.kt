/*
 * Binds one month of the expenses overview into a shared left-avatar card. The title is the month
 * name and the subtitle is the month's total. The card status shows whether an ExpensesRecord
 * exists. Whether record is present decides the amount text, the status and which swipe actions
 * are wired. Taps are not handled here; they go out through the three constructor lambdas, always
 * keyed by monthNumber.
 */
package link.admin_side.accounts.expenses.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.babysdays.R
import link.general.models.Status
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class ExpensesOverviewItem(
    id: String,
    val monthNumber: Int,
    val monthName: String,
    val record: ExpensesRecord?,
    val currency: String,
    val onEditClicked: (Int, Boolean) -> Unit,
    val onDeleteClicked: (Int) -> Unit,
    val onMenuClicked: (Int, String, ExpensesRecord?) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val ctx = holder.contentView.context
        // There are three cases, e.g. with currency "£". A total of 12.5 gives "£12.50". A record
        // whose total is null, zero or negative gives "£0.00". No record gives the n_a string.
        // Digits follow the default locale.
        val toShow = record?.total.let {
            if (it != null && it > 0) {
                currency + String.format("%.2f", it)
            } else if (record != null) {
                String.format("%s%.2f", currency, 0.0f)
            } else {
                ctx.getString(R.string.n_a)
            }
        }
        holder.card.apply {
            title = monthName
            setLeftImageIcon(R.drawable.ic_additional_expenses)
            subTitle = ctx.getString(R.string.expensesOverview_item_amount) + " " + toShow
            setCardStatus(if (record != null) {
                Status.allOk
            } else {
                Status.notDefined
            })
            hideButton1()
            showButton2()
        }

        holder.btnMenu.setOnClickListener {
            onMenuClicked(monthNumber, monthName, record)
        }

        holder.card.setCardListener {
            onEditClicked(monthNumber, record != null)
        }

        // Both branches set both swipe buttons, so a recycled holder never keeps another month's
        // edit or delete action. Without a record, the delete listener is cleared.
        record?.let {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_edit) {
                onEditClicked(monthNumber, true)
            }
            holder.setListener(holder.swipeBtnDel) {
                onDeleteClicked(monthNumber)
            }
        } ?: run {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_add_btn) {
                onEditClicked(monthNumber, false)
            }
            holder.setListener(holder.swipeBtnDel, null)
        }
    }
}
