/*
 * Builds one list card for a diary helper: it fills the card's title, subtitle and detail pairs
 * from the model, and wires every card, menu and swipe button to the listener. Each callback
 * receives the same diaryHelp, CardInfo and bind-time position, so the listener can act on the
 * helper directly.
 */
package link.admin_side.manage.diaryhelpers.overview.models;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

import org.apache.commons.lang3.StringUtils;

public class HelpersOverviewItem extends BaseLeftAvatarCardListItem {
    /**
     * The helper shown by this card; bindViewHolder changes its idname in place.
     */
    final DiaryHelpers.DiaryHelp diaryHelp;
    private final SwipeCardButtonsListener<DiaryHelpers.DiaryHelp> listener;

    public HelpersOverviewItem(@NonNull String id, DiaryHelpers.DiaryHelp diaryHelp, SwipeCardButtonsListener<DiaryHelpers.DiaryHelp> listener) {
        super(id);
        this.diaryHelp = diaryHelp;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        String section;
        // Stores the capitalized idname back into the model, so the change stays on the shared
        // object after binding.
        diaryHelp.setIdname(StringUtils.capitalize(diaryHelp.getIdname()));

        // The two snack idnames are matched without regard to case and mapped to localized labels;
        // any other idname is shown capitalized, e.g. "lunch" becomes "Lunch".
        if (diaryHelp.getIdname().equalsIgnoreCase("a_snack")) {
            section = context.getString(R.string.helper_snack_2);
        } else if (diaryHelp.getIdname().equalsIgnoreCase("m_snack")) {
            section = context.getString(R.string.helper_snack_1);
        } else {
            section =  StringUtils.capitalize(diaryHelp.getIdname());
        }

        holder.card.setLeftImageIcon(R.drawable.ic_helpers);
        holder.card.setTitle(diaryHelp.getHelpertitle());
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.menuHelpers_overview_item_section), section));

        ArrayList<TitleValuePair> pairs = new ArrayList<>();
        pairs.add(new TitleValuePair(R.string.menuHelpers_overview_item_section, section));
        // The ";"-separated title is shown as a comma list, e.g. "Bread;Milk" becomes "Bread,
        // Milk".
        pairs.add(new TitleValuePair(R.string.menuHelpers_overview_item_itemList, diaryHelp.getTitle().replace(";", ", ")));
        pairs.add(new TitleValuePair(R.string.menuHelpers_overview_order, diaryHelp.getOrdering()+""));

        CardInfo cardViewInfo = new CardInfo(diaryHelp.getHelpertitle(), pairs, R.drawable.ic_helpers);

        // The listeners capture the position as it was when bound, so they receive the position of
        // the last bind.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(diaryHelp, cardViewInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(diaryHelp, cardViewInfo, position));

        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(diaryHelp, cardViewInfo, position));
        // Swipe buttons 2 and 3 get the list and edit icons to match the change and edit actions
        // the fragment performs.
        holder.setListener(holder.swipeBtn2, R.drawable.ic_list, v -> listener.onSwipeBtn2Clicked(diaryHelp, cardViewInfo, position));
        holder.setListener(holder.swipeBtn3, R.drawable.ic_edit, v -> listener.onSwipeBtn3Clicked(diaryHelp, cardViewInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(diaryHelp, cardViewInfo, position));
    }

    @Override
    public boolean filter(String query) {
        // A null helper never matches; otherwise the lowercased, trimmed helper title must contain
        // the query as given.
        return diaryHelp != null && diaryHelp.getHelpertitle().toLowerCase().trim().contains(query);
    }

    @NonNull
    @Override
    public String toString() {
        return "HelpersOverviewItem[" + super.toString() + "]";
    }
}
