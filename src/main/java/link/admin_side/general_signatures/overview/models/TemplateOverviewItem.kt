/*
 * Shows one general-signature template as a card in a list with a left avatar. Each bind fills the
 * card with the capitalized title and a "created" subtitle, and builds a CardInfo for the details
 * dialog. It then connects the card tap, the menu button and both swipe buttons to the two
 * listeners, each with the same template and CardInfo. filter decides whether the item stays
 * visible during a search.
 */
package link.admin_side.general_signatures.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

class TemplateOverviewItem(
        id: String,
        val template: GeneralSignatureTemplate,
        private val listener: CardButtonsListener<GeneralSignatureTemplate>,
        private val swipeListener: SwipeCardButtonsListener<GeneralSignatureTemplate>
) : BaseLeftAvatarCardListItem(id) {


    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: BaseCardViewHolder,
            position: Int,
            payloads: List<Any?>?
    ) {
        val context = holder.contentView.context

        // get the data to be shown in card
        val cardName = template.title.capitalize()
        // Computed once and reused for the subtitle and the dialog pair, so both show the same
        // converted string.
        val dateCreated = DateTimeFormatter.getDateConverted(template.datetime)

        // fill the card content
        holder.card.setLeftImageIcon(R.drawable.ic_general_signatures)
        holder.card.setTitle(cardName)
        holder.card.setSubTitle("${context.getString(R.string.generalSignatures_overviewTemplates_item_created)} $dateCreated")

        // fill the info which will be shown in dialog
        val cardInfo1 = mutableListOf<TitleValuePair>()
        cardInfo1.add(TitleValuePair(titleRes = R.string.generalSignatures_overviewTemplates_item_created, value = dateCreated))
        // A new CardInfo is built on every bind and captured by the click lambdas below, so clicks
        // always carry the data from the latest bind.
        val cardInfo = CardInfo(title = cardName, pairs = cardInfo1, icon = R.drawable.ic_general_signatures)

        // set card click actions
        holder.card.setCardListener { listener.onLACButton1Clicked(template, cardInfo, 0) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(template, cardInfo, 0) }
        // Only the edit swipe button gets an explicit icon (the edit entry's iconRes); the delete
        // button uses setListener without an icon argument.
        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.edit.iconRes) { swipeListener.onSwipeBtn1Clicked(template, cardInfo, 0) }
        holder.setListener(holder.swipeBtnDel) { swipeListener.onSwipeBtnDelClicked(template, cardInfo, 0) }
    }

    /**
     * Null or empty constraints keep every item. Otherwise only the title is lowercased, not the
     * constraint: "form" matches "Photo Form", but "Form" does not.
     */
    override fun filter(constraint: String?): Boolean =
            constraint.isNullOrEmpty() || template.title.toLowerCase().contains(constraint)

}
