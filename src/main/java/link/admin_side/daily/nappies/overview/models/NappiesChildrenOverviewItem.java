/*
 * Builds one list card per child for a nappy overview screen shown through a FlexibleAdapter. The
 * constructor keeps the child record and the listener, and it marks the card allOk when any of the
 * wet, soiled or dry lists has entries. bindViewHolder scans each of the three lists for a latest
 * time per type and merges them into one overall last time. It then fills the card's title,
 * subtitle, coloured count strip and detail rows, and wires every button to the listener. filter
 * and getComparator let the adapter narrow these items by name and toileting activity, and order
 * them by name or age.
 */
package link.admin_side.daily.nappies.overview.models;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

/**
 * Builds on the left-avatar card item and adds the binding, filtering and sorting for one child's
 * nappy record.
 */
public class NappiesChildrenOverviewItem extends BaseLeftAvatarCardListItem {

    ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild> overviewActionable;
    private String date;
    public NappyChildrenItems.NappyChildrenItem.NappyChild childrenItem;

    private SwipeCardButtonsListener<NappyChildrenItems.NappyChildrenItem.NappyChild> listener;

    /**
     * Starts as notDefined and only the constructor changes it, so a child with no nappy entries
     * keeps the undefined status on its card.
     */
    private Status cardStatus = Status.notDefined;

