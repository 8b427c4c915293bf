/*
 * Represents one child as a card row in the medication overview list and supplies that row's
 * filtering and sorting rules. The constructor resolves the status words, colours and status text
 * once from the Activity. bindViewHolder then fills a BaseCardViewHolder with the child's name,
 * age and status and sends its clicks to the SwipeCardButtonsListener. filter and getComparator
 * let the adapter narrow and order the rows. filter compares the stored status text with the
 * resolved status words, so both must come from the same localised resources.
 */
package link.admin_side.medical.medical_sections.short_long_med.models;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class ShortMedicalOverviewMainItem extends BaseLeftAvatarCardListItem {

    Child child;
    ShortMeds.ShortMedItem medItem;
    int sizeActive;
    int sizePending;
    boolean isLong;

    /**
     * Receives every click on the card, the menu button and the first swipe button, always with
     * this child, a CardInfo built for it and the adapter position.
     */
    final SwipeCardButtonsListener<Child> listener;
    final Activity context;
    final Status cardStatus;
    /**
     * Localised text of statusRes; filter compares it with statusActive, statusPending and
     * statusComplete to decide the status filters.
     */
    final String statusString;

    final String NA;
    final String statusActive;
    final String statusComplete;
    final String statusPending;
    final int greenColor;
    final int orangeColor;
    final int redColor;
    final int textThemeColor;

    public ShortMedicalOverviewMainItem(Activity context, String title,
                                        Child child,
                                        ShortMeds.ShortMedItem medItem,
                                        int sizeActive,
                                        int sizePending,
                                        boolean isLong,
                                        Status cardStatus,
                                        SwipeCardButtonsListener<Child> listener,
                                        int statusRes) {
        super(title);
        this.child = child;
        this.medItem = medItem;
        this.sizeActive = sizeActive;
        this.sizePending = sizePending;
        this.isLong = isLong;
        this.listener = listener;
        this.context = context;
        this.cardStatus = cardStatus;
        this.statusString = context.getString(statusRes);

        NA = context.getString(R.string.n_a);
        statusActive = context.getString(R.string.word_active);
        statusComplete = context.getString(R.string.word_complete);
        statusPending = context.getString(R.string.word_pend);
        greenColor = ContextCompat.getColor(context, R.color.status_green);
        orangeColor = ContextCompat.getColor(context, R.color.status_orange);
        redColor = ContextCompat.getColor(context, R.color.status_red);
        textThemeColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text);
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {

        // Joins first and last name with one space; String.format writes a null part as the text
        // null.
        String name = String.format("%1$s %2$s", child.getFirst_name(), child.getLast_name());

        String age = child.getAgeFormatted(context);

        // Only an alert status shows the red pen icon and every other status hides the status
        // area, so each bind sets that area one way or the other.
        if (cardStatus == Status.alert) {
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
        } else {
            holder.card.hideStatusLayout();
        }

        holder.card.loadAvatar(child.getImage());
        holder.card.setTitle(name);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.child_manage_age), age));
        holder.card.setCardStatus(cardStatus);

        ArrayList<TitleValuePair> details = new ArrayList<>();
        details.add(new TitleValuePair(R.string.dob, child.getBirthFormatted()));
        details.add(new TitleValuePair(R.string.age, age));
        details.add(new TitleValuePair(R.string.shortTerm_overview_item_status, statusString));

        // The same CardInfo is passed to all three listener calls below, so they share one set of
        // details.
        CardInfo card = new CardInfo(name, details, child.getImage());


        // The lambdas capture position at bind time, so a click reports the position this row had
        // when it was last bound.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(child, card, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(child, card, position));

        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(child, card, position));

    }

    @Override
    public boolean filter(String constraint) {

        int filterType = 0;


        /**
         * filtering via query from search view as well as by filter type
         */
        String[] typeQuery = constraint.split("&filter_by:");
        // The constraint is expected as query&filter_by:id. For example, anna&filter_by:<id> gives
        // query anna and filterType id. Without the marker filterType stays 0 and only the name is
        // tested, and a non-numeric suffix makes Integer.valueOf throw NumberFormatException.
        String query = typeQuery[0];
        if (typeQuery.length == 2) {
            filterType = Integer.valueOf(typeQuery[1]);
        }

        String childName = getTitle();
        boolean emptyQuery = query.isEmpty();
        // An empty query matches every row, even one with an empty title; otherwise the lowercased
        // title must contain the query exactly as given.
        boolean matchesQuery = emptyQuery || (!TextUtils.isEmpty(childName) && childName.toLowerCase().contains(query));

        // Filter ids are string resource ids. Each status filter also needs a medication item and
        // a status word that matches ignoring case, while 0 or any other id falls back to the name
        // test alone.
        switch (filterType) {
            case R.string.filter_active:
                return medItem != null && statusString.equalsIgnoreCase(statusActive) && matchesQuery;
            case R.string.filter_pending:
                return medItem != null && statusString.equalsIgnoreCase(statusPending) && matchesQuery;
            case R.string.filter_complete:
                return medItem != null && statusString.equalsIgnoreCase(statusComplete) && matchesQuery;
            default:
                return matchesQuery;
        }
    }

    @Override
    public String toString() {
        return "ShortMedicalOverviewMainItem[" + super.toString() + "]";
    }


    /**
     * Builds a comparator from the sorting type's resource id. First and last names use
     * String.compareTo, which is case-sensitive, and each descending order just swaps the two
     * operands. An unknown id sorts by first name ascending.
     */
    public static Comparator<ShortMedicalOverviewMainItem> getComparator(SortingType sortingType) {
        Comparator<ShortMedicalOverviewMainItem> comparator;
        switch (sortingType.getId()) {
            case R.string.helper_firstNameDesc:
                comparator = (o1, o2) -> (o2.child.getFirst_name().compareTo(o1.child.getFirst_name()));
                break;
            case R.string.helper_firstNameAsc:
                comparator = (o1, o2) -> (o1.child.getFirst_name().compareTo(o2.child.getFirst_name()));
                break;
            case R.string.helper_lastNameDesc:
                comparator = (o1, o2) -> (o2.child.getLast_name().compareTo(o1.child.getLast_name()));
                break;
            case R.string.helper_lastNameAsc:
                comparator = (o1, o2) -> (o1.child.getLast_name().compareTo(o2.child.getLast_name()));
                break;
            case R.string.helper_ageDesc:
                // A larger value in millis means a younger child, so Desc puts older children
                // first here and Asc puts younger ones first.
                comparator = (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o1.child.getBirth()), DateUtils.getAgeInMillis(o2.child.getBirth()));
                break;
            case R.string.helper_ageAsc:
                // The two age comparators differ only in operand order, each comparing what
                // DateUtils.getAgeInMillis returns for the child's birth date.
                comparator = (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o2.child.getBirth()), DateUtils.getAgeInMillis(o1.child.getBirth()));
                break;
            default:
                comparator = (o1, o2) -> (o1.child.getFirst_name().compareTo(o2.child.getFirst_name()));
        }
        return comparator;
    }
}
