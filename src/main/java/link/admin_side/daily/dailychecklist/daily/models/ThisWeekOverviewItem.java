/*
 * Shows one checklist row as a swipeable card for one chosen day of the week. The title comes from
 * the area name and the subtitle from the action name. The card status is green or alert depending
 * on that day's flag. Taps, the menu button and both swipe buttons all go to the shared listener,
 * each with the row, a CardInfo tagged with the day, and the adapter position. A static factory
 * returns the comparator that orders items for each sorting choice.
 */
package link.admin_side.daily.dailychecklist.daily.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class ThisWeekOverviewItem extends BaseLeftAvatarCardListItem {
    /**
     * The row this card shows. The comparators and the filter read it directly from other
     * instances.
     */
    final DailyDataCheckList.AssesmentObject  assesmentObject;
    final SwipeCardButtonsListener<DailyDataCheckList.AssesmentObject> listener;
    /**
     * The day (1 to 7) whose day_N flag sets the card status. It is also stored as the CardInfo
     * tag, so listeners can tell which day the card belongs to.
     */
    public final int dayOfWeek;
    public ThisWeekOverviewItem(String id, DailyDataCheckList.AssesmentObject assesmentObject, int dayOfWeek, SwipeCardButtonsListener<DailyDataCheckList.AssesmentObject> listener) {
        super(id);
        this.assesmentObject = assesmentObject;
        this.dayOfWeek = dayOfWeek;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, BaseCardViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        String riskArea = WordUtils.capitalize(assesmentObject.area_name);
        // The trimmed notes text stands as the count, with "0" when the text is empty. For
        // example, " 3 " becomes "3".
        String notesCount = TextUtils.isEmpty(assesmentObject.notes)? "0": assesmentObject.notes.trim();
        // A missing action shows the n_a string. Otherwise each word is capitalized, so " sweep
        // floor " becomes "Sweep Floor".
        String action = TextUtils.isEmpty(assesmentObject.action_name)?  context.getString(R.string.n_a) : WordUtils.capitalize(assesmentObject.action_name.trim());

        holder.card.setLeftImageIcon(R.drawable.ic_checklist);
        holder.card.setTitle(riskArea);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.dailyChecklist_thisWeek_overview_item_action), action));

        ArrayList<TitleValuePair> cardData = new ArrayList<>();
        // The action pair uses the raw action_name, not the capitalized text shown in the
        // subtitle.
        cardData.add(new TitleValuePair(R.string.dailyChecklist_thisWeek_overview_item_action, assesmentObject.action_name));
        cardData.add(new TitleValuePair(R.string.dailyChecklist_thisWeek_overview_button_quantity_android, notesCount ));
        CardInfo cardInfo = new CardInfo(riskArea, cardData,  R.drawable.ic_checklist);
        cardInfo.setTag(dayOfWeek);
        // isChecked reads the flag for dayOfWeek. Any value other than "1", including null, shows
        // the alert status.
        if (isChecked()){
            holder.card.setCardStatus(Status.allOk);
        }else {
            holder.card.setCardStatus(Status.alert);
        }

        holder.card.setCardListener(view-> listener.onLACButton1Clicked(assesmentObject, cardInfo, position));
        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(assesmentObject, cardInfo, position));

        // Swipe Right Buttons
        if (!notesCount.isEmpty() && Integer.parseInt(notesCount) > 0) {
            // Swipe button 1 is wired only when the notes count is above zero. For "0" the
            // listener is cleared, so a row without notes offers no action there.
            holder.setListener(holder.swipeBtn1, view -> listener.onSwipeBtn1Clicked(assesmentObject, cardInfo, position));
        } else {
            holder.setListener(holder.swipeBtn1, null);
        }
        // Swipe button 2 always gets the add icon and a listener, whatever the notes count.
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, view -> listener.onSwipeBtn2Clicked(assesmentObject, cardInfo, position));

    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed area name contains the constraint. The constraint
        // itself is used as given, and rows without an area name never match.
        return assesmentObject.area_name !=null && assesmentObject.area_name.toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "ChildrenOverviewItem[" + super.toString() + "]";
    }

    /**
     * Chooses the ordering by the sorting type's string-resource id. Empty area names count as "",
     * so they sort first in ascending order.
     */
    public static Comparator<ThisWeekOverviewItem> getComparator(SortingType sortingType){
        switch (sortingType.getId()){
            case R.string.helper_riskAreaAsc: return (lhs, rhs) -> {
                String childOne  = TextUtils.isEmpty(lhs.assesmentObject.area_name)? "" : lhs.assesmentObject.area_name;
                String childTwo  = TextUtils.isEmpty(rhs.assesmentObject.area_name)? "" : rhs.assesmentObject.area_name;
                return childOne.compareToIgnoreCase(childTwo);
            };
            case R.string.helper_riskAreaDesc: return (lhs, rhs) -> {
                String childOne  = TextUtils.isEmpty(lhs.assesmentObject.area_name)? "" : lhs.assesmentObject.area_name;
                String childTwo  = TextUtils.isEmpty(rhs.assesmentObject.area_name)? "" : rhs.assesmentObject.area_name;
                return childTwo.compareToIgnoreCase(childOne);
            };
            case R.string.helper_actionAsc: return (lhs, rhs) -> {
                // The action sorts compare the parsed notes counts, with empty counting as 0. For
                // example, notes "2" against an empty value gives 2 against 0, so ascending puts
                // the empty row first.
                int noteOne  = TextUtils.isEmpty(lhs.assesmentObject.notes)? 0 : Integer.parseInt(lhs.assesmentObject.notes.trim());
                int noteTwo  = TextUtils.isEmpty(rhs.assesmentObject.notes)? 0 : Integer.parseInt(rhs.assesmentObject.notes.trim());
                return Integer.compare(noteOne, noteTwo);
            };
            case R.string.helper_actionDesc: return (lhs, rhs) -> {
                int noteOne  = TextUtils.isEmpty(lhs.assesmentObject.notes)? 0 : Integer.parseInt(lhs.assesmentObject.notes.trim());
                int noteTwo  = TextUtils.isEmpty(rhs.assesmentObject.notes)? 0 : Integer.parseInt(rhs.assesmentObject.notes.trim());
                return Integer.compare(noteTwo, noteOne);
            };
            // Any other sorting id falls back to the same case-insensitive ascending area-name
            // order as riskAreaAsc.
            default: return (lhs, rhs) -> {
                String riskAreaOne  = TextUtils.isEmpty(lhs.assesmentObject.area_name)? "" : lhs.assesmentObject.area_name;
                String RiskAreaTwo  = TextUtils.isEmpty(rhs.assesmentObject.area_name)? "" : rhs.assesmentObject.area_name;
                return riskAreaOne.compareToIgnoreCase(RiskAreaTwo);
            };
        }
    }
    /**
     * Maps dayOfWeek 1 to 7 onto day_1 through day_7. A day outside that range is never checked.
     */
    private boolean isChecked(){
        switch (dayOfWeek){
            case 1: return assesmentObject.day_1 != null && assesmentObject.day_1.equals("1");
            case 2: return assesmentObject.day_2 != null && assesmentObject.day_2.equals("1");
            case 3: return assesmentObject.day_3 != null && assesmentObject.day_3.equals("1");
            case 4: return assesmentObject.day_4 != null && assesmentObject.day_4.equals("1");
            case 5: return assesmentObject.day_5 != null && assesmentObject.day_5.equals("1");
            case 6: return assesmentObject.day_6 != null && assesmentObject.day_6.equals("1");
            case 7: return assesmentObject.day_7 != null && assesmentObject.day_7.equals("1");
            default: return false;
        }
    }

}
