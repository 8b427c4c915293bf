/*
 * Builds one card in a flexible-adapter list of funded children, and supplies the filter and sort
 * rules for such cards. Binding reads the child's current funding hours record to fill the title,
 * subtitle, status and avatar. It then packs hours, last invoice date and sum into a CardInfo that
 * all three click handlers pass, with the child and position, to the shared swipe-card listener.
 * Filtering parses a combined query of a name part and an optional filter resource id. The
 * companion maps a sorting type to a comparator over names, birth date, invoice date or invoice
 * sum.
 */
package link.admin_side.accounts.funded_children.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundedHours
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TimeHelper

/**
 * Each item wraps one child whose relationships carry the funding record; currency is the prefix
 * put before the formatted invoice sum.
 */
class FundedChildrenOverviewItem(
        id: String,
        private val child: BaseChild<FundedHours>,
        private val currency: String,
        private val listener: SwipeCardButtonsListener<BaseChild<FundedHours>>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val actualFundingHoursRecord = child.relationships.actualFundingHoursRecord
        // A null hours value shows as the localized not-available text, but the minutes below are
        // still computed from the raw value, not from this fallback text.
        val hours = actualFundingHoursRecord.hours ?: holder.contentView.context.getString(R.string.n_a)
        val timeInMinutes = TimeHelper.getMinutes(actualFundingHoursRecord.hours)

        holder.card.setSubTitle(holder.contentView.context.getString(R.string.fundedChildren_spoiler_hours) + " " + hours)
        holder.card.setTitle(child.fullName)
        // Cases are checked in order, so paid wins over submitted, which wins over zero minutes.
        // For example, a submitted record with zero hours shows warning, not notDefined. Any other
        // status with nonzero minutes shows alert.
        holder.card.setCardStatus(when {
            FundStatus.paid.name == actualFundingHoursRecord.status -> Status.allOk
            FundStatus.submitted.name == actualFundingHoursRecord.status -> Status.warning
            timeInMinutes == 0 -> Status.notDefined
            else -> Status.alert
        })
        holder.card.loadAvatar(child.image)

        // A fresh CardInfo is built on every bind. The sum prints as currency then two decimals,
        // with a null sum shown as 0; for example, currency "£" and sum 12.5 give "£12.50".
        val cardInfo = CardInfo(child, mutableListOf(
                TitleValuePair(R.string.fundedChildren_spoiler_hours, hours),
                TitleValuePair(R.string.fundedChildren_spoiler_lastInvoice, DateFormat(actualFundingHoursRecord.date).currentDateFormat),
                TitleValuePair(R.string.fundedChildren_spoiler_sum, String.format("%s%.2f", currency, actualFundingHoursRecord.sum
                        ?: 0f))
        ))

        // Each lambda captures the position passed to this bind, so the listener receives the
        // adapter position from the time of binding.
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(child, cardInfo, position) }
        holder.card.setCardListener { listener.onLACButton1Clicked(child, cardInfo, position) }
        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(child, cardInfo, position) }
    }

    /**
     * The expected constraint is a name, optionally followed by "&filter_by:" and an integer
     * resource id; the part after the marker must parse with toInt or the call throws.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        val query = constraint.split("&filter_by:")
        val queryName = query[0]
        // If the marker appears more than once, the split gives more than two parts, so the filter
        // id falls back to 0 and only the name is checked.
        val filter = if (query.size == 2) query[1].toInt() else 0
        // The name matches case-insensitively as a substring. An empty name part matches everyone,
        // while a child with a null or empty full name fails any non-empty name part.
        val hasName =
                queryName.isEmpty() ||
                        (!(child.fullName.isNullOrEmpty() || child.fullName?.contains(queryName, true) == false))
        val timeInMinutes = TimeHelper.getMinutes(child.relationships.actualFundingHoursRecord.hours)

        // The funded filter needs positive minutes and the unfunded filter needs exactly zero; any
        // other id, including the fallback 0, ignores hours.
        return when (filter) {
            R.string.filter_withFundedInvoices -> {
                timeInMinutes > 0 && hasName
            }
            R.string.filter_withoutFundedInvoices -> timeInMinutes == 0 && hasName
            else -> hasName
        }
    }

    companion object {
        // Generate Comparator for Sorting use
        fun getComparator(sortingType: SortingType): Comparator<FundedChildrenOverviewItem> {
            // Ascending age compares item2's age before item1's, so the result is the reverse of
            // the birth order, oldest birth last. Descending compares item1 first, so the later
            // birth sorts last.
            return when (sortingType.id) {
                R.string.helper_ageAsc -> Comparator { item1, item2 ->
                    val age1 = DateUtils.getAgeInMillis(item2.child.birth)
                    val age2 = DateUtils.getAgeInMillis(item1.child.birth)
                    age1.compareTo(age2)
                }
                R.string.helper_ageDesc -> Comparator { item1, item2 ->
                    val age1 = DateUtils.getAgeInMillis(item1.child.birth)
                    val age2 = DateUtils.getAgeInMillis(item2.child.birth)
                    age1.compareTo(age2)
                }
                // Name sorts ignore case, and each descending variant swaps the operands rather
                // than negating the result.
                R.string.helper_firstNameAsc -> Comparator { item1, item2 ->
                    item1.child.firstName.compareTo(item2.child.firstName, true)
                }
                R.string.helper_firstNameDesc -> Comparator { item1, item2 ->
                    item2.child.firstName.compareTo(item1.child.firstName, true)
                }
                R.string.helper_lastNameAsc -> Comparator { item1, item2 ->
                    item1.child.lastName.compareTo(item2.child.lastName, true)
                }
                R.string.helper_lastNameDesc -> Comparator { item1, item2 ->
                    item2.child.lastName.compareTo(item1.child.lastName, true)
                }
                // Invoice dates are compared by the milliseconds DateFormat parses from each
                // record's date.
                R.string.helper_lastInvoiceAsc -> Comparator { item1, item2 ->
                    val actualTime = DateFormat(item1.child.relationships.actualFundingHoursRecord.date).millis
                    val nextTime = DateFormat(item2.child.relationships.actualFundingHoursRecord.date).millis
                    actualTime.compareTo(nextTime)
                }
                R.string.helper_lastInvoiceDesc -> Comparator { item1, item2 ->
                    val actualTime = DateFormat(item2.child.relationships.actualFundingHoursRecord.date).millis
                    val nextTime = DateFormat(item1.child.relationships.actualFundingHoursRecord.date).millis
                    actualTime.compareTo(nextTime)
                }
                // A missing sum counts as 0, so such children sort together with zero-value
                // invoices, first when ascending and last when descending.
                R.string.helper_invoiceValueAsc -> Comparator { item1, item2 ->
                    val actualValue = item1.child.relationships.actualFundingHoursRecord.sum ?: 0f
                    val nextValue = item2.child.relationships.actualFundingHoursRecord.sum ?: 0f
                    actualValue.compareTo(nextValue)
                }
                R.string.helper_invoiceValueDesc -> Comparator { item1, item2 ->
                    val actualValue = item2.child.relationships.actualFundingHoursRecord.sum ?: 0f
                    val nextValue = item1.child.relationships.actualFundingHoursRecord.sum ?: 0f
                    actualValue.compareTo(nextValue)
                }
                else -> Comparator { item1, item2 ->
                    item1.child.firstName.compareTo(item2.child.firstName, true)
                }
            }
        }
    }
}
