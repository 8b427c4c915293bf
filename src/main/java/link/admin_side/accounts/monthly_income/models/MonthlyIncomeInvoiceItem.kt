/*
 * Renders one child's invoice as a swipeable card in the monthly income list, and supplies
 * comparators for ordering those cards. On each bind, bindViewHolder turns the optional invoice
 * into display strings (period, total, completion and status) and a colour with a card status. It
 * writes them to the card and packs them into a CardInfo that the menu button and the card tap
 * hand to the menu callback. The swipe buttons are routed to the supplied callbacks only when an
 * invoice exists, and selection state is shared between isChecked and the invoice's isSelected
 * flag.
 */
package link.admin_side.accounts.monthly_income.models

import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

/**
 * Every callback receives the nullable invoice as it is. getIsSelectionMode is polled on each bind
 * rather than stored, so a mode switch shows up once the list rebinds.
 */
class MonthlyIncomeInvoiceItem(
    id: String,
    private val child: BaseChild<*>,
    val invoice: Invoice?,
    private val currency: String?,
    private val onMenuClicked: (Invoice?, CardInfo) -> Unit,
    private val onCompleteClicked: (Invoice?) -> Unit,
    private val onConfirmPaimentClicked: (Invoice?) -> Unit,
    private val onSendEmailClicked: (Invoice?) -> Unit,
    private val getIsSelectionMode: () -> Boolean
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Checkbox state for selection mode. It is overwritten from invoice.isSelected on every bind
     * in that mode, so it follows the invoice rather than the recycled view.
     */
    var isChecked = false

    companion object {
        /**
         * Picks a comparator by the string resource id held in sortingType.id. Name orders compare
         * first or last name ignoring case, and any id not listed falls back to first name
         * ascending.
         */
        fun getComparator(sortingType: SortingType): Comparator<MonthlyIncomeInvoiceItem> {
            val comparator =
                when (sortingType.id) {
                    R.string.helper_firstNameAsc -> Comparator<MonthlyIncomeInvoiceItem> { item1, item2 ->
                        item1.child.firstName.compareTo(
                            item2.child.firstName,
                            ignoreCase = true
                        )
                    }

                    R.string.helper_firstNameDesc -> Comparator<MonthlyIncomeInvoiceItem> { item1, item2 ->
                        item2.child.firstName.compareTo(
                            item1.child.firstName,
                            ignoreCase = true
                        )
                    }

                    R.string.helper_lastNameAsc -> Comparator<MonthlyIncomeInvoiceItem> { item1, item2 ->
                        item1.child.lastName.compareTo(
                            item2.child.lastName,
                            ignoreCase = true
                        )
                    }

                    R.string.helper_lastNameDesc -> Comparator<MonthlyIncomeInvoiceItem> { item1, item2 ->
                        item2.child.lastName.compareTo(
                            item1.child.lastName,
                            ignoreCase = true
                        )
                    }

                    R.string.helper_ageAsc -> Comparator<MonthlyIncomeInvoiceItem> { item1, item2 ->
                        val age1 = DateUtils.getAgeInMillis(item1.child.birth)
                        val age2 = DateUtils.getAgeInMillis(item2.child.birth)
                        // The comparison is negated, so ageAsc puts the latest birth in millis
                        // first, and ageDesc below sorts the earliest first.
                        age1.compareTo(age2) * -1
                    }

                    // Plain ascending order of getAgeInMillis, the reverse of the negated
                    // comparison in the ageAsc branch.
                    R.string.helper_ageDesc -> compareBy<MonthlyIncomeInvoiceItem> {
                        DateUtils.getAgeInMillis(
                            it.child.birth
                        )
                    }

                    else -> Comparator<MonthlyIncomeInvoiceItem> { item1, item2 ->
                        item1.child.firstName.compareTo(
                            item2.child.firstName,
                            ignoreCase = true
                        )
                    }
                }
            return comparator
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Fallback text shown for any value that is missing or cannot be mapped.
        val context = holder.contentView.context
        val dash = context.getString(R.string.n_a)

        // The period text depends on the invoice type string matched against InvoiceType names.
        // Monthly shows the first dateRange entry as month and year, weekly joins two dates with a
        // dash, and termly joins them with "to". A null invoice, a null range or an unknown type
        // gives the fallback.
        val dateString =
            when {
                invoice?.type == InvoiceType.monthly.name -> {
                    val monthFull = invoice?.dateRange?.get(0)
                    monthFull?.let { DateTimeFormatter.getMonthFullYearFormatted(it) } ?: dash
                }

                invoice?.type == InvoiceType.weekly.name -> {
                    val dates = invoice?.dateRange
                    if (dates == null) dash
                    else {

                        // Reads indexes 0 and 1, so a weekly or termly dateRange needs at least
                        // two entries; a shorter list throws IndexOutOfBoundsException.
                        val date1 = DateTimeFormatter.getDateConverted(dates[0])
                        val date2 = DateTimeFormatter.getDateConverted(dates[1])
                        "$date1 - $date2"
                    }
                }

                invoice?.type == InvoiceType.termly.name -> {
                    val dates = invoice?.dateRange
                    if (dates == null) dash
                    else {

                        val date1 = DateTimeFormatter.getDateConverted(dates[0])
                        val date2 = DateTimeFormatter.getDateConverted(dates[1])
                        "$date1 to $date2"
                    }
                }
                else -> dash
            }


        // A null complete flag shows the fallback, not "no".
        val complete = invoice?.complete?.let { isComplete ->
            if (isComplete) {
                context.getString(R.string.word_yes)
            } else {
                context.getString(R.string.word_no)
            }
        } ?: dash

        // The label matches pending by its apiVal, while every other status is looked up by enum
        // name. A value matching no name shows the fallback through stringRes ?: n_a.
        val status = invoice?.status?.let { statusValue ->
            if (statusValue == InvoiceStatus.pending.apiVal) {
                context.getString(R.string.word_confirm)
            } else {
                val invoiceStatus =
                    InvoiceStatus.values().firstOrNull { it.name == statusValue }
                context.getString(invoiceStatus?.stringRes ?: R.string.n_a)
            }
        } ?: dash

        // Completion decides first: an incomplete invoice, or one with unknown completion, always
        // gets the neutral theme ink and notDefined whatever its status. Only a complete invoice
        // is coloured by status name; for example, complete with status "paid" gives status_green
        // and allOk.
        val (statusColor, cardStatus) =
            if (invoice?.complete == null || invoice?.complete == false)
                ImageUtils.getThemeColor(holder.contentView, R.attr._Ink_primary_54) to Status.notDefined
            else invoice?.status.let {
                when (it) {
                    InvoiceStatus.unpaid.name ->
                        ContextCompat.getColor(
                            holder.contentView.context,
                            R.color.status_red
                        ) to Status.alert

                    InvoiceStatus.pending.name ->
                        ContextCompat.getColor(
                            holder.contentView.context,
                            R.color.body_temp_cool
                        ) to Status.confirm

                    InvoiceStatus.paid.name ->
                        ContextCompat.getColor(
                            holder.contentView.context,
                            R.color.status_green
                        ) to Status.allOk

                    else -> ImageUtils.getThemeColor(
                        holder.contentView,
                        R.attr._Ink_primary_54
                    ) to Status.notDefined
                }
            }

        // With currency "£" and sum 12.5 this gives "£12.50" in an English locale. A missing
        // invoice or sum prints 0.00.
        val total = String.format("%s%.2f", currency, invoice?.sum ?: 0f)

        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.fullName)
        holder.card.setSubTitle(dateString)
        holder.card.setCardStatus(cardStatus)

        // The same strings feed the card summary and this detail payload; the status row also
        // carries statusColor.
        val cardInfo = CardInfo(title = child.fullName).apply {
            avatarIconRes = R.drawable.ic_children
            pairs = mutableListOf(
                TitleValuePair(R.string.age, child.getAgeFormatted(holder.contentView.context)),
                TitleValuePair(R.string.generalSetupEdit_item_period, dateString),
                TitleValuePair(R.string.monthlyIncome_overview_item_total, total),
                TitleValuePair(R.string.invoices_createInvoice_item_complete, complete),
                TitleValuePair(R.string.generalSetupEdit_item_status, status, statusColor)
            )
        }

        // Wired even without an invoice, so the menu callback can receive null together with the
        // card info.
        holder.btnMenu.setOnClickListener { onMenuClicked.invoke(invoice, cardInfo) }

        invoice?.let {
            // The completion swipe icon reflects the current complete flag; each action captures
            // this item's invoice.
            val startIcon = if (it.complete == true) R.drawable.ic_completed_y
            else R.drawable.ic_completed_n
            holder.setListener(holder.swipeBtn1, startIcon) {
                onCompleteClicked.invoke(invoice)
            }
            holder.setListener(holder.swipeBtn2, R.drawable.ic_wallet) {
                onConfirmPaimentClicked.invoke(invoice)
            }
            holder.setListener(holder.swipeBtn3, R.drawable.ic_quickmessage) {
                onSendEmailClicked.invoke(invoice)
            }
            holder.card.setCardListener { onMenuClicked.invoke(invoice, cardInfo) }
        } ?: run {
            // With no invoice, each swipe button and the card tap are set with null handlers in
            // place of the invoice actions.
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.card.setCardListener(null)
        }

        if (getIsSelectionMode.invoke()) {
            // Restores the tick from the invoice on each bind; a null invoice shows unticked.
            isChecked = invoice?.isSelected ?: false
            holder.card.button3View.setChecked(isChecked)
            holder.card.showButton3()
            // A tap flips the field, the checkbox and the invoice's isSelected together; with a
            // null invoice only the field and checkbox change.
            holder.card.button3View.setOnClickListener {
                isChecked = !isChecked
                holder.card.button3View.setChecked(isChecked)
                invoice?.isSelected = isChecked
            }
        } else {
            // Outside selection mode the checkbox is hidden, and isChecked keeps its last value.
            holder.card.hideButton3()
        }
    }
}
