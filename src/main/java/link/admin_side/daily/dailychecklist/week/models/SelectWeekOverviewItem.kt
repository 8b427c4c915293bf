/*
 * List card for one risk week. It wires its tap, menu and swipe buttons to a shared listener and
 * supports search filtering. The swipe actions depend on whether the week already has assessments.
 */
package link.admin_side.daily.dailychecklist.week.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.daily.dailychecklist.week.RiskWeek
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class SelectWeekOverviewItem constructor(id: String, val riskWeekItem : RiskWeek.RiskWeekItem, val listener: SwipeCardButtonsListener<RiskWeek.RiskWeekItem>) : BaseLeftAvatarCardListItem(id)
{
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<*>?)
    {
        // For start_short "A", end_short "B" and year 2020, the title is "A - B, 2020".
        val title = riskWeekItem.start_short + " - " + riskWeekItem.end_short + ", " + riskWeekItem.year
        holder.card.setLeftImageIcon(R.drawable.ic_selectweek)
        holder.card.setTitle(title)
        // A new CardInfo with an empty pair list is built on each bind and passed to every
        // callback together with the week item.
        val cardInfo = CardInfo(title, ArrayList<TitleValuePair>(), R.drawable.ic_selectweek)
        // position is captured at bind time, so every callback reports the position from the last
        // bind.
        holder.card.setCardListener(View.OnClickListener { view -> listener.onLACButton1Clicked(riskWeekItem, cardInfo, position) })
        holder.btnMenu.setOnClickListener{ view -> listener.onLACMenuClicked(riskWeekItem, cardInfo, position) }

        // Weeks with assessments can be viewed and deleted, the others only get an add button
        if(riskWeekItem.areAssessments)
        {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, View.OnClickListener { view -> listener.onSwipeBtn1Clicked(riskWeekItem, cardInfo, position) })
            holder.setListener(holder.swipeBtnDel, View.OnClickListener { view -> listener.onSwipeBtnDelClicked(riskWeekItem, cardInfo, position) })
        }
        else
        {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_add_btn, View.OnClickListener { view -> listener.onSwipeBtn1Clicked(riskWeekItem, cardInfo, position) })
            // Passes null to the delete button in place of a click handler for weeks without
            // assessments.
            holder.setListener(holder.swipeBtnDel, null)
        }
    }

    override fun filter(constraint: String?): Boolean
    {
        // A null or empty constraint matches every item. Otherwise the member title is trimmed of
        // spaces and control characters at both ends, lowercased, and must contain the constraint,
        // so " Week 3 " matches "week".
        return constraint == null || constraint.isEmpty() || title != null && title.trim{it <= ' '}.toLowerCase().contains(constraint)
    }
}
