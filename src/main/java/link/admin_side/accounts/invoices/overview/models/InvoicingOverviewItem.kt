/*
 * Binds one child's latest-invoice summary onto a swipeable avatar card, decides whether the item
 * passes a search/filter constraint, and supplies the comparators used to sort these items.
 * bindViewHolder reads child.relationships (lastInvoice and childSetupShort) to work out the
 * period text, status label and colour, amount, the swipe buttons and the selection checkbox.
 * Listener callbacks receive the child, a CardInfo built during the same bind, and the adapter
 * position. filter parses a constraint shaped as "name&filter_by:<string resource id>". isChecked
 * mirrors the last invoice's isSelected flag and is written back to it when toggled.
 */
package link.admin_side.accounts.invoices.overview.models

import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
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
import link.general.utils.ImageUtils

class InvoicingOverviewItem(
        id: String?,
        val child: BaseChild<InvoiceRelationships>,
        private val currency: String,
        val listener: SwipeCardButtonsListener<BaseChild<InvoiceRelationships>>) : BaseLeftAvatarCardListItem(id) {
    /**
     * Reloaded from lastInvoice.isSelected whenever the selection button is shown, and flipped by
     * that button's click. It is left unchanged when the button is hidden.
     */
    var isChecked = false

    /**
     * Everything is recomputed from child on each bind, so rebinding after the data changes
     * refreshes the card. Only isChecked and lastInvoice.isSelected are written.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>) {
        val context = holder.contentView.context
        val lastInvoice = child.relationships.lastInvoice
        val annualCycle = child.relationships.childSetupShort

        val type = annualCycle?.type
        // The setup type string is compared with enum names. Monthly shows only the first date of
        // dateRange as month and year. Weekly and termly read indexes 0 and 1, so they expect at
        // least two entries. A missing invoice, missing range or unknown type gives the n_a text.
        val date = when {
            type == InvoiceType.monthly.name -> {
                lastInvoice?.dateRange?.get(0)?.let {
                    DateTimeFormatter.getMonthFullYearFormatted(it)
                } ?: context.getString(R.string.n_a)
            }
            type == InvoiceType.weekly.name -> {
                lastInvoice?.dateRange?.let {
                    (DateTimeFormatter.getDateConverted(it[0])
                            + " - "
                            + DateTimeFormatter.getDateConverted(it[1]))
                } ?: context.getString(R.string.n_a)
            }
            type == InvoiceType.termly.name -> {
                // within one year the start is shown as a day only
                lastInvoice?.dateRange?.let {
                    val calStart = Calendar.getInstance()
                    calStart.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(it[0])
                    val calEnd = Calendar.getInstance()
                    calEnd.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(it[1])
                    // Both ends are parsed to millis and their calendar years compared. Same year
                    // gives "<day with suffix> to <date>". Otherwise both full dates are joined
                    // with " - ".
                    if (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR)) {
                        (DateTimeFormatter.getDayWithSuffixConverted(it[0])
                                + " to "
                                + DateTimeFormatter.getDateConverted(it[1]))
                    } else {
                        (DateTimeFormatter.getDateConverted(it[0])
                                + " - "
                                + DateTimeFormatter.getDateConverted(it[1]))
                    }
                } ?: context.getString(R.string.n_a)
            }
            else -> context.getString(R.string.n_a)
        }

        // A pending status (matched on apiVal) is labelled with the confirm word. Any other value
        // is looked up by enum name. An unrecognised value makes the lookup null, so the label
        // falls back to n_a, as it does when there is no invoice.
        val status = lastInvoice?.status?.let {
            if (it != InvoiceStatus.pending.apiVal) {
                InvoiceStatus.values()
                        .firstOrNull { status -> status.name == it }
                        ?.stringRes
                        ?.let(context::getString)
            } else {
                context.getString(R.string.word_confirm)
            }
        } ?: context.getString(R.string.n_a)
        // True when there is no setup or its type is null or empty. It overrides the status
        // colour, the subtitle and the card and swipe actions below.
        val needSetup = child.relationships.childSetupShort?.type.isNullOrEmpty()
        val statusColor: Int
        // statusColor is a val with no initialiser, so every branch must assign it exactly once.
        // Unpaid gives red with alert, pending gives cool blue with confirm, paid gives green with
        // allOk, and anything else gives the theme ink colour with notDefined.
        val statusType: Status =
                if (needSetup) {
                    statusColor = ImageUtils.getThemeColor(holder.contentView, R.attr._Ink_primary_54)
                    Status.alert
                } else {
                    when (lastInvoice?.status) {
                        InvoiceStatus.unpaid.name -> {
                            statusColor = ContextCompat.getColor(holder.contentView.context, R.color.status_red)
                            Status.alert
                        }
                        InvoiceStatus.pending.name -> {
                            statusColor = ContextCompat.getColor(holder.contentView.context, R.color.body_temp_cool)
                            Status.confirm
                        }
                        InvoiceStatus.paid.name -> {
                            statusColor = ContextCompat.getColor(holder.contentView.context, R.color.status_green)
                            Status.allOk
                        }
                        else -> {
                            statusColor = ImageUtils.getThemeColor(holder.contentView, R.attr._Ink_primary_54)
                            Status.notDefined
                        }
                    }
                }

        // With currency "£" and sum 12.5 this gives "£12.50", and a missing sum gives "£0.00". The
        // decimal separator follows the default locale because no Locale is passed.
        val amount = String.format("%s%.2f", currency, lastInvoice?.sum ?: 0f)
        val subTitle = if (needSetup) {
            context.getString(R.string.invoices_overview_item_needSetupSettings)
        } else {
            date
        }

        holder.card.title = child.fullName
        holder.card.loadAvatar(child.image)
        holder.card.setSubTitle(subTitle)
        holder.card.setCardStatus(statusType)

        // Detail rows handed to the listener with each callback. Only the status row carries a
        // colour. Missing room and hours become "" and "0".
        val cardInfo =
                CardInfo().apply {
                    avatarUrl = child.image
                    title = child.fullName
                    pairs = mutableListOf(
                            TitleValuePair(R.string.dob, child.birthFormatted),
                            TitleValuePair(R.string.age, child.getAgeFormatted(context)),
                            TitleValuePair(R.string.room, child.roomTitle ?: ""),
                            TitleValuePair(R.string.expensesOverview_item_amount, amount),
                            TitleValuePair(R.string.general_time_hour, lastInvoice?.hours ?: "0"),
                            TitleValuePair(R.string.generalSetupEdit_item_period, date),
                            TitleValuePair(R.string.generalSetupEdit_item_status, status, statusColor))
                }
        // The icon is chosen from the same setup type as the period text, with a question icon for
        // unknown types. It is only used on swipeBtn1 when setup is complete.
        val icon = when {
            type == InvoiceType.monthly.name -> R.drawable.ic_calendar12
            type == InvoiceType.weekly.name -> R.drawable.ic_calendar7
            type == InvoiceType.termly.name -> R.drawable.ic_calendar_week_3
            else -> R.drawable.ic_questions
        }

        holder
                .btnMenu
                .setOnClickListener { listener.onLACMenuClicked(child, cardInfo, position) }
        // The wallet action is offered only when the last invoice has a non-null, non-zero id.
        // Otherwise the button is cleared by passing null, so a recycled holder does not keep the
        // previous child's action.
        if (lastInvoice?.id?.let { it != 0L } == true) {
            holder.setListener(holder.swipeBtn3, R.drawable.ic_wallet) { listener.onSwipeBtn3Clicked(child, cardInfo, position) }
        } else {
            holder.setListener(holder.swipeBtn3, null)
        }
        // When setup is missing, tapping the card or swipeBtn2 both reach onSwipeBtn1Clicked and
        // swipeBtn1 is cleared. Otherwise tapping the card or swipeBtn1 reaches
        // onSwipeBtn2Clicked. swipeBtn2 is rebound on every bind.
        with(holder) {
            if (needSetup) {
                card.setCardListener { listener.onSwipeBtn1Clicked(child, cardInfo, position) }
                setListener(swipeBtn1, null)
                card.setStatusIcon(R.drawable.ic_wrench, R.color.status_red)
            } else {
                card.setCardListener { listener.onSwipeBtn2Clicked(child, cardInfo, position) }
                setListener(swipeBtn1, icon) { listener.onSwipeBtn2Clicked(child, cardInfo, position) }
                card.hideStatusLayout()
            }
            setListener(swipeBtn2, R.drawable.ic_wrench) { listener.onSwipeBtn1Clicked(child, cardInfo, position) }
        }
        // The selection button appears only for an invoice with a non-zero id, a status other than
        // paid.apiVal and complete set to true. A null complete counts as not complete.
        if (lastInvoice?.id?.let { it != 0L } == true
                && InvoiceStatus.paid.apiVal != lastInvoice.status
                && lastInvoice.complete == true) {
            holder.card.showButton3()
            isChecked = lastInvoice.isSelected ?: false
            holder.card.button3View.setChecked(isChecked)

            // The toggle is stored on lastInvoice.isSelected so that the next bind restores the
            // same state through isChecked.
            holder.card.button3View.setOnClickListener {
                isChecked = !isChecked
                holder.card.button3View.setChecked(isChecked)
                lastInvoice.isSelected = isChecked
            }
        } else {
            holder.card.hideButton3()
        }
    }

    /**
     * Example: "ann&filter_by:42" gives info "ann" and action 42. With no delimiter, or more than
     * one, action is 0 and only the name is checked. A suffix that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        val infoAndActionSplit = constraint.split("&filter_by:")
        val info: String = infoAndActionSplit[0]
        val action: Int = if (infoAndActionSplit.size == 2) Integer.parseInt(infoAndActionSplit[1]) else 0
        // Only the title is lowercased, so info must already be lowercase to match. Empty info
        // matches every name, and a null title never matches.
        val matchedName = info.isEmpty() || this.title?.toLowerCase()?.contains(info) ?: false

        val needSetup = child.relationships?.childSetupShort?.type.isNullOrEmpty()
        val invoice = child.relationships?.lastInvoice
        // Each filter branch passes only when the name also matches, otherwise it reaches the
        // final false. "Without invoices" also excludes children still needing setup, and an id of
        // 0 counts as no invoice.
        when(action) {
            R.string.filter_requiringSetup -> {
                if (needSetup && matchedName) return true
            }
            R.string.filter_withInvoices -> {
                if (invoice != null && invoice.id != 0L && matchedName) return true
            }
            R.string.filter_withoutInvoices -> {
                if (!needSetup && (invoice == null || invoice.id == 0L) && matchedName) return true
            }
            else -> return matchedName
        }
        return false
    }

    companion object {
        /**
         * The comparator is picked by the string resource id in sortingType.id, and unknown ids
         * sort by first name ascending. Name comparisons ignore case. A missing invoice sum counts
         * as 0. The invoice-date comparators parse the first entry of dateRange.
         */
        fun getComparator(sortingType: SortingType): Comparator<InvoicingOverviewItem> {
            return when (sortingType.id) {
                // Ages are compared with the operands swapped, so the child with the larger age in
                // millis sorts first. helper_ageDesc puts the smaller age first.
                R.string.helper_ageAsc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    (DateUtils.getAgeInMillis(i2.child.birth)
                            .compareTo(DateUtils.getAgeInMillis(i1.child.birth)))
                }
                R.string.helper_ageDesc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    (DateUtils.getAgeInMillis(i1.child.birth)
                            .compareTo(DateUtils.getAgeInMillis(i2.child.birth)))
                }
                R.string.helper_firstNameAsc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    i1.child.firstName.compareTo(i2.child.firstName, true)
                }
                R.string.helper_firstNameDesc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    i2.child.firstName.compareTo(i1.child.firstName, true)
                }
                R.string.helper_invoiceValueAsc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    (i1.child.relationships.lastInvoice?.sum ?: 0f)
                            .compareTo(i2.child.relationships.lastInvoice?.sum ?: 0f)
                }
                R.string.helper_invoiceValueDesc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    (i2.child.relationships.lastInvoice?.sum ?: 0f)
                            .compareTo(i1.child.relationships.lastInvoice?.sum ?: 0f)
                }
                R.string.helper_lastInvoiceAsc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    (DateTimeFormatter.getMillisForInitialDateFormat(i1.child.relationships.lastInvoice?.dateRange?.get(0))
                            .compareTo(DateTimeFormatter.getMillisForInitialDateFormat(i2.child.relationships.lastInvoice?.dateRange?.get(0))))
                }
                R.string.helper_lastInvoiceDesc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    (DateTimeFormatter.getMillisForInitialDateFormat(i2.child.relationships.lastInvoice?.dateRange?.get(0))
                            .compareTo(DateTimeFormatter.getMillisForInitialDateFormat(i1.child.relationships.lastInvoice?.dateRange?.get(0))))
                }
                R.string.helper_lastNameAsc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    i1.child.lastName.compareTo(i2.child.lastName, true)
                }
                R.string.helper_lastNameDesc -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    i2.child.lastName.compareTo(i1.child.lastName, true)
                }
                else -> Comparator { i1: InvoicingOverviewItem, i2: InvoicingOverviewItem ->
                    i1.child.firstName.compareTo(i2.child.firstName, true)
                }
            }
        }
    }
}
