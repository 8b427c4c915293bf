/*
 * Shows one default contract as a left-avatar card and filters it by name. Binding fills the icon,
 * the capitalized name and a created-on subtitle. It then routes card taps, the menu button and
 * four swipe buttons to one listener, passing the contract id and a CardInfo summary built from
 * the same title and date.
 */
package link.admin_side.contracts.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.overview.data.ContractsResponse
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class DefaultContractItem(id: String?, private val contractModel: ContractsResponse.ContractModel<Any>, private val listener: SwipeCardButtonsListener<Long>) :
        BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<out Any>?) {
        // A null or empty name gives an empty title, so capitalize only ever runs on a real name.
        val title = if (contractModel.defaultContractName.isNullOrEmpty()) "" else contractModel.defaultContractName!!.capitalize()
        val date = DateFormatter.getDateTimeConverted(contractModel.datetime)

        holder.card.setLeftImageIcon(R.drawable.ic_default_contract)
        holder.card.setTitle(title)
        // The subtitle joins the localized label, a space and the converted date.
        holder.card.setSubTitle(holder.contentView.resources.getString(R.string.contracts_overview_item_created_default) + " " + date)

        // This summary is shared by every callback below: the title, one label/date pair and the
        // default-contract icon.
        val info = CardInfo(
                title,
                arrayListOf(TitleValuePair(R.string.contracts_overview_item_created_default, date)),
                R.drawable.ic_default_contract
        )

        // A missing id is sent as 0L, and every callback receives the same trailing 0.
        holder.card.setCardListener { listener.onLACButton1Clicked(contractModel.id ?: 0L, info, 0) }

        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(contractModel.id ?: 0L, info, 0) }

        // The three numbered swipe buttons and the delete button follow the same pattern, so each
        // listener method gets identical arguments.
        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(contractModel.id ?: 0L, info, 0) }
        holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(contractModel.id ?: 0L, info, 0) }
        holder.setListener(holder.swipeBtn3) { listener.onSwipeBtn3Clicked(contractModel.id ?: 0L, info, 0) }
        holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(contractModel.id ?: 0L, info, 0) }
    }

    /**
     * A null or empty constraint keeps the item. Otherwise the name must be non-blank and, once
     * lower-cased, contain the constraint. For example, "Standard" matches "stan", while a blank
     * name matches nothing.
     */
    override fun filter(constraint: String?): Boolean =
            constraint.isNullOrEmpty() || (!contractModel.defaultContractName.isNullOrBlank() && contractModel.defaultContractName!!.toLowerCase().contains(constraint))
}
