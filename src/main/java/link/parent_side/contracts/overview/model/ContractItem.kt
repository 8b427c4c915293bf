/*
 * Renders one contract as a swipeable card showing the title, contract date and signing date. The
 * card also shows a status derived from the contract's signed flag and its signatures. Its
 * handlers pass the contract and a CardInfo summary to a SwipeCardButtonsListener. Status is
 * decided in a fixed order, so an explicit unsigned flag wins over anything the signatures say.
 * Binding is skipped entirely when the contract model is null.
 */
package link.parent_side.contracts.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.contracts.overview.data.ContractsResponse.ContractModel
import link.parent_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import org.apache.commons.lang3.StringUtils

class ContractItem(id: String,
                   private val contractModel: ContractModel<RelationshipSignatureModel>?,
                   private val listener: SwipeCardButtonsListener<ContractModel<RelationshipSignatureModel>>) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        contractModel?.let { contractModel ->
            val context = holder.contentView.context
            // capitalize upper-cases only the first character and leaves the rest of the title as
            // it is.
            val title = StringUtils.capitalize(contractModel.title)
            val dateContract = DateUtils.getDateObjectFromISO(contractModel.datetime)
            val displayDateContract = DateFormat(dateContract).currentDateFormat
            var displayDateSigned = context.getString(R.string.n_a)
            contractModel.datetimeSigned?.let {
                val signedDate = DateUtils.getDateObjectFromISO(it)
                displayDateSigned = DateFormat(signedDate).currentDateFormat
            }

            // Stays null when the contract has no relationships or no signature list, which later
            // selects the notDefined status; an empty list gives false.
            var areAllParentSigned: Boolean? = null
            contractModel.relationships?.signatures?.let { signatures ->
                // true if any signature is not marked as a parent's
                areAllParentSigned = signatures.any { it.isParent == false }
            }

            val status: Status
            // Example: with isSigned true and signatures whose isParent values are true and null,
            // any returns false, so the card shows warning with the orange pen. A single isParent
            // == false gives allOk, and isSigned null falls through to these signature checks.
            if (contractModel.isSigned == false) {
                status = Status.alert
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
            } else if (areAllParentSigned == false) {
                status = Status.warning
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_orange)
            } else if (areAllParentSigned == true) {
                status = Status.allOk
                holder.card.hideStatusLayout()
            } else {
                status = Status.notDefined
                holder.card.hideStatusLayout()
            }

            holder.card.setLeftImageIcon(R.drawable.ic_contract)
            holder.card.setTitle(title)
            holder.card.setSubTitle(context.getString(R.string.ps_contracts_overview_item_contractDate) + " " + displayDateContract)
            holder.card.setCardStatus(status)

            val listTitleValuePair = ArrayList<TitleValuePair>()
            listTitleValuePair.add(TitleValuePair(R.string.ps_contracts_overview_item_contractDate, displayDateContract))
            listTitleValuePair.add(TitleValuePair(R.string.ps_contracts_overview_item_dateSigned, displayDateSigned))
            // Unlike the child card, the summary uses the contract icon resource rather than an
            // image path.
            val cardInfo = CardInfo(title, listTitleValuePair, R.drawable.ic_contract)

            holder.card.setCardListener { listener.onLACButton1Clicked(contractModel, cardInfo, 0) }

            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(contractModel, cardInfo, 0)
            }

            // Swipe button 1 is always wired, and the card tap and menu button also go to the
            // listener with the same contract and summary.
            holder.setListener(holder.swipeBtn1, {
                listener.onSwipeBtn1Clicked(contractModel, cardInfo, 0)
            })
            // The second swipe action, with the sign icon, is attached only while isSigned is
            // false or null.
            if (contractModel.isSigned != true)
                holder.setListener(holder.swipeBtn2, BottomSheetDialogItem.sign.iconRes, {
                    listener.onSwipeBtn2Clicked(contractModel, cardInfo, 0)
                })
        }
    }
}
