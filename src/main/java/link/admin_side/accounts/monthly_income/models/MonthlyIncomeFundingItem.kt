/*
 * List card for one child's funding record in the monthly income list. It shows the child's avatar
 * and name, the record total with the currency prefix, and a status colour mapped from the
 * record's status string. Tapping the card or its menu button passes the record and a `CardInfo`
 * detail sheet to `onMenuClicked`. The swipe button passes the record to `onStatusClicked`. In
 * selection mode a checkbox mirrors the record's `isSelected` flag and toggles it; the room header
 * can also set that flag in bulk.
 */
package link.admin_side.accounts.monthly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class MonthlyIncomeFundingItem(
    id: String,
    private val child: BaseChild<*>,
    val funding: FundingHoursRecord?,
    private val currency: String?,
    private val onMenuClicked: (FundingHoursRecord?, CardInfo) -> Unit,
    private val onStatusClicked: (FundingHoursRecord?) -> Unit,
    private val getIsSelectionMode: () -> Boolean
) :
    BaseLeftAvatarCardListItem(
        id
    ) {

    /**
     * Holds the checkbox state between binds. Each bind in selection mode reloads it from the
     * record.
     */
    var isChecked: Boolean = false

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        val context = holder.contentView.context

        // With no record the sum falls back to 0f, so currency "£" shows "£0.00".
        val formattedSum = String.format("%s%.2f", currency, funding?.sum ?: 0f)

        holder.card.loadAvatar(child.image)
        holder.card.title = child.fullName
        holder.card.subTitle =
            context.getString(R.string.monthlyIncome_overview_item_total) + " " + formattedSum
        // The status string is compared against the enum constant names. Any other value,
        // including null, maps to `Status.notDefined`.
        val status = funding?.status
        holder.card.setCardStatus(
            when (status) {
                FundStatus.paid.name -> Status.allOk
                FundStatus.submitted.name -> Status.warning
                FundStatus.not_submitted.name -> Status.alert
                else -> Status.notDefined
            }
        )

        // A new `CardInfo` is built on every bind and captured by both click handlers, so the menu
        // always shows the values from the latest bind. Hours default to "0" when there is no
        // record.
        val info = CardInfo(child.fullName)
        info.avatarIconRes = R.drawable.ic_children
        info.pairs = mutableListOf(
            TitleValuePair(R.string.age, child.getAgeFormatted(holder.contentView.context)),
            TitleValuePair(R.string.monthlyIncome_overview_item_hours, funding?.hours ?: "0"),
            TitleValuePair(R.string.monthlyIncome_overview_item_total, formattedSum)
        )

        holder.btnMenu.setOnClickListener {
            onMenuClicked(funding, info)
        }

        holder.card.setOnClickListener {
            onMenuClicked(funding, info)
        }

        holder.setListener(holder.swipeBtn1, R.drawable.ic_fund) {
            onStatusClicked(funding)
        }

        if (getIsSelectionMode()) holder.card.showButton3() else holder.card.hideButton3()

        // Toggling writes straight to `funding.isSelected`, so the choice survives view recycling
        // and a later bulk change by the room header. If `funding` is null, the box only changes
        // on screen.
        if (getIsSelectionMode()) {
            isChecked = funding?.isSelected ?: false
            holder.card.button3View.isChecked = isChecked
            holder.card.showButton3()

            holder.card.button3View.setOnClickListener {
                isChecked = !isChecked
                holder.card.button3View.isChecked = isChecked
                funding?.isSelected = isChecked
            }
        } else {
            holder.card.hideButton3()
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_monthly_income_funding_item
    }

}