    public NappiesChildrenOverviewItem(String filterBy, NappyChildrenItems.NappyChildrenItem.NappyChild childrenItem,
                                       String date, ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild> overviewActionable,
                                       SwipeCardButtonsListener<NappyChildrenItems.NappyChildrenItem.NappyChild> listener) {
        super(filterBy);
        this.childrenItem = childrenItem;
        this.date = date;
        this.overviewActionable = overviewActionable;
        this.listener = listener;

        // A null list and an empty list count the same here, and either leaves the status
        // unchanged.
        if((childrenItem.getWet() != null && !childrenItem.getWet().isEmpty())
                || (childrenItem.getSoiled() != null && !childrenItem.getSoiled().isEmpty())
                || (childrenItem.getDry() != null && !childrenItem.getDry().isEmpty())){
            cardStatus = Status.allOk;
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        String name = String.format("%1$s %2$s", childrenItem.getFirstName(), childrenItem.getLastName());

        // Times are compared as HH:mm strings parsed with a UK locale, so only the hour and minute
        // matter; "14:05" parses to a Date on the epoch day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.UK);
        // lastTime uses "0" as a marker for no usable time yet and is later swapped for the n/a
        // text. Each Inner string defaults to "0" and only gains its text when its list is scanned
        // without an exception.
        String lastTime, wetInner, soiledInner, dryInner;
        wetInner = "0";
        lastTime = "";
        int wetsize = 0;

        if(childrenItem.getWet() != null && !childrenItem.getWet().isEmpty()) {
            wetsize = childrenItem.getWet().size();
            try {
                String latestTime = "";
                long latestId = -1;
                // The first item seeds both latestId and lastTime. Each later item replaces
                // latestTime only if its numeric id is higher, and then lastTime advances if that
                // latestTime is a later clock time. For id 3 at "09:15" followed by id 5 at
                // "08:40", latestTime becomes "08:40" but lastTime stays "09:15".
                for(NappyChildrenItems.NappyChildrenItem.ToiletingItem item: childrenItem.getWet()){
                    if(latestId != -1) {
                        if(latestId < Long.parseLong(item.getId())) {
                            latestId = Long.parseLong(item.getId());
                            latestTime = item.getTime();
                        }

                        if(sdf.parse(latestTime).after(sdf.parse(lastTime)))
                            lastTime = latestTime;
                    } else {
                        latestId = Long.parseLong(item.getId());
                        latestTime = lastTime = item.getTime();
                    }
                }

                // A failure while formatting is only logged, so wetInner stays "0" while lastTime
                // keeps the time already found.
                try {
                    wetInner = childrenItem.getWet().size() + context.getString(R.string.toileting_overview_item_last_android,lastTime);
                } catch (Exception e) {
                    LogApp.debug("childrenScreen", "Wet e "+e.getMessage());
                }
            } catch (Exception e) {
                LogApp.debug("childrenScreen", "Wet e "+e.getMessage());
                lastTime = "0";
            }
        } else {
            lastTime = "0";
        }

        soiledInner = "0";
        int soiledsize = 0;

        if(childrenItem.getSoiled() != null && !childrenItem.getSoiled().isEmpty()) {
            // This is the same scan as the wet list, but into soiledLastTime, so the overall
            // lastTime is only touched after the loop finishes.
            soiledsize = childrenItem.getSoiled().size();
            try {
                String latestTime = "";
                String soiledLastTime = "";
                long latestId = -1;
                for(NappyChildrenItems.NappyChildrenItem.ToiletingItem item: childrenItem.getSoiled()){
                    if(latestId != -1) {
                        if(latestId < Long.parseLong(item.getId())) {
                            latestId = Long.parseLong(item.getId());
                            latestTime = item.getTime();
                        }

                        if(sdf.parse(latestTime).after(sdf.parse(soiledLastTime)))
                            soiledLastTime = latestTime;
                    } else {
                        latestId = Long.parseLong(item.getId());
                        latestTime = soiledLastTime = item.getTime();
                    }
                }

                // keep the most recent time across all nappy types
                if(lastTime.equals("0") || sdf.parse(soiledLastTime).after(sdf.parse(lastTime))) {
                    lastTime = soiledLastTime;
                }

                soiledInner = childrenItem.getSoiled().size()+context.getString(R.string.toileting_overview_item_last_android,soiledLastTime);
            } catch (Exception e) {
                LogApp.debug("childrenScreen", "Soiled e "+e.getMessage());
            }
        }

        dryInner = "0";
        LogApp.debug("childrenScreen", "getDry "+childrenItem.getDry());
        int drysize = 0;

        if(childrenItem.getDry() != null && !childrenItem.getDry().isEmpty()) {
            drysize = childrenItem.getDry().size();
            try {
                String latestTime = "";
                String dryLastTime = "";
                long latestId = -1;
                for(NappyChildrenItems.NappyChildrenItem.ToiletingItem item: childrenItem.getDry()){
                    if(latestId != -1) {
                        if(latestId < Long.parseLong(item.getId())) {
                            latestId = Long.parseLong(item.getId());
                            latestTime = item.getTime();
                        }

                        if(sdf.parse(latestTime).after(sdf.parse(dryLastTime)))
                            dryLastTime = latestTime;
                    } else {
                        latestId = Long.parseLong(item.getId());
                        latestTime = dryLastTime = item.getTime();
                    }
                }

                // The "0" test runs first, so sdf.parse is never called on the marker. Parsing the
                // marker would throw and skip setting dryInner.
                if(lastTime.equals("0") || sdf.parse(dryLastTime).after(sdf.parse(lastTime))) {
                    lastTime = dryLastTime;
                }

                dryInner = childrenItem.getDry().size()+context.getString(R.string.toileting_overview_item_last_android,dryLastTime);
            } catch (Exception e) {
                LogApp.debug("childrenScreen", "Dry e "+e.getMessage());
            }
        }

        // The counts come from the raw list sizes, so they still show when the time parsing above
        // failed.
        if(wetsize !=0 || soiledsize !=0 || drysize != 0) {
            String wet, soiled, dry;
            wet = String.valueOf(wetsize);
            soiled = String.valueOf(soiledsize);
            dry = String.valueOf(drysize);

            // The counts are joined with no separator and coloured by position. For example, wet
            // 2, soiled 0 and dry 1 give "201", with [0,1) in the wet colour, [1,2) in the soiled
            // colour and [2,3) in the dry colour.
            SpannableString space = new SpannableString(String.format("%s%s%s", wet, soiled, dry));
            space.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.chart_wet)), 0, wet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            space.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.chart_soiled)), wet.length(), wet.length() + soiled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            space.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.chart_dry)), wet.length() + soiled.length(), wet.length() + soiled.length() + dry.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d("NappiesItem", ">>>>>>>> NappiesOverviewItem_" + space);
            holder.card.setStatusText(space, ImageUtils.getThemeColor((holder.getContentView()), R.attr._LAC_status_icon_text_color));
        } else {
            // With no entries of any type, the status strip is hidden rather than showing "000".
            holder.card.hideStatusLayout();
        }
        // Reaching here with "0" means no list gave a parsable time. The n/a text then appears in
        // both the subtitle and the Last detail row.
        if(lastTime.equals("0"))
            lastTime = context.getString(R.string.n_a);

        holder.card.loadAvatar(childrenItem.getImage());
        holder.card.setTitle(name);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.last), lastTime));
        holder.card.setCardStatus(cardStatus);

        List<TitleValuePair> details = new ArrayList<>();
        details.add(new TitleValuePair(R.string.child_manage_age, childrenItem.getAgeFormatted(context)));
        details.add(new TitleValuePair(R.string.last, lastTime));
        details.add(new TitleValuePair(R.string.child_manage_nappies_overview_wet_3, wetInner));
        details.add(new TitleValuePair(R.string.child_manage_nappies_overview_soiled_3, soiledInner));
        details.add(new TitleValuePair(R.string.child_manage_nappies_overview_dry_3, dryInner));

        // title is inherited from the base item, and all four click handlers below capture this
        // same CardInfo.
        CardInfo cardInfo = new CardInfo(title, details, childrenItem.getImage());
        // position is captured at bind time, so each handler reports the index from the most
        // recent bind of this holder.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(childrenItem, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(childrenItem, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(childrenItem, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, v -> listener.onSwipeBtn2Clicked(childrenItem, cardInfo, position));
    }

    /**
     * Every item returns the generic BaseCardViewHolder, so nappy cards share the common card
     * layout holder.
     */
    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint has the form name&filter_by:typeId; "emma&filter_by:123" splits into
        // "emma" and 123. With no marker the whole string is the name and type stays 0, which
        // matches no case below, so only the name test applies. The part after the marker must
        // parse as an int.
        String[] filterBy = constraint.split("&filter_by:");
        String name = filterBy[0];
        int type = 0;
        if (filterBy.length==2) {
            type = Integer.parseInt(filterBy [1]);
        }

        boolean titleFilterOK = true;
        if (!TextUtils.isEmpty(name)) {
            // The title is lowercased and trimmed but the constraint is used as given, so
            // lowercase input is needed for a case-insensitive match.
            titleFilterOK = getTitle()!=null && (getTitle().toLowerCase().trim().contains(name));
        }

        // Both cases repeat the constructor's test for a non-empty list, and each one still
        // requires the name match.
        switch (type) {
            case R.string.filter_noToiletingToday:
                return (childrenItem.getWet() == null || childrenItem.getWet().isEmpty())
                        && (childrenItem.getSoiled() == null || childrenItem.getSoiled().isEmpty())
                        && (childrenItem.getDry() == null || childrenItem.getDry().isEmpty())
                        && titleFilterOK;
            case R.string.filter_toiletingToday:
                return ((childrenItem.getWet() != null && !childrenItem.getWet().isEmpty())
                        || (childrenItem.getSoiled() != null && !childrenItem.getSoiled().isEmpty())
                        || (childrenItem.getDry() != null && !childrenItem.getDry().isEmpty()))
                        && titleFilterOK;

        }
        return titleFilterOK;
    }

    @Override
    public String toString() {
        // Wraps the base description so log output shows which item kind it came from.
        return "NappiesChildrenOverviewItem[" + super.toString() + "]";
    }

    //For Sorting
    public static Comparator<NappiesChildrenOverviewItem> getComparator(SortingType type) {
        // An unknown sort id hits the default label and falls through to first-name ascending.
        switch (type.getId()) {
            default:
            case R.string.helper_firstNameAsc:
                return (i, i2) -> i.childrenItem.getFirstName().compareToIgnoreCase(i2.childrenItem.getFirstName());
            case R.string.helper_firstNameDesc:
                return (i, i2) -> i2.childrenItem.getFirstName().compareToIgnoreCase(i.childrenItem.getFirstName());
            case R.string.helper_lastNameAsc:
                return (i, i2) -> i.childrenItem.getLastName().compareToIgnoreCase(i2.childrenItem.getLastName());
            case R.string.helper_lastNameDesc:
                return (i, i2) -> i2.childrenItem.getLastName().compareToIgnoreCase(i.childrenItem.getLastName());
            case R.string.helper_ageAsc:
                // The arguments are swapped here. Under ageAsc the child with the larger
                // getAgeInMillis value sorts first, and under ageDesc the smaller value sorts
                // first.
                return (i, i2) -> Long.compare(DateUtils.getAgeInMillis(i2.childrenItem.getBirth()), DateUtils.getAgeInMillis(i.childrenItem.getBirth()));
            case R.string.helper_ageDesc:
                return (i, i2) -> Long.compare(DateUtils.getAgeInMillis(i.childrenItem.getBirth()), DateUtils.getAgeInMillis(i2.childrenItem.getBirth()));
        }
    }
}
