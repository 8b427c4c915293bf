/*
 * Card for one parent in the parental-access overview. The constructor resolves up to two linked
 * sibling ids against the shared children list once. bindViewHolder fills in name, access status,
 * sibling summary and detail rows, and routes card, menu and swipe taps to the listener. filter
 * reads a combined name-plus-filter-id string, and getComparator gives the orderings the fragment
 * uses when sorting a room's cards.
 */
package link.admin_side.parent.parentalAccess.overview.models;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class ParentalAccessOverviewItem extends BaseLeftAvatarCardListItem {

    Parents.Parent parent;
    private SwipeCardButtonsListener<Parents.Parent> listener;

    List<Child> children;

    /**
     * Each holds the matched child's toString text, or stays null when the id is missing, is "0",
     * or matches no child. Filtering and the sibling labels depend on these.
     */
    private String sib2 = null;
    private String sib3 = null;

    public ParentalAccessOverviewItem(String id, Parents.Parent parent, List<Child> children,
                                      SwipeCardButtonsListener<Parents.Parent> listener) {
        super(id);
        this.parent = parent;
        this.children = children;
        this.listener = listener;

        int childrenSize = children.size();
        // A null or "0" chid2 counts as no sibling. Any other value is parsed as an int, so
        // non-numeric text throws NumberFormatException here.
        if (parent.getChid2() != null && !parent.getChid2().equals("0")) {
            for (int i = 0; i < childrenSize; i++) {
                // The loop does not stop at the first match, so if two children share an id, the
                // last one wins.
                if (children.get(i).getId() == Integer.parseInt(parent.getChid2())) {
                    sib2 = children.get(i).toString();
                }
            }
        }
        if (parent.getChid3() != null && !parent.getChid3().equals("0")) {
            for (int i = 0; i < childrenSize; i++) {
                if (children.get(i).getId() == Integer.parseInt(parent.getChid3())) {
                    sib3 = children.get(i).toString();
                }
            }
        }
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, final int position, List payloads) {
        final Context ctx = holder.getContentView().getContext();

        String na = ctx.getString(R.string.word_no);
        // Both name parts are capitalized only for display; getTitle still holds the name as the
        // fragment set it.
        String parentName = String.format("%1$s %2$s", StringUtils.capitalize(parent.getFirst_name()), StringUtils.capitalize(parent.getLast_name()));

        // Check status
        Status status = Status.notDefined;
        // "onlyone" maps to warning and "none" maps to alert. A null value or any other text
        // leaves notDefined, and that hides the status icon.
        String access = parent.getParental_access();
        if (access != null) {
            if (access.equals("onlyone")) {
                status = Status.warning;
            } else if (access.equals("none")) {
                status = Status.alert;
            }
        }

        // If status alert or warning then draw icon
        if (status == Status.alert || status == Status.warning) {
            holder.card.setStatusIcon(R.drawable.ic_denied, status.getColorRes());
        } else {
            holder.card.hideStatusLayout();
        }

        // Setting sibling data
        String siblings = na;
        int color = ContextCompat.getColor(ctx, R.color.status_red);
        // One resolved sibling is enough for a green "yes"; with neither resolved the text stays
        // "no" in red.
        if (sib2 != null || sib3 != null) {
            siblings = ctx.getString(R.string.child_yes);
            color = ContextCompat.getColor(ctx, R.color.status_green);
        }
        SpannableString siblingSpan = new SpannableString(siblings);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
        // inserted at either edge.
        siblingSpan.setSpan(new ForegroundColorSpan(color), 0, siblingSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.card.loadAvatar(parent.getChild_image());
        holder.card.setTitle(parentName);
        holder.card.setSubTitle(TextUtils.concat(ctx.getString(R.string.child_manage_linkedSiblings), ": ",
                siblingSpan));
        holder.card.setCardStatus(status);

        // Card info
        ArrayList<TitleValuePair> info = new ArrayList<>();
        info.add(new TitleValuePair(R.string.dob, parent.getBirthFormatted()));
        info.add(new TitleValuePair(R.string.age, parent.getAgeFormatted(ctx)));
        // With both siblings there are two numbered rows, with one sibling there is a single row,
        // and with none there is a "no" row.
        if (sib2 != null && sib3 != null) {
            info.add(new TitleValuePair(R.string.child_manage_sibling1, sib2));
            info.add(new TitleValuePair(R.string.child_manage_sibling2, sib3));
        } else if (sib2 != null) {
            info.add(new TitleValuePair(R.string.child_manage_sibling, sib2));
        } else if (sib3 != null) {
            info.add(new TitleValuePair(R.string.child_manage_sibling, sib3));
        } else {
            info.add(new TitleValuePair(R.string.child_manage_linkedSiblings, na));
        }
        // Built on every bind, and handed to the listener so edit and menu actions get the same
        // name, rows and image.
        final CardInfo cardInfo = new CardInfo(parentName, info, parent.getChild_image());

        // Button listener
        holder.card.setCardListener(view ->
            listener.onLACButton1Clicked(parent, cardInfo, position));
        // position is captured at bind time, so it can be stale if items move before the tap.
        holder.btnMenu.setOnClickListener(view ->
                listener.onLACMenuClicked(parent, cardInfo, position));

        // Button listener
        holder.setListener(holder.swipeBtn2, view ->
                listener.onSwipeBtn2Clicked(parent, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // For "ann&filter_by:123", the name part is "ann" and filterId is 123. With no marker, the
        // split has one part and filterId is 0, which falls to the default case. A non-numeric
        // suffix makes Integer.valueOf throw.
        String[] split = constraint.split("&filter_by:");
        constraint = split[0];
        int filterId = split.length == 2 ? Integer.valueOf(split[1]) : 0;

        //by name
        String name = getTitle();
        // The title is lowercased but the constraint is not, so an uppercase constraint matches
        // nothing. An empty constraint matches every name.
        boolean nameFlag = constraint.isEmpty() || (!TextUtils.isEmpty(name) && name.toLowerCase().contains(constraint));

        // An id that is not one of the three filter resources returns the plain name match.
        switch (filterId) {
            case R.string.filter_defaultNoFilter:
            default:
                return nameFlag;
            case R.string.filter_linkedSiblings:
                return (sib2 != null || sib3 != null) && nameFlag;
            case R.string.filter_noLinkedSiblings:
                return sib2 == null && sib3 == null && nameFlag;
        }
    }

    /**
     * Returns a comparator keyed on the parent's names or birth. Name comparisons here are
     * case-sensitive, unlike the case-insensitive sort used when the list is first built.
     */
    public static Comparator<ParentalAccessOverviewItem> getComparator(SortingType type) {
        switch (type.getId()) {
            case R.string.helper_firstNameAsc:
                return (i1, i2) -> i1.parent.getFirst_name().compareTo(i2.parent.getFirst_name());
            case R.string.helper_firstNameDesc:
                return (i1, i2) -> i2.parent.getFirst_name().compareTo(i1.parent.getFirst_name());
            case R.string.helper_lastNameAsc:
                return (i1, i2) -> i1.parent.getLast_name().compareTo(i2.parent.getLast_name());
            case R.string.helper_lastNameDesc:
                return (i1, i2) -> i2.parent.getLast_name().compareTo(i1.parent.getLast_name());
            case R.string.helper_ageAsc:
                // Age ascending compares the second item against the first, so the youngest, with
                // the latest birth in millis, comes first.
                return (i1, i2) -> Long.compare(DateUtils.getAgeInMillis(i2.parent.getBirth()), DateUtils.getAgeInMillis(i1.parent.getBirth()));
            case R.string.helper_ageDesc:
                return (i1, i2) -> Long.compare(DateUtils.getAgeInMillis(i1.parent.getBirth()), DateUtils.getAgeInMillis(i2.parent.getBirth()));
            // Any unknown sorting id falls back to first name ascending.
            default:
                return (i1, i2) -> i1.parent.getFirst_name().compareTo(i2.parent.getFirst_name());
        }
    }

}
