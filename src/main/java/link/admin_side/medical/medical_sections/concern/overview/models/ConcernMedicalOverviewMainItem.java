/*
 * Presents one child as an avatar card with swipe actions in a FlexibleAdapter list of children
 * with medical concerns. The card shows the child's name, date of birth, age and a concern count.
 * The count is pushed in through setConcernsCount before binding. bindViewHolder then combines it
 * with the wrapped Child to fill the card and to wire its click, menu and swipe actions to the
 * shared listener. The static getComparator turns a chosen sorting option into an ordering of
 * these items by first name, last name or age.
 */
package link.admin_side.medical.medical_sections.concern.overview.models;

import android.content.res.Resources;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class ConcernMedicalOverviewMainItem extends BaseLeftAvatarCardListItem {
    /**
     * Source of every value drawn on the card, and the object handed back to the listener on each
     * action.
     */
    Child child;
    final SwipeCardButtonsListener<Child> listener;
    /**
     * Stays 0 until setConcernsCount is called, so an item bound before that shows zero in the
     * subtitle, the status text and the detail row.
     */
    private int concernsCount = 0;

    public ConcernMedicalOverviewMainItem(String id, Child entity, SwipeCardButtonsListener<Child> clickCallback) {
        super(id);
        this.child = entity;
        this.listener = clickCallback;
    }

    public void setConcernsCount(int concerns_count) {
        concernsCount = concerns_count;
    }

    @Override
    public boolean filter(String constraint) {
        // Lowercases and trims the title but not the constraint, so a constraint with capitals
        // never matches; a null title never matches either.
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint));
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // A new CardInfo is built on every bind, and the lambdas capture the position of this
        // bind, so each callback reports the child, details and position from the most recent
        // bind.
        Resources res = holder.getContentView().getResources();
        String fullName = String.format("%1$s %2$s", child.getFirst_name(), child.getLast_name());
        holder.card.loadAvatar(child.getImage());
        holder.card.setTitle(fullName);
        holder.card.setSubTitle(res.getString(R.string.children_concerns_overview_item_quantity_android, concernsCount));
        holder.card.setStatusText(String.valueOf(concernsCount), ImageUtils.getThemeColor(holder.getContentView(), R.attr._Brand_accent));
        ArrayList<TitleValuePair> details = new ArrayList<>();
        details.add(new TitleValuePair(R.string.dob, (new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat())));
        details.add(new TitleValuePair(R.string.age, (child.getAgeFormatted(holder.getContentView().getContext()))));
        details.add(new TitleValuePair(R.string.children_concerns_overview_item_quantity, String.valueOf(concernsCount)));
        final CardInfo info = new CardInfo(fullName, details, child.getImage());
        holder.card.setOnClickListener(view -> listener.onLACButton1Clicked(child, info, position));
        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(child, info, position));
        holder.setListener(holder.swipeBtn1, view -> listener.onSwipeBtn1Clicked(child, info, position));
    }

    public static Comparator<ConcernMedicalOverviewMainItem> getComparator(SortingType sortingType) {
        // Cases are the string resource ids of the sorting options. firstNameAsc and any id not
        // listed share the default branch, so an unknown option sorts by first name from A to Z.
        // Name comparisons ignore case, so "smith" and "Smith" tie.
        switch (sortingType.getId()) {
            case R.string.helper_lastNameAsc:
                return (a, b) -> a.child.getLast_name().compareToIgnoreCase(b.child.getLast_name());
            case R.string.helper_lastNameDesc:
                return (a, b) -> b.child.getLast_name().compareToIgnoreCase(a.child.getLast_name());
            // Age descending compares a before b by birth, so the larger age comes first because
            // getAgeInMillis falls with age; the ascending case is its mirror.
            case R.string.helper_ageDesc:
                return (a, b) -> Long.compare(DateUtils.getAgeInMillis(a.child.getBirth()), DateUtils.getAgeInMillis((b.child.getBirth())));
            case R.string.helper_ageAsc:
                return (a, b) -> Long.compare(DateUtils.getAgeInMillis(b.child.getBirth()), DateUtils.getAgeInMillis(a.child.getBirth()));
            case R.string.helper_firstNameDesc:
                return (a, b) -> b.child.getFirst_name().compareToIgnoreCase(a.child.getFirst_name());
            case R.string.helper_firstNameAsc:
            default:
                return (a, b) -> a.child.getFirst_name().compareToIgnoreCase(b.child.getFirst_name());
        }
    }
}
