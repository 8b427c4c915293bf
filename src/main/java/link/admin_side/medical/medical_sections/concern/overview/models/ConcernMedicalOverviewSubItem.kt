/*
 * Turns one medical concern into a swipeable card in the overview list and filters it by search
 * text. Binding builds the card's title, a date subtitle and a CardInfo summary. It then routes
 * the card tap, the menu button and three swipe buttons to the same SwipeCardButtonsListener,
 * passing the concern, that summary and position 0.
 */
package link.admin_side.medical.medical_sections.concern.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.medical.medical_sections.data.Concerns
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils

class ConcernMedicalOverviewSubItem(id: String,
                                    private val concern: Concerns.Concern,
                                    private val listener: SwipeCardButtonsListener<Concerns.Concern>
) :
        BaseLeftAvatarCardListItem(id) {

    /**
     * Null or empty search text keeps every item. Otherwise the item's title is lowercased and
     * trimmed, so " Fever " matches "fev" but not "Fev", since ignoreCase is off. A null title
     * never matches.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        return (title?.toLowerCase()?.trim { it <= ' ' }
                ?.contains(constraint, ignoreCase = false) == true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<Any?>?) {
        val ctx = holder.contentView.context
        // An empty concern title shows the n_a string instead, both on the card and in the
        // CardInfo.
        val title = if (TextUtils.isEmpty(concern.title)) ctx.getString(R.string.n_a)
        else concern.title
        val dateFormat = DateFormat(DateUtils.getRightDate(concern.date)).currentDateFormat
        // The date and creator pairs feed the CardInfo handed to every listener call, not the card
        // itself, which shows only the date in its subtitle.
        val cardInfoItems = ArrayList<TitleValuePair>().apply {
            add(TitleValuePair(R.string.children_concerns_overview_item_date,
                    dateFormat))
            add(TitleValuePair(R.string.children_concerns_overview_item_admin, concern.created_by))
        }
        val info = CardInfo(title, cardInfoItems, R.drawable.ic_concern)

        holder.card.setLeftImageIcon(R.drawable.ic_concern)
        holder.card.setTitle(title)
        holder.card.setSubTitle(
                ctx.getString(R.string.children_concerns_overview_item_date) + " " + dateFormat)
        holder.card.setCardListener {
            listener.onLACButton1Clicked(concern, info, 0)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(concern, info, 0)
        }

        holder.setListener(holder.swipeBtn1) {
            listener.onSwipeBtn1Clicked(concern, info, 0)
        }
        holder.setListener(holder.swipeBtn2) {
            listener.onSwipeBtn2Clicked(concern, info, 0)
        }

        holder.setListener(holder.swipeBtnDel) {
            listener.onSwipeBtnDelClicked(concern, info, 0)
        }
    }
}
