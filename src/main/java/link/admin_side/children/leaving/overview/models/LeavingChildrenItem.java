/*
 * Card row for one departed child in the overview's expandable list. The constructor fixes the
 * child's signature status once from its timestamps. bindViewHolder renders name, signature dates
 * and status, and routes the card, the menu button and the three swipe buttons back to the
 * listener. filter and getComparator use that status and the child's fields for the fragment's
 * filter and sort options.
 */
package link.admin_side.children.leaving.overview.models;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class LeavingChildrenItem extends BaseLeftAvatarCardListItem {

    /**
     * Model this card shows; getComparator reads its names and leaving date directly.
     */
    LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem;
    private SwipeCardButtonsListener<LeavingChildrenItems.DepartedChildItem.DepartedChild> listener;

    /**
     * Status and the two signed flags are computed once in the constructor; if the model's dates
     * change, a new item is needed.
     */
    private final Status cardStatus;
    private final boolean isParentSigned;
    private final boolean isAdminSigned;

    public LeavingChildrenItem(String id,
                               LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem,
                               SwipeCardButtonsListener<LeavingChildrenItems.DepartedChildItem.DepartedChild> listener) {
        super(id);

        this.leavingChildItem = leavingChildItem;
        this.listener = listener;

        // A parent counts as signed when either parent signature timestamp is a valid date.
        isParentSigned = DateUtils.isValidDate(this.leavingChildItem.getSig_1_datetime()) ||
                DateUtils.isValidDate(this.leavingChildItem.getSig_2_datetime());
        isAdminSigned =  DateUtils.isValidDate(this.leavingChildItem.getAdmin_datetime());

        // Examples: parent and admin signed gives allOk; only sig_2 valid gives warning; only the
        // admin date valid gives alert, because the parent has not signed.
        if (isAdminSigned && isParentSigned) {
            cardStatus = Status.allOk;
        } else {
            cardStatus = isParentSigned ? Status.warning : Status.alert;
        }
    }


    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        String childName = String.format("%1$s %2$s",
                leavingChildItem.getFirst_name(),
                leavingChildItem.getLast_name());

        // Resolves the status colour once; it tints the parent signature date in the subtitle.
        int colorId = ContextCompat.getColor(context, cardStatus.getColorRes());

        String parentSigDate;
        if (!isParentSigned) {
            parentSigDate = context.getString(R.string.application_item_no);
        }
        else {
            // When both parent signatures are valid, the sig_1 date is shown.
            String dateTime = DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) ?
                    leavingChildItem.getSig_1_datetime() :
                    leavingChildItem.getSig_2_datetime();
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(dateTime));
            parentSigDate = dateFormat.getCurrentDateFormat();
        }

        String adminSigDate;
        if (!isAdminSigned) {
            adminSigDate = context.getString(R.string.application_item_no);
        }
        else {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(
                    leavingChildItem.getAdmin_datetime()));
            adminSigDate = dateFormat.getCurrentDateFormat();
        }

        SpannableString parentSigned = new SpannableString(parentSigDate);
        if (colorId != -1)
            parentSigned.setSpan(new ForegroundColorSpan(colorId),
                    0, parentSigDate.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Incomplete cards show the sign-pen icon in the status colour; fully signed cards hide
        // the status area.
        if (cardStatus == Status.alert || cardStatus == Status.warning) {
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, cardStatus.getColorRes());
        } else {
            holder.card.hideStatusLayout();
        }

        holder.card.loadAvatar(leavingChildItem.getImage());
        holder.card.setTitle(childName);
        CharSequence title = TextUtils.concat(
                context.getString(R.string.children_leaving_overview_item_parent), " ", parentSigned);
        holder.card.setSubTitle(title);

        holder.card.setCardStatus(cardStatus);

        // Detail pairs travel to the listener inside CardInfo; the leaving date is formatted
        // without a validity check.
        ArrayList<TitleValuePair> titleValuePairs = new ArrayList<>();
        titleValuePairs.add(new TitleValuePair(R.string.children_leaving_overview_item_parent, parentSigDate));
        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(leavingChildItem.getDate_leaving()));
        titleValuePairs.add(new TitleValuePair(R.string.children_leaving_overview_item_left,
                dateFormat.getCurrentDateFormat()));
        titleValuePairs.add(new TitleValuePair(R.string.children_leaving_overview_item_adminSigned,
                adminSigDate));
        CardInfo cardInfo = new CardInfo(childName, titleValuePairs,  leavingChildItem.getImage());

        // Callbacks capture the position and CardInfo from this bind, so they refer to the row as
        // it was last bound.
        holder.card.setCardListener(v ->
                listener.onLACButton1Clicked(leavingChildItem, cardInfo, position));

        holder.btnMenu.setOnClickListener(v ->
                listener.onLACMenuClicked(leavingChildItem, cardInfo, position));

        // Same rule as the fragment's read-only mode: magnifier when sig_1 and admin dates are
        // valid, sign pen otherwise.
        int swipeIcon = R.drawable.ic_sign_pen;
        if (DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) &&
                DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            swipeIcon = R.drawable.ic_magnifier;
        }

        holder.setListener(holder.swipeBtn1, swipeIcon,
                v -> listener.onSwipeBtn1Clicked(leavingChildItem, cardInfo, position));

        // The edit swipe button gets no listener once sig_1 or the admin date is valid, matching
        // the menu's Edit rule; sig_2 alone leaves it active.
        if (DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) ||
                DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            holder.setListener(holder.swipeBtn2, null);
        }
        else {
            holder.setListener(holder.swipeBtn2,
                    v -> listener.onSwipeBtn2Clicked(leavingChildItem, cardInfo, position));
        }

        holder.setListener(holder.swipeBtnDel,
                v -> listener.onSwipeBtnDelClicked(leavingChildItem, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint has the form "query&filter_by:<filterId>"; without the suffix, filterId
        // stays 0 and only the text query applies.
        String[] arr = constraint.split("&filter_by:");
        String query = arr[0];
        int filterId = 0;

        if (arr.length == 2) {
            // A non-numeric suffix makes Integer.valueOf throw NumberFormatException.
            filterId = Integer.valueOf(arr[1]);
        }

        String itemTitle = getTitle();
        // An empty query matches every item; otherwise the lowercased title must contain the query
        // as given.
        boolean queryResult = query.isEmpty() ||
                (!TextUtils.isEmpty(itemTitle) && itemTitle.toLowerCase().contains(query));

        // Admin signature required means the warning status, parent signature required means
        // alert, and both signed means allOk.
        if (filterId == R.string.filter_adminSignRequired) {
            return cardStatus == Status.warning && queryResult;
        } else if (filterId == R.string.filter_parentSignRequired) {
            return cardStatus == Status.alert && queryResult;
        } else if (filterId == R.string.filter_signedBothParties) {
            return cardStatus == Status.allOk && queryResult;
        }
        return queryResult;
    }

    /**
     * Returns the comparator for a sort id, and any unknown id falls back to ascending first name.
     * Descending variants swap the operands, and names are compared case-insensitively.
     */
    public static Comparator<LeavingChildrenItem> getComparator(SortingType sortingType) {
        switch(sortingType.getId()) {
            case R.string.helper_firstNameDesc:
                return (o1, o2) -> {
                    String childFirstName1 = o2.leavingChildItem.getFirst_name();
                    String childFirstName2 = o1.leavingChildItem.getFirst_name();
                    return childFirstName1.compareToIgnoreCase(childFirstName2);
                };
            case R.string.helper_lastNameAsc:
                return (o1, o2) -> {
                    String childLastName1 = o1.leavingChildItem.getLast_name();
                    String childLastName2 = o2.leavingChildItem.getLast_name();
                    return childLastName1.compareToIgnoreCase(childLastName2);
                };
            case R.string.helper_lastNameDesc:
                return (o1, o2) -> {
                    String childLastName1 = o2.leavingChildItem.getLast_name();
                    String childLastName2 = o1.leavingChildItem.getLast_name();
                    return childLastName1.compareToIgnoreCase(childLastName2);
                };
            case R.string.helper_leavingDateAsc:
                return (o1, o2) ->
                {
                    // The leaving date is parsed again on every comparison and compared as epoch
                    // milliseconds.
                    DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(
                            o1.leavingChildItem.getDate_leaving()));
                    long leavingDate1 = dateFormat.getMillis();

                    dateFormat = new DateFormat(DateUtils.getRightDate(
                            o2.leavingChildItem.getDate_leaving()));
                    long leavingDate2 = dateFormat.getMillis();

                    // Long.compare avoids the overflow a subtraction could cause with large
                    // millisecond values.
                    return Long.compare(leavingDate1, leavingDate2);
                };
            case R.string.helper_leavingDateDesc:
                return (o1, o2) ->
                {
                    DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(
                            o1.leavingChildItem.getDate_leaving()));
                    long leavingDate1 = dateFormat.getMillis();

                    dateFormat = new DateFormat(DateUtils.getRightDate(
                            o2.leavingChildItem.getDate_leaving()));
                    long leavingDate2 = dateFormat.getMillis();

                    return Long.compare(leavingDate2, leavingDate1);
                };
            case R.string.helper_firstNameAsc:
            default:
                return (o1, o2) -> {
                    String childFirstName1 = o1.leavingChildItem.getFirst_name();
                    String childFirstName2 = o2.leavingChildItem.getFirst_name();
                    return childFirstName1.compareToIgnoreCase(childFirstName2);
                };
        }
    }

}
