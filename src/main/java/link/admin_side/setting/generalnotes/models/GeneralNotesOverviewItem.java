/*
 * Binds one general note to a swipeable list card. The date, admin name and note text become both
 * the card's subtitle and a CardInfo of title-value pairs. Every click or swipe on the card hands
 * the note, that CardInfo and the list position to the shared SwipeCardButtonsListener. Filtering
 * matches the search text against the card title.
 */
package link.admin_side.setting.generalnotes.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.setting.generalnotes.data.GeneralNotesModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class GeneralNotesOverviewItem extends BaseLeftAvatarCardListItem {
    GeneralNotesModel.GeneralNotesItem generalNotesItem;

    private final SwipeCardButtonsListener<GeneralNotesModel.GeneralNotesItem> listener;

    public GeneralNotesOverviewItem(GeneralNotesModel.GeneralNotesItem generalNotesItem,
                                    SwipeCardButtonsListener<GeneralNotesModel.GeneralNotesItem> listener) {
        super(generalNotesItem.getId());
        this.generalNotesItem = generalNotesItem;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // The stored date goes through DateUtils.getRightDate and DateFormat once, and the same
        // text feeds both the details list and the subtitle.
        String dateString = new DateFormat(DateUtils.getRightDate(generalNotesItem.getDate_added())).getCurrentDateFormat();

        ArrayList<TitleValuePair> detailsPairs = new ArrayList<>();
        detailsPairs.add(new TitleValuePair(R.string.settings_gnotes_overview_item_date,
                dateString));
        // A null admin name shows the n_a string but an empty one shows as empty, unlike the notes
        // field below, which treats empty as missing too.
        detailsPairs.add(new TitleValuePair(R.string.settings_gnotes_overview_item_admin,
                generalNotesItem.getAdmin_name() != null ? generalNotesItem.getAdmin_name() : context.getString(R.string.n_a)));
        detailsPairs.add(new TitleValuePair(R.string.settings_gnotes_overview_item_description,
                TextUtils.isEmpty(generalNotesItem.getNotes()) ? context.getString(R.string.n_a) : generalNotesItem.getNotes()));

        // CardInfo is built once per bind and captured by each click lambda below, so listeners
        // see the values from the latest bind.
        CardInfo cardInfo = new CardInfo(generalNotesItem.getName(), detailsPairs, R.drawable.ic_notes);

        holder.card.setLeftImageIcon(R.drawable.ic_notes);
        holder.card.setTitle(generalNotesItem.getName());
        holder.card.setSubTitle(String.format("%1$s %2$s",
                context.getString(R.string.settings_gnotes_overview_item_date),
                dateString));

        // Listeners are set again on every bind, so a recycled holder reports the note and
        // position it currently shows.
        holder.card.setCardListener(view1 -> listener.onLACButton1Clicked(generalNotesItem, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(generalNotesItem, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(generalNotesItem, cardInfo, position));
        holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(generalNotesItem, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(generalNotesItem, cardInfo, position));

    }

    @Override
    public boolean filter(String constraint) {
        LogApp.debug("NotesTag", "constraint "+constraint+" / "+getTitle());
        // Only the title is lowercased and trimmed; the constraint is used as given, so a
        // constraint containing upper-case letters finds no match. A null title never matches.
        return (getTitle() != null) && (getTitle().toLowerCase().trim().contains(constraint));
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }
}
