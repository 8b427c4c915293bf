/*
 * Shows one week plan of a daily food overview as a swipeable card and lets the list filter items
 * by title. Binding fills the card from the week plan and builds a summary card info. Each tap or
 * swipe button is then routed to the shared listener with the plan, that summary and the adapter
 * position.
 */
package link.admin_side.daily.foodmenus.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class DailyFoodOverviewSubItem (id: String?, val overviewItem: DailyFoodOverviewModel.DailyFoodOverviewItem,
                                val weekPlan: DailyFoodOverviewModel.DailyFoodWeekPlan,
                                private val weekNum: String, private val listener: SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodWeekPlan>
): BaseLeftAvatarCardListItem(id), IFilterable<String> {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val resources = holder.contentView.resources
        holder.card.apply {
            setLeftImageIcon(R.drawable.ic_foodmenu)
            setTitle(weekPlan.title)
            // The positional format joins the label and the children value with one space, e.g.
            // the label "Children:" and the value "3" give "Children: 3".
            setSubTitle(String.format("%1\$s %2\$s", resources.getString(R.string.foodMenus_overview_item_children), weekPlan.children))
        }
        val infoList = ArrayList<TitleValuePair>()

        infoList.add(TitleValuePair(R.string.foodMenus_overview_item_children, weekPlan.children))
        infoList.add(TitleValuePair(R.string.foodMenus_overview_item_menuWeek, overviewItem.period))
        // One summary object is built on each bind and shared by all the handlers below, so every
        // button reports the same data.
        val fullData = CardInfo(weekPlan.title, infoList, R.drawable.ic_foodmenu)

        // Handlers are replaced on every bind, so a recycled holder calls back with this item's
        // plan and position, not those of the item it showed before.
        holder.card.setCardListener { listener.onLACButton1Clicked(weekPlan, fullData, position) }
        holder.btnMenu.setOnClickListener{ listener.onLACMenuClicked(weekPlan, fullData, position) }
        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(weekPlan, fullData, position) }
        holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(weekPlan, fullData, position) }
        holder.setListener(holder.swipeBtn3) { listener.onSwipeBtn3Clicked(weekPlan, fullData, position) }
        holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(weekPlan, fullData, position) }
    }

    override fun filter(constraint: String?): Boolean {
        if (constraint == null || constraint.isEmpty()) return true
        if (title != null) {
            // Only the title is lowercased and trimmed, so a constraint matches only if it is
            // already lowercase, e.g. "soup" matches the title "Soup Week" but "Soup" does not.
            if (title.toLowerCase().trim().contains(constraint)) return true
        }
        return false
    }

    override fun toString(): String {
        return "DailyFoodSubViewHolder[" + super.toString() + "]"
    }

}
