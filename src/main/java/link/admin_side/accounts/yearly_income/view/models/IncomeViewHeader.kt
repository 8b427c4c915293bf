/*
 * Builds the header card for the yearly income view. When a child is set, the card shows the
 * child's avatar, full name and a table of birth date, age and room; otherwise it shows an income
 * icon and title. In both cases a total row, formatted from currency and total, is added last.
 * child and total are var, so callers can change them before the adapter binds again.
 */
package link.admin_side.accounts.yearly_income.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.ImageUtils

class IncomeViewHeader(
    searchBinder: SearchBinder,
    var child: BaseChild<*>?,
    private val incomeIcon: Int?,
    private val incomeTitle: String?,
    var total: Float,
    private val currency: String
) : BaseFlexibleHeader(searchBinder) {

    /**
     * Shows the card, turns search off and blanks the empty-state text, so the header holds only
     * the card content.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.text = ""
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        val card = holder.card
        child?.let {child ->
            card.loadAvatar(child.image ?: ImageUtils.childDefaultPath)
            card.setTitle(child.fullName)
            card.resetTable()
            card.addTitleAndValue(R.string.dob, child.birthFormatted)
            card.addTitleAndValue(R.string.age, child.getAgeFormatted(card.context))
            val title = child.roomTitle ?: ""
            card.addTitleAndValue(R.string.room, title)
        } ?: run {
            // With no child, a missing icon falls back to the questions drawable.
            card.setLeftImageIcon(incomeIcon ?: R.drawable.ic_questions)
            // A null incomeTitle renders as an empty title here, falling back to an empty string
            // for the nullable value.
            card.setTitle(incomeTitle ?: "")
            card.resetTable()
        }

        card.tableView

        // Currency is a plain prefix, e.g. "£" and 1234.5f give "£1234.50"; String.format without
        // a locale uses the device default, so the decimal separator can differ.
        val totalFormatted = String.format("%s%.2f", currency, total)

        card.addTitleAndValue(R.string.yearlyIncomeView_total, totalFormatted)
    }
}
