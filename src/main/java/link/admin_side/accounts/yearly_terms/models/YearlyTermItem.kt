/*
 * Turns one YearlyTerm into a list card for a FlexibleAdapter. Each bind builds a CardInfo summary
 * from the term's date strings and term number. It wires the menu button, the delete and second
 * swipe buttons and a card tap to the SwipeCardButtonsListener, then fills the card's title,
 * subtitle and icon. Nothing is kept between binds, so a rebind redoes every step.
 */
package link.admin_side.accounts.yearly_terms.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.yearly_terms.data.YearlyTerm
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter

class YearlyTermItem(
    id: String,
    val term: YearlyTerm,
    val termNumber : Int,
    val listener : SwipeCardButtonsListener<YearlyTerm>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        val ctx = holder.contentView.context
        // first() and [0] below need at least two dates; first() throws on an empty list.
        val startDate = DateFormat(term.dateRange.first())
        val endDate = DateFormat(term.dateRange.last())

        // The week pair is shown as "start-end", so weeks 36 and 51 give "36-51".
        val cardInfo = CardInfo( title = term.title,
                pairs = mutableListOf(
                        TitleValuePair(R.string.yearlyTerms_cardinfo_termNumber,ctx.getString(R.string.yearlyTerms_item_term_android,termNumber)),
                        TitleValuePair(R.string.yearlyTerms_cardinfo_start,startDate.currentDateFormat),
                        TitleValuePair(R.string.yearlyTerms_cardinfo_end, endDate.currentDateFormat),
                        TitleValuePair(R.string.yearlyTerms_cardinfo_weeknum,"${startDate.week}-${endDate.week}")
                ), icon = R.drawable.ic_calendar)

        // Register listeners
        holder.btnMenu.setOnClickListener {
            // Each callback gets the term, this CardInfo and the position passed to this bind.
            listener.onLACMenuClicked(term, cardInfo, position)
        }
        holder.setListener(holder.swipeBtnDel) {
            listener.onSwipeBtnDelClicked(
                    term,
                    cardInfo,
                    position
            )
        }
        holder.setListener(holder.swipeBtn2) {
            listener.onSwipeBtn2Clicked(
                    term,
                    cardInfo,
                    position
            )
        }
        // A card tap calls the same callback as the second swipe button.
        holder.card.setCardListener {
            listener.onSwipeBtn2Clicked(
                    term,
                    cardInfo,
                    position
            )
        }
        holder.card.apply {
            // Only the first character is uppercased.
            setTitle(term.title.capitalize())
            // The subtitle reads indexes 0 and 1 rather than first and last.
            setSubTitle(
                    "${DateTimeFormatter.getDateConverted(term.dateRange[0])} - ${DateTimeFormatter.getDateConverted(
                        term.dateRange[1]
                    )}"
            )
            setLeftImageIcon(R.drawable.ic_calendar)
        }
    }

}
