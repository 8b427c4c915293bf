/*
 * Binds one child's daily notes summary to a left-avatar card and filters it by title. Counts
 * arrive as strings, and blanks are treated as zero before the card's status, subtitle and detail
 * pairs are set. Clicks on the card, the view button and the menu are forwarded to the listener
 * with the item and a CardInfo built from the same values.
 */
package link.parent_side.children.daily.model

import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import link.parent_side.children.daily.data.ParentDailyOverviewModel

/**
 * LAC - Left avatar Card
 */
class ParentDailyOverviewItem(var context: Context
                       , var item: ParentDailyOverviewModel.ParentDailyOverviewItem
                       , private val listener: CardButtonsListener<ParentDailyOverviewModel.ParentDailyOverviewItem>)
    : BaseLeftAvatarCardListItem(item.id.toString()) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<*>?
    ) {
        val name = item.fullName
        // Each count falls back to "0" when empty, so later comparisons and toInt calls see a
        // number string. A non-numeric value would still make toInt throw.
        val countTotalComments = if (!TextUtils.isEmpty(item.total_count)) item.total_count else "0"
        val countMonthly = if (!TextUtils.isEmpty(item.monthly_count)) item.monthly_count else "0"
        val countComments = if (!TextUtils.isEmpty(item.total_comments)) item.total_comments else "0"
        // Status stays notDefined unless some comments are unviewed. wasViewed becomes the third
        // detail value.
        var cardStatus = Status.notDefined
        var wasViewed: String? = null
        // With no comments, the 0 count is shown as status text and viewed is marked "-", since
        // there is nothing to view.
        if ("0".equals(countComments, ignoreCase = true)) {
            holder.card.setStatusText(countComments, ImageUtils.getThemeColor(holder.card, R.attr._LAC_status_text_background))
            wasViewed = "-"
        } else {
            val total = countComments.toInt()
            val viewed = (if (!TextUtils.isEmpty(item.viewed)) item.viewed else "0").toInt()
            // Example: total_comments "5" and viewed "3" give unviewed 2, so the card turns alert
            // with a red icon and "no". With viewed "5" the result is 0, and the card shows "yes"
            // with status text 5.
            val unviewed = total - viewed
            if (unviewed > 0) {
                cardStatus = Status.alert
                wasViewed = context.getString(R.string.application_item_no)
                holder.card.setStatusIcon(R.drawable.ic_cl, R.color.status_red)
            } else {
                wasViewed = context.getString(R.string.application_item_yes)
                holder.card.setStatusText(countComments, ImageUtils.getThemeColor(holder.card, R.attr._LAC_status_text_background))
            }
        }
        holder.card.setTitle(name)
        holder.card.loadAvatar(item.image)
        holder.card.setSubTitle(context.getString(R.string.ps_children_dailyNotes_overview_item_totalNotes) + " " + countTotalComments)
        holder.card.setCardStatus(cardStatus)

        // These pairs feed CardInfo, which is handed to the listener so the receiver gets the same
        // totals, monthly count and viewed flag shown on the card.
        val pairs = ArrayList<TitleValuePair>()
        pairs.add(TitleValuePair(R.string.ps_children_dailyNotes_overview_item_totalNotes, countTotalComments))
        pairs.add(TitleValuePair(R.string.ps_children_dailyNotes_overview_item_notes, countMonthly))
        pairs.add(TitleValuePair(R.string.ps_children_dailyNotes_overview_item_viewed, wasViewed))
        val cardInfo = CardInfo(name, pairs, item.image)
        // Tapping the card and the view button both report button 1 with index 0. Listeners are
        // set again on every bind because holders are reused for other items.
        holder.card.setCardListener { view -> listener.onLACButton1Clicked(item, cardInfo, 0) }
        holder.btnView.setOnClickListener { view -> listener.onLACButton1Clicked(item, cardInfo, 0) }
        holder.card.showButton2()
        holder.btnMenu.setOnClickListener { view -> listener.onLACMenuClicked(item, cardInfo, 0) }
    }

    override fun filter(constraint: String?): Boolean {
        if (title != null) {
            // Only the title is lowercased and trimmed, not the constraint, so a constraint must
            // already be lowercase to match. A null title never matches.
            val txt = title.toLowerCase().trim { it <= ' ' }
            return txt.contains(constraint!!)
        }
        return false
    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }
}
