/*
 * Turns one child with invoice relationships into a swipeable list card. bindViewHolder derives
 * three things from the child's setup type and last invoice: a period text, an amount string and a
 * card status. It then wires the menu button, card tap and two swipe buttons to the listener.
 * filter uses the same setup type and last invoice to decide which filter category an item passes.
 * The companion builds a comparator chosen by a sorting type's string resource id.
 */
package link.parent_side.invoices.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale
import link.admin_side.accounts.invoices.data.InvoiceRelationships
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
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils

/**
 * Each item wraps one child. The currency string is placed before the amount text. For each button
 * press the listener receives the child, a CardInfo built during binding, and the bound adapter
 * position.
 */
class InvoicingOverviewItem(
    id: String?,
    val child: BaseChild<InvoiceRelationships>,
    private val currency: String,
    val listener: SwipeCardButtonsListener<BaseChild<InvoiceRelationships>>
) :
    BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context
        val chid: BaseChild<InvoiceRelationships> = child
        val lastInvoice = chid.relationships.lastInvoice
        val childSetupShort = chid.relationships.childSetupShort
        val type = childSetupShort?.type

        // The period text depends on the setup type. Monthly shows the month and year of the range
        // start. Weekly shows the start and end dates joined by a dash. Termly shows the start day
        // with a suffix, then "to" and the end date. Any other type, a missing invoice or a
        // missing range falls back to the n/a string.
        val invoicingPeriod = when {
            type == InvoiceType.monthly.name -> {
                lastInvoice?.dateRange?.get(0)
                    ?.let { DateTimeFormatter.getMonthFullYearFormatted(it) }
                    ?: context.getString(R.string.n_a)
            }
            type == InvoiceType.weekly.name -> {
                lastInvoice?.dateRange?.let {
                    "${DateTimeFormatter.getDateConverted(it[0])} - ${
                        DateTimeFormatter.getDateConverted(
                            it[1]
                        )
                    }"
                } ?: context.getString(R.string.n_a)
            }
            type == InvoiceType.termly.name -> {
                lastInvoice?.dateRange?.let {
                    "${DateTimeFormatter.getDayWithSuffixConverted(it[0])} to ${
                        DateTimeFormatter.getDateConverted(
                            it[1]
                        )
                    }"
                } ?: context.getString(R.string.n_a)
            }
            else -> context.getString(R.string.n_a)
        }

        // An absent or empty setup type means the child still needs invoice settings. This flag
        // then overrides the invoice status, the subtitle and the status icon below.
        val needsSetup = type.isNullOrEmpty()

        val cardStatus = if (needsSetup) {
            Status.alert
        } else {
            // Status strings map unpaid to alert, pending to confirm and paid to allOk. Null or
            // unrecognised values become notDefined.
            when (lastInvoice?.status) {
                InvoiceStatus.unpaid.name -> {
                    Status.alert
                }
                InvoiceStatus.pending.name -> {
                    Status.confirm
                }
                InvoiceStatus.paid.name -> {
                    Status.allOk
                }
                else -> {
                    Status.notDefined
                }
            }
        }

        val invoiceAmount = lastInvoice?.sum ?: 0.00f
        // Two decimals follow the currency directly with no space. For example, currency "$" and
        // sum 12.5 give "$12.50". A missing invoice or sum reads as 0.00.
        val invoiceAmountStr = "%s%.2f".format(currency, invoiceAmount)
        val subtitle =
            if (needsSetup) context.getString(R.string.invoices_overview_item_needSetupSettings)
            else "${context.getString(R.string.parent_book_invoices_item_last_invoice)} $invoicingPeriod"

        holder.card.title = chid.fullName
        holder.card.loadAvatar(chid.image)
        holder.card.subTitle = subtitle
        holder.card.setCardStatus(cardStatus)
        // CardInfo bundles the avatar, name, period and amount passed to every listener callback,
        // so callbacks see the same values the card shows.
        val cardInfo = CardInfo()
        cardInfo.avatarUrl = chid.image
        cardInfo.title = chid.fullName
        cardInfo.pairs = mutableListOf(
            TitleValuePair(
                R.string.parent_book_invoices_item_last_invoice,
                invoicingPeriod
            ),
            TitleValuePair(R.string.parent_book_invoices_item_amount, invoiceAmountStr)
        )

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(
                child,
                cardInfo,
                position
            )
        }
        // A null invoice, or an id that is null or 0, counts as no invoice. Card taps and both
        // swipe buttons are then cleared, so no invoice callback can fire for this card.
        if (lastInvoice == null || lastInvoice.id == null || lastInvoice.id == 0L) {
            holder.card.setCardListener(null)
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        } else {
            // Tapping the card fires the same callback as the first swipe button.
            holder.card.setCardListener {
                listener.onSwipeBtn1Clicked(
                    child,
                    cardInfo,
                    position
                )
            }
            holder.setListener(
                holder.swipeBtn1
            ) {
                listener.onSwipeBtn1Clicked(
                    child,
                    cardInfo,
                    position
                )
            }
            // The second swipe button, shown with a wallet icon, is offered only when the status
            // is null or unpaid. Pending, paid or any other status leaves it without an action.
            if (lastInvoice.status != null && lastInvoice.status != InvoiceStatus.unpaid.name) {
                holder.setListener(holder.swipeBtn2, null)
            } else {
                holder.setListener(holder.swipeBtn2, R.drawable.ic_wallet) {
                    listener.onSwipeBtn2Clicked(
                        child,
                        cardInfo,
                        position
                    )
                }
            }
        }

        // Children needing setup get a red wrench status icon; for everyone else the status layout
        // is hidden.
        if (needsSetup) {
            holder.card.setStatusIcon(R.drawable.ic_wrench, R.color.status_red)
        } else {
            holder.card.hideStatusLayout()
        }
    }

    // The constraint has the form "<name filter>&filter_by:<filter string resource id>"
    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint lets every item through.
        if (constraint.isNullOrEmpty()) return true
        val split = constraint.split("&filter_by:")
        val filterString = split[0]
        // Without a filter_by part, filterBy is 0, which matches no filter resource and lands in
        // the name-only branch. For example, "ann&filter_by:<id of filter_withInvoices>" splits
        // into "ann" and that id.
        val filterBy = if (split.size == 2) split[1].toInt() else 0
        val childName: String? = title
        // Empty filter text matches every name. Otherwise the lowercased title must contain the
        // filter text, and a null or empty title fails.
        val nameMatches: Boolean =
            filterString.isEmpty() || !childName.isNullOrEmpty() && childName.lowercase(
                Locale.getDefault()
            ).contains(
                filterString
            )
        val setupType = this.child.relationships?.childSetupShort?.type
        val invoice = this.child.relationships?.lastInvoice
        val isComplete = !setupType.isNullOrEmpty()

        // Each named category also requires a name match. When its condition fails, the method
        // returns false rather than falling back to the name-only test.
        when (filterBy) {
            R.string.filter_requiringSetup -> {
                if (!isComplete && nameMatches) {
                    return true
                }
            }
            R.string.filter_withInvoices -> {
                // Only an id of exactly 0 is excluded here; a present invoice with any other id
                // passes.
                if (invoice != null && invoice.id != 0L && nameMatches) {
                    return true
                }
            }
            R.string.filter_withoutInvoices -> {
                // This also requires a completed setup, so children still awaiting setup are never
                // listed as lacking invoices.
                if (isComplete && (invoice == null || invoice.id == 0L) && nameMatches) {
                    return true
                }
            }
            else -> {
                return nameMatches
            }
        }
        return false
    }

    companion object {

        /**
         * Picks the ordering by the sorting type's id. Name comparisons ignore case. An unknown id
         * falls back to first name ascending, the same as helper_firstNameAsc.
         */
        fun getComparator(sortingType: SortingType): Comparator<InvoicingOverviewItem> {
            return when (sortingType.id) {
                // Descending variants swap a and b rather than negating the result.
                R.string.helper_firstNameDesc -> {
                    Comparator { a, b ->
                        b.child.firstName.compareTo(a.child.firstName, true)
                    }
                }
                R.string.helper_lastNameAsc -> {
                    Comparator { a, b ->
                        a.child.lastName.compareTo(b.child.lastName, true)
                    }
                }
                R.string.helper_lastNameDesc -> {
                    Comparator { a, b ->
                        b.child.lastName.compareTo(a.child.lastName, true)
                    }
                }
                R.string.helper_ageAsc -> {
                    // Ages are compared in reverse, so "ageAsc" puts the later birth (youngest)
                    // first. "ageDesc" below does the opposite.
                    Comparator { a, b ->
                        val ageB = DateUtils.getAgeInMillis(b.child.birth)
                        val ageA = DateUtils.getAgeInMillis(a.child.birth)
                        ageB.compareTo(ageA)
                    }
                }
                R.string.helper_ageDesc -> {
                    Comparator { a, b ->
                        val ageA = DateUtils.getAgeInMillis(a.child.birth)
                        val ageB = DateUtils.getAgeInMillis(b.child.birth)
                        ageA.compareTo(ageB)
                    }
                }
                // Orders by the millisecond value of each last invoice's range start, earlier
                // first. Children without an invoice pass null to the converter, so their position
                // depends on the value it yields for null.
                R.string.helper_lastInvoiceAsc -> {
                    Comparator { a, b ->
                        val lastInvoiceA = a.child.relationships.lastInvoice
                        val dateA = DateTimeFormatter.getMillisForInitialDateFormat(
                            lastInvoiceA?.dateRange?.get(0)
                        )
                        val lastInvoiceB = b.child.relationships.lastInvoice
                        val dateB = DateTimeFormatter.getMillisForInitialDateFormat(
                            lastInvoiceB?.dateRange?.get(0)
                        )
                        dateA.compareTo(dateB)
                    }
                }
                // Uses the same key as lastInvoiceAsc with the operands swapped, so the latest
                // range start comes first.
                R.string.helper_lastInvoiceDesc -> {
                    Comparator { a, b ->
                        val lastInvoiceB = b.child.relationships.lastInvoice
                        val dateB = DateTimeFormatter.getMillisForInitialDateFormat(
                            lastInvoiceB?.dateRange?.get(0)
                        )
                        val lastInvoiceA = a.child.relationships.lastInvoice
                        val dateA = DateTimeFormatter.getMillisForInitialDateFormat(
                            lastInvoiceA?.dateRange?.get(0)
                        )
                        dateB.compareTo(dateA)
                    }
                }
                // Sorts by last invoice sum, treating a missing invoice or sum as 0. For example,
                // sums 30, none and 12.5 order as none, 12.5, 30.
                R.string.helper_invoiceValueAsc -> {
                    Comparator { a, b ->
                        val lastInvoiceA = a.child.relationships.lastInvoice
                        val sumA = lastInvoiceA?.sum ?: 0.00f
                        val lastInvoiceB = b.child.relationships.lastInvoice
                        val sumB = lastInvoiceB?.sum ?: 0.00f
                        sumA.compareTo(sumB)
                    }
                }
                // Reverse of invoiceValueAsc, swapping operands, so the largest sum comes first
                // and missing sums sink with the zeros.
                R.string.helper_invoiceValueDesc -> {
                    Comparator { a, b ->
                        val lastInvoiceB = b.child.relationships.lastInvoice
                        val sumB = lastInvoiceB?.sum ?: 0.00f
                        val lastInvoiceA = a.child.relationships.lastInvoice
                        val sumA = lastInvoiceA?.sum ?: 0.00f
                        sumB.compareTo(sumA)
                    }
                }
                R.string.helper_firstNameAsc -> {
                    Comparator { a, b ->
                        a.child.firstName.compareTo(b.child.firstName, true)
                    }
                }
                else -> {
                    Comparator { a, b ->
                        a.child.firstName.compareTo(b.child.firstName, true)
                    }
                }
            }
        }
    }
}
