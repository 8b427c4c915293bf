/*
 * Shows one household expense category as a card in a FlexibleAdapter list, with a settings icon
 * and a "total" subtitle holding the formatted amount. Each bind builds a CardInfo summary tagged
 * 3 for the menu button's SwipeCardButtonsListener call. It also routes both a card tap and the
 * first swipe button to onIncomeItemClicked with the household type, code 3 and null. The card
 * inflates its own household layout.
 */
package link.admin_side.accounts.yearly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.admin_side.accounts.expenses.data.HouseholdType
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class HouseholdItem(
    id: String,
    private val household: HouseholdType,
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
        // The currency comes first with no space and the amount has two decimals, so "$" and 7
        // give "$7.00". The separator follows the default locale.
        val amountStr = "%s%.2f".format(currency, amount)

        holder.card.setTitle(household.stringRes)
        holder.card.titleTv.setTextColor(ImageUtils.getThemeColor(holder.card, R.attr._Spoiler_text))
        holder.card.setLeftImageIcon(R.drawable.ic_setting)
        holder.card.setSubTitle(context.getString(R.string.yearlyIncomeOverview_item_total) + " " + amountStr)

        // The card title and the summary title both come from the household type's string
        // resource, so both show the same label.
        val info = CardInfo(context.getString(household.stringRes),
            mutableListOf(
                TitleValuePair(R.string.yearlyIncomeOverview_item_total, amountStr),
            ), R.drawable.ic_setting)
        // 3 identifies the household item type
        info.tag = 3

        holder.card.showButton2()
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(household, info,position)
        }
        // Whichever of these two entry points the user takes, the callback receives identical
        // arguments.
        holder.card.setCardListener {
            onIncomeItemClicked.invoke(household,3,null)
        }
        holder.setListener(holder.swipeBtn1) {
            onIncomeItemClicked.invoke(household,3,null)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_yearly_household_item
    }
}
