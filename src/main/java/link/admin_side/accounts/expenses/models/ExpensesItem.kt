/*
 * Puts one expense record onto a shared card list item, either a journey or an ordinary expense,
 * and either recurring or one-off. The isJourney and isRecurring flags decide the layout, the left
 * icon, the rows in the card content and which swipe buttons get an icon and an action. The
 * mutable isJourneyInMiles flag switches the amount from a currency string to a bare number. Every
 * user action is passed to the supplied lambdas along with the expense record, so the item itself
 * keeps no state beyond these flags.
 */
package link.admin_side.accounts.expenses.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.expenses.data.ExpensesType
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter

class ExpensesItem(
    id: String,
    val header: BaseExpandableSpoilerItem,
    val expenses: AdditionalExpensesItem,
    val isRecurring: Boolean,
    val isJourney: Boolean,
    val currency: String,
    val onEditBtnClick: (AdditionalExpensesItem, Boolean) -> Unit,
    val onMenuBtnCllick: (AdditionalExpensesItem, CardInfo) -> Unit,
    val onDelBtnClick: (AdditionalExpensesItem, Boolean) -> Unit,
    val onUploadClicked: (AdditionalExpensesItem) -> Unit,
    val onViewReceiptClicked: (AdditionalExpensesItem) -> Unit
) :
    BaseLeftAvatarCardListItem(id) {

    /**
     * Read only inside bindViewHolder, so a change appears only after the item is bound again.
     */
    var isJourneyInMiles = false


    override fun getLayoutRes(): Int {
        return if (isJourney) R.layout.layout_expenses_journey_item else R.layout.layout_single_expenses_item
    }


    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int,
        payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context
        // A null name falls back to the n_a string; capitalize upper-cases only the first
        // character.
        val title = expenses.name?.capitalize() ?: context.getString(R.string.n_a)
        // In miles mode the amount is a bare two-decimal number, so 12.5 becomes "12.50" with no
        // currency; a null amount is shown as 0.
        val cost = if (isJourneyInMiles) String.format("%.2f", expenses.amount ?: 0f)
        else
            context.getString(
                R.string.invoices_createInvoice_item_totalFormat_android,
                currency,
                expenses.amount ?: 0f
            )
        if (isJourney) {
            holder.card.setLeftImageIcon(R.drawable.ic_car)
        } else {
            holder.card.hideLeftImage()
        }
        holder.card.setTitle(title)

        // The "miles" label needs both flags; otherwise the generic cost label is used.
        if (isJourney && isJourneyInMiles) {
            holder.card.setSubTitle(context.getString(R.string.monthlyExpensesEdit_edittext_miles) + " " + cost)
        } else {
            holder.card.setSubTitle(context.getString(R.string.invoices_createInvoice_additionalCharges_adapterItem_cost) + " " + cost)
        }

        // The status is allOk when at least one photo is attached; a null or empty photo list
        // gives notDefined.
        holder.card.setCardStatus(if (expenses.addedPhotos?.isNotEmpty() == true) Status.allOk else Status.notDefined)

        // setting up card content; recurring items always show the cost title
        val costTitle = if (isJourneyInMiles && !isRecurring) R.string.monthlyExpensesEdit_edittext_miles else {
            R.string.invoices_createInvoice_additionalCharges_adapterItem_cost
        }
        // The cost row always comes first; a date row is added after it only for one-off expenses.
        val card: MutableList<TitleValuePair> = mutableListOf(
            TitleValuePair(costTitle, cost)
        )
        if (!isRecurring) {
            card.add(
                TitleValuePair(
                    R.string.recurringMonthlyExpenses_edittext_date,
                    DateTimeFormatter.getDateConverted(expenses.date)
                )
            )
        }
        val iconId = if (isJourney) R.drawable.ic_car else {
            ExpensesType.getIconForType(expenses.type)
        }
        val cardContent = CardInfo(title, card, iconId)
        // The tag is true for recurring or journey cards; it travels with cardContent to the menu
        // callback.
        cardContent.tag = isRecurring || isJourney
        // Edit is always available; isJourney is forwarded so the handler can tell journeys from
        // ordinary expenses.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_edit) {
            onEditBtnClick(expenses, isJourney)
        }

        // Uploading a receipt is offered only for one-off, non-journey expenses; other cards get a
        // null icon and no action.
        if (isJourney || isRecurring) {
            holder.setListener(holder.swipeBtn2, null)
        } else {
            holder.setListener(holder.swipeBtn2, R.drawable.ic_upload_photo) {
                onUploadClicked(expenses)
            }
        }

        if (isJourney || isRecurring) {
            holder.setListener(holder.swipeBtn3, null)
        } else {
            // Viewing receipts additionally needs at least one attached photo.
            if (expenses.addedPhotos?.isNotEmpty() == true) {
                holder.setListener(holder.swipeBtn3, R.drawable.ic_photos_general) {
                    onViewReceiptClicked(expenses)
                }
            } else {
                holder.setListener(holder.swipeBtn3, null)
            }
        }

        holder.setListener(holder.swipeBtnDel) { onDelBtnClick(expenses, isJourney) }
        // Tapping the card body does the same as the edit swipe button.
        holder.card.setCardListener { onEditBtnClick(expenses, isJourney) }
        holder.btnMenu.setOnClickListener { onMenuBtnCllick(expenses, cardContent) }
    }
}
