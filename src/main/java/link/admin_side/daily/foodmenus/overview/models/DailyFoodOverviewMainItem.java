/*
 * Defines the list card for one week of the food-menu overview. bindViewHolder sets the title,
 * subtitle and preview pairs from the week model. It sends card taps, menu taps and swipe-button
 * taps to the listener, each with the week, a CardInfo built in the same bind and the adapter
 * position. The first swipe button and an "all ok" status are set only when the week has plan
 * entries. The second swipe button always gets an add action.
 */
package link.admin_side.daily.foodmenus.overview.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.text.SimpleDateFormat;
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

public class DailyFoodOverviewMainItem extends BaseLeftAvatarCardListItem  {

    /**
     * Receives every tap on this card, together with the week model it belongs to.
     */
    private final SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodOverviewItem> listener;
    private DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem;
    private boolean haveItems=false;

    private SimpleDateFormat formatter = new SimpleDateFormat("MMMMM d,yyyy");

    public DailyFoodOverviewMainItem(
            String id,
            DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem,
            boolean haveItems,
            SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodOverviewItem> listener) {
        super(id);
        this.foodOverviewItem = foodOverviewItem;
        this.haveItems = haveItems;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // The title is the localized week label, a space and the week number, for example the
        // label followed by " 2".
        String title = context.getString(R.string.daily_food_overview_item_week_value)
                + " " + foodOverviewItem.getWeekNumInMonth();

        holder.card.setLeftImageIcon(R.drawable.ic_foodmenu);
        holder.card.setTitle(title);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.foodMenus_overview_item_week),
                foodOverviewItem.getPeriod()));

        ArrayList<TitleValuePair> preview = new ArrayList<>();
        preview.add(new TitleValuePair(R.string.foodMenus_overview_item_week, foodOverviewItem.getPeriod()));
        preview.add(new TitleValuePair(R.string.foodMenus_overview_item_children, foodOverviewItem.getChildren()));

        // Built anew on each bind, so the listener receives the same title and preview that this
        // card displays.
        CardInfo cardInfo = new CardInfo(title, preview, R.drawable.ic_foodmenu);

        holder.card.setCardListener(v -> listener.onLACButton1Clicked(foodOverviewItem, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(foodOverviewItem, cardInfo, position));
        // For a null or empty plan, the first swipe button's listener is cleared and the card
        // status becomes notDefined.
        if(foodOverviewItem.getPlan()!=null && foodOverviewItem.getPlan().size()>0) {
            holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(foodOverviewItem, cardInfo, position));
            holder.card.setCardStatus(Status.allOk);
        } else {
            holder.setListener(holder.swipeBtn1, null);
            holder.card.setCardStatus(Status.notDefined);
        }
        // Unlike the first swipe button, this one is set whether or not the week has plan entries.
        holder.setListener(holder.swipeBtn2,
                R.drawable.ic_add_btn,
                v -> listener.onSwipeBtn2Clicked(foodOverviewItem, cardInfo, position));
    }


    @Override
    public String toString() {
        return "FoodOverviewViewHolder " + super.toString();
    }


    /**
     * Returning true for every constraint means a search never hides this card.
     */
    @Override
    public boolean filter(String constraint) {
        return true;
    }

}
