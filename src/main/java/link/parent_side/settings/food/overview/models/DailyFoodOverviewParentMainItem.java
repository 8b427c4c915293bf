/*
 * Binds one card per week of the month's plan: the title comes from the week number in the month,
 * the subtitle and preview from the week's period. Each bind builds a fresh card info tagged with
 * the week tag and wires the card tap, the menu button and, for weeks with items, the swipe button
 * to the listener. The listener receives the week item, that card info and the bound position.
 */
package link.parent_side.settings.food.overview.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/**
 * Card for one week of the parent's monthly meal plan. The card info carries the week number
 * ("1" to "5") as its tag, which the details screen is opened with.
 */
public class DailyFoodOverviewParentMainItem extends BaseLeftAvatarCardListItem {

    private final SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodOverviewItem> listener;
    private final DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem;
    /**
     * False for a week with no plan entries; such a card gets no swipe action and the not-defined
     * status.
     */
    private final boolean haveItems;
    /**
     * Stored as given and only copied onto the card info; it is not checked against the week's own
     * number.
     */
    private final String weekTag;

    public DailyFoodOverviewParentMainItem(
            String id,
            DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem,
            boolean haveItems,
            String weekTag,
            SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodOverviewItem> listener) {
        super(id);
        this.foodOverviewItem = foodOverviewItem;
        this.haveItems = haveItems;
        this.weekTag = weekTag;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // For week 2 this is the resource text, a space and "2".
        String title = context.getString(R.string.daily_food_overview_item_week_value)
                + " " + foodOverviewItem.getWeekNumInMonth();

        holder.card.setLeftImageIcon(R.drawable.ic_foodmenu);
        holder.card.setTitle(title);
        // Label first, then the period, joined by one space.
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.ps_foodMenus_overview_item_week),
                foodOverviewItem.getPeriod()));

        ArrayList<TitleValuePair> preview = new ArrayList<>();
        preview.add(new TitleValuePair(R.string.ps_foodMenus_overview_item_week, foodOverviewItem.getPeriod()));

        CardInfo cardInfo = new CardInfo(title, preview, R.drawable.ic_foodmenu);
        cardInfo.setTag(weekTag);

        // The lambdas capture the position and card info of this bind, so a click reports the
        // values the card was last bound with.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(foodOverviewItem, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(foodOverviewItem, cardInfo, position));
        // Only a week with a plan can be opened.
        if (haveItems) {
            holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(foodOverviewItem, cardInfo, position));
            holder.card.setCardStatus(Status.allOk);
        } else {
            // Reset on every bind because view holders are reused, so a card for an empty week
            // does not keep an earlier week's swipe action.
            holder.setListener(holder.swipeBtn1, null);
            holder.card.setCardStatus(Status.notDefined);
        }
    }

    @Override
    public String toString() {
        return "FoodOverviewParentViewHolder " + super.toString();
    }

    @Override
    public boolean filter(String constraint) {
        // Always true, so each week card stays in the list under any search text.
        return true;
    }
}
