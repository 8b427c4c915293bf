/*
 * Renders one child's contract-signing state as a card in a FlexibleAdapter list. The item holds
 * the child, an optional signature summary, a flag for whether the child has contracts, and a
 * button listener. bindViewHolder turns the signature state into a status, colour and label, fills
 * the card, and builds a CardInfo summary. The click callbacks hand that summary back to the
 * listener together with the child's id. When the signature summary is null, binding does nothing.
 */
package link.parent_side.contracts.overview.model

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.parent_side.contracts.overview.data.SignatureModelView
import link.parent_side.contracts.overview.data.SignedContractType

/**
 * hasContracts decides whether the card's buttons and click handlers are active, and the listener
 * receives child.id, which is typed Long by BaseChild<Long>.
 */
class ContractChildrenItem(id: String,
                           val child: BaseChild<Long>,
                           private val signatureModel: SignatureModelView?,
                           private val hasContracts: Boolean,
                           private val listener: CardButtonsListener<Long>) : BaseLeftAvatarCardListItem(id) {

    /**
     * Returns the same fixed text for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "ExpandableRoomChildren"
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        signatureModel?.let { signature ->
            val context = holder.contentView.context
            val strFullname = child.firstName + " " + child.lastName
            val room = child.roomTitle
            // Stays the localized n/a text when the signature has no datetime; otherwise the ISO
            // string is parsed and reformatted in the current date format.
            var dateSigned = context.resources.getString(R.string.n_a)
            signature.datetime?.let {
                val datetime = DateUtils.getDateObjectFromISO(it)
                val dt = DateFormat(datetime)
                dateSigned = dt.currentDateFormat
            }

            val status: Status?
            var signedStr = context.getString(R.string.n_a)
            // The label and colour start as n/a in the theme's text colour, and only the three
            // known signing states overwrite them, so any other value keeps these defaults.
            @ColorInt var signedTextColor = ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text)
            when (signature.signedContract) {
                SignedContractType.NOT_SIGNED -> {
                    status = Status.alert
                    signedStr = context.getString(R.string.word_no)
                    signedTextColor = ContextCompat.getColor(context, R.color.status_red)
                    holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
                }
                SignedContractType.PARTIALLY_SIGNED -> {
                    status = Status.warning
                    signedStr = context.getString(R.string.application_item_pending)
                    signedTextColor = ContextCompat.getColor(context, R.color.status_orange)
                    holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_orange)
                }
                SignedContractType.SIGNED -> {
                    status = Status.allOk
                    signedStr = context.getString(R.string.word_yes)
                    signedTextColor = ContextCompat.getColor(context, R.color.status_green)

                    // A fully signed contract shows no status icon, unlike the red and orange pen
                    // icons of the other two states.
                    holder.card.hideStatusLayout()
                }
                else -> {
                    status = Status.notDefined
                    holder.card.hideStatusLayout()
                }
            }

            holder.card.loadAvatar(child.image)
            holder.card.setTitle(strFullname)
            holder.card.setSubTitle(context.getString(R.string.ps_contracts_overview_item_contractDate) + " " + dateSigned)
            holder.card.setCardStatus(status)

            val listTitleValuePair = ArrayList<TitleValuePair>()
            listTitleValuePair.add(TitleValuePair(R.string.ps_contracts_overview_item_contractDate, dateSigned))
            listTitleValuePair.add(TitleValuePair(R.string.ps_contracts_overview_item_signed, signedStr, signedTextColor))
            listTitleValuePair.add(TitleValuePair(R.string.child_manage_room, room))

            // The summary reuses the already formatted date and signed label, so the listener gets
            // exactly what the card shows.
            val cardInfo = CardInfo(strFullname, listTitleValuePair, child.image)

            if (hasContracts) {
                holder.card.showButton1()
                holder.card.showButton2()
                // Both the View button and a tap on the card body call onLACButton1Clicked, and
                // the last argument is always 0.
                holder.btnView.setOnClickListener { listener.onLACButton1Clicked(child.id, cardInfo, 0) }
                holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(child.id, cardInfo, 0) }
                holder.card.setCardListener { listener.onLACButton1Clicked(child.id, cardInfo, 0) }
            } else {
                holder.card.hideButton1()
                holder.card.hideButton2()
                holder.btnView.setOnClickListener { }
                holder.btnMenu.setOnClickListener { }
                holder.card.setCardListener(null)
            }
        }
    }

}
