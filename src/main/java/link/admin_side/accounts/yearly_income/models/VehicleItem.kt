/*
 * Shows the total vehicle expenses as a single card in a FlexibleAdapter list. There is no
 * category, so the title is a fixed string and the amount itself is handed to every callback. The
 * menu button gives the amount and a CardInfo tagged 4 to the SwipeCardButtonsListener. A card tap
 * and the first swipe button call onIncomeItemClicked with the amount, code 4 and null.
 */
package link.admin_side.accounts.yearly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class VehicleItem(
    id: String,
    val amount: Float,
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
        // A currency of "€" and an amount of 250.456 give "€250.46". Rounding is to two decimals,
        // and the separator follows the default locale.
        val amountStr = "%s%.2f".format(currency, amount)

        // A fixed resource title is used because this card carries no expense type to name it.
        holder.card.title = context.getString(R.string.yearlyIncomeOverview_item_vehicleExpenses)
        holder.card.titleTv.setTextColor(ImageUtils.getThemeColor(holder.card, R.attr._Spoiler_text))
        holder.card.setLeftImageIcon(R.drawable.ic_car)
        holder.card.setSubTitle(context.getString(R.string.yearlyIncomeOverview_item_total) + " " + amountStr)

        val info = CardInfo(context.getString(R.string.yearlyIncomeOverview_item_vehicleExpenses),
            mutableListOf(
                TitleValuePair(R.string.yearlyIncomeOverview_item_total, amountStr),
            ),R.drawable.ic_car)
        // 4 identifies the vehicle item type
        info.tag = 4


        holder.card.showButton2()

        holder.btnMenu.setOnClickListener {
            // The Float amount is passed as the Serializable item, in the slot where the other
            // cards pass their category.
            listener.onLACMenuClicked(amount, info,position)
        }
        holder.card.setCardListener {
            onIncomeItemClicked.invoke(amount,4,null)
        }
        holder.setListener(holder.swipeBtn1) {
            onIncomeItemClicked.invoke(amount,4,null)
        }
        holder.setListener(holder.swipeBtn1) {
            onIncomeItemClicked.invoke(amount,4,null)
        }



    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_yearly_vehicle_item
    }
}
