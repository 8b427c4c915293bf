/*
 * Builds one card in the list of signature items that still need signing, choosing its title,
 * subtitle and detail rows from the item's type string. bindViewHolder reads the SignatureItem and
 * compares its type with the SignatureType api values in order. It then fills the card views and
 * packs the title, detail rows and icon into a CardInfo. The menu button, the card tap and the
 * first swipe button all pass that CardInfo and the list position to the SwipeCardButtonsListener,
 * so handlers get the same data the card shows.
 */
package link.parent_side.signatures_required.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.view.models.SignatureItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

/**
 * Holds one SignatureItem and the listener that receives this card's actions; the id is handed to
 * the base item.
 */
class SignaturesRequiredDetailsListItem(
        id: String,
        val signatureItem: SignatureItem,
        val listener: SwipeCardButtonsListener<SignatureItem>)
    : BaseLeftAvatarCardListItem(id) {

    /**
     * The FlexibleAdapter calls this each time the row is bound; the listeners are set again on
     * every bind, so a recycled holder's handlers refer to this item and the current position.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val resources = holder.contentView.resources
        // Placeholder for any null or blank field, so each subtitle and detail row gets a value.
        val na = resources.getString(R.string.n_a)

        val avatarDrawable = signatureItem.getIcon()

        // Starts from the heading with its first letter uppercased; most branches below put the
        // type label in front, e.g. heading "accident report" becomes the label, a space, then
        // "Accident report".
        var cardTitle = if (!signatureItem.heading.isNullOrBlank()) signatureItem.heading.capitalize() else na
        var cardSubTitle = na
        val cardInfoList = arrayListOf<TitleValuePair>()

        // Branches are tested top to bottom against the raw type string; the first match wins and
        // an unmatched type falls to else.
        when {
            // Accident keeps the heading; the subtitle and first row show the converted datetime,
            // and the second row shows the trimmed title.
            signatureItem.type == SignatureType.accident.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                val date = if (!signatureItem.datetime.isNullOrBlank()) DateTimeFormatter.getDateConverted(signatureItem.datetime) else na
                val title = if (!signatureItem.title.isNullOrBlank()) signatureItem.title.trim().capitalize() else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_date) + " " + date

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_date, date))
                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_title, title))
            }
            signatureItem.type == SignatureType.incident.apiValue -> {
                // Incident replaces the heading with a fixed resource string before the prefix is
                // added, so the item's heading is not shown for this type.
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_incident)
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle


                val date = if (!signatureItem.datetime.isNullOrBlank()) DateTimeFormatter.getDateConverted(signatureItem.datetime) else na
                val title = if (!signatureItem.title.isNullOrBlank()) signatureItem.title.trim().capitalize() else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_date) + " " + date

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_date, date))
                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_title, title))
            }
            signatureItem.type == SignatureType.existingInjury.apiValue -> {
                // Existing injury works like incident, with the injury string as the title.
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_injury)
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                val date = if (!signatureItem.datetime.isNullOrBlank()) DateTimeFormatter.getDateConverted(signatureItem.datetime) else na
                val title = if (!signatureItem.title.isNullOrBlank()) signatureItem.title.trim().capitalize() else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_date) + " " + date

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_date, date))
                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_title, title))
            }
            // Contracts show only a contract-date row, built from datetime.
            signatureItem.type == SignatureType.contracts.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                val date = if (!signatureItem.datetime.isNullOrBlank()) DateTimeFormatter.getDateConverted(signatureItem.datetime) else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_contractDate) + " " + date

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_contractDate, date))
            }
            signatureItem.type == SignatureType.policy.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                // Policy and permission use the value as is, without trimming or capitalizing.
                val policy = if (!signatureItem.value.isNullOrBlank()) signatureItem.value else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_policies) + " " + policy

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_policies, policy))
            }
            signatureItem.type == SignatureType.permission.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                val permission = if (!signatureItem.value.isNullOrBlank()) signatureItem.value else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_permissions) + " " + permission

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_permissions, permission))
            }
            // General signatures and questionnaires take the title row from value, not from title.
            signatureItem.type == SignatureType.generalSignature.apiValue ||
                    signatureItem.type == SignatureType.questionnaire.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                val title = if (!signatureItem.value.isNullOrBlank()) signatureItem.value.trim().capitalize() else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_title) + " " + title

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_title, title))
            }
            signatureItem.type == SignatureType.shortTerm.apiValue ||
                    signatureItem.type == SignatureType.longTerm.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                // For short- and long-term types, the value field holds the date shown as "last"
                // and is converted like datetime; title supplies the medication row.
                val last = if (!signatureItem.value.isNullOrBlank()) DateTimeFormatter.getDateConverted(signatureItem.value) else na
                val medication = if (!signatureItem.title.isNullOrBlank()) signatureItem.title.trim().capitalize() else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_last) + " " + last

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_last, last))
                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_medication, medication))
            }
            signatureItem.type == SignatureType.authorizedPerson.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                // Here value gives how the person is identified and title gives the person, both
                // trimmed and capitalized.
                val identify = if (!signatureItem.value.isNullOrBlank()) signatureItem.value.trim().capitalize() else na
                val person = if (!signatureItem.title.isNullOrBlank()) signatureItem.title.trim().capitalize() else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_identifyBy) + " " + identify

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_identifyBy, identify))
                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_person, person))
            }
            signatureItem.type == SignatureType.leavingChild.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                val date = if (!signatureItem.datetime.isNullOrBlank()) DateTimeFormatter.getDateConverted(signatureItem.datetime) else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_date) + " " + date

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_date, date))
            }
            signatureItem.type == SignatureType.attendanceRegister.apiValue -> {
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle

                // Attendance register shows only month and year, through
                // getMonthYearDateConverted.
                val date = if (!signatureItem.datetime.isNullOrBlank()) DateTimeFormatter.getMonthYearDateConverted(signatureItem.datetime) else na

                cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_lastRegister) + " " + date

                cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_lastRegister, date))
            }
            else -> {
                // Unmatched types still get the type prefix but keep the N/A subtitle and an empty
                // detail list.
                cardTitle = resources.getString(R.string.ps_signatures_required_overview_item_type) + " " + cardTitle
            }
        }

        holder.card.setLeftImageIcon(avatarDrawable)
        holder.card.setTitle(cardTitle)
        holder.card.setSubTitle(cardSubTitle)
        // Every signature card gets alert status, whatever its type.
        holder.card.setCardStatus(Status.alert)

        // CardInfo reuses the final title, the detail rows and the icon, so listeners receive
        // exactly what the card displays.
        val cardInfo = CardInfo(cardTitle, cardInfoList, avatarDrawable)

        /**
         * Listeners
         */
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(signatureItem, cardInfo, position)
        }

        holder.card.setCardListener {
            listener.onLACButton1Clicked(signatureItem, cardInfo, position)
        }


        // The first swipe button shows the sign pen icon and forwards to onSwipeBtn1Clicked.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_sign_pen) {
            listener.onSwipeBtn1Clicked(signatureItem, cardInfo, position)
        }

    }

}
