/*
 * One child's card in the permission/policy assignment overview, usable as a FlexibleAdapter
 * section member and header. bindViewHolder works out a signed status and colour from the child's
 * signed flag and its assigned permissions or policies, then fills the card. It wires the card
 * buttons according to PermissionOverviewFragment.selectionMode. In normal mode, clicks go to the
 * SwipeCardButtonsListener. In selection mode, the checkbox toggles isSelected, and unchecking
 * also clears the selection of the PermissionRoomItem header. filter combines a text query with an
 * optional filter id, and getComparator supplies name and age sort orders.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild;
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewFragment;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class PermissionOverviewMainItem extends BaseLeftAvatarCardListItem implements
        IFilterable<String>, ISectionable<BaseCardViewHolder, IHeader>, IHeader<BaseCardViewHolder> {

    private String id;
    private boolean mExpanded;
    private boolean isSelected;
    private List<IFlexible> mSubItems;
    private boolean isAlert = false;
    private AssignPermissionsItems.AssignChild assignChild;
    /**
     * Only filter reads this flag, to decide the "no permissions/policies assigned" filters.
     */
    boolean isPermissionExists;
    private boolean isPolicies;
    /**
     * Receives card, menu and swipe-button clicks together with the child, its CardInfo and the
     * bound position.
     */
    private SwipeCardButtonsListener<AssignChild> listener;
    /**
     * Set by the adapter through setHeader. In selection mode it is cast to PermissionRoomItem, so
     * the header must be of that type.
     */
    IHeader header;

    public PermissionOverviewMainItem(String id, AssignChild assignChild, boolean isPermissionExists, boolean isPolicies, SwipeCardButtonsListener<AssignChild> listener) {
        super(id);
        this.assignChild = assignChild;
        this.isPermissionExists = isPermissionExists;
        // The adapter's own selection is switched off; selection state lives in isSelected
        // instead.
        setDraggable(true);
        setHidden(false);
        setSelectable(false);
        this.isPolicies = isPolicies;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return super.createViewHolder(view, (FlexibleAdapter<IFlexible<?>>) adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        String permissionStatusText = context.getString(R.string.n_a);
        String strNO = context.getString(R.string.word_no);
        String strYES = context.getString(R.string.word_yes);

        String childFullName = assignChild.getFullName();
        String lastChangeText;
        // A missing or empty last-change date shows the n/a text in both the subtitle and the
        // detail row.
        if (assignChild.getLast_change() != null && !TextUtils.isEmpty(assignChild.getLast_change())) {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(assignChild.getLast_change()));
            lastChangeText = dateFormat.getCurrentDateFormat();
        } else {
            lastChangeText = context.getString(R.string.n_a);
        }
        int textColor;
        Status status;
        // Three outcomes follow. Signed "false" with at least one assignment gives a red alert
        // with a pen icon and "No". Signed "false" with no assignments gives the theme text
        // colour, notDefined and n/a. Any other signed value gives green, allOk and "Yes".
        List<AssignChild.AssignPermission> assignPermissions = assignChild.getAssignPermissions(isPolicies);
        if (assignChild.getSigned().equals("false")) {
            if (assignPermissions != null && assignPermissions.size() != 0) {
                textColor = ContextCompat.getColor(context, R.color.status_red);
                status = Status.alert;
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
                permissionStatusText = strNO;
            } else {
                textColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
                status = Status.notDefined;
                holder.card.hideStatusLayout();
            }
        } else {
            textColor = ContextCompat.getColor(context, R.color.status_green);
            status = Status.allOk;
            holder.card.hideStatusLayout();
            permissionStatusText = strYES;
        }
        holder.card.loadAvatar(assignChild.getImage());
        holder.card.setTitle(childFullName);
        // Renders as the last-change label, a space, then the formatted date or n/a.
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.permissions_assign_overview_item_lastChange), lastChangeText));

        holder.card.setCardStatus(status);

        List<TitleValuePair> list = new ArrayList<>();
        list.add(new TitleValuePair(R.string.permissions_assign_overview_item_lastChange, lastChangeText));
        list.add(new TitleValuePair(R.string.permissions_assign_overview_item_signed, permissionStatusText, textColor));
        // Bundles the name, the two rows and the image so listener callbacks receive what the card
        // shows.
        CardInfo info = new CardInfo(childFullName, list, assignChild.getImage());
        // The mode is a static on the fragment read at bind time, so switching modes only takes
        // effect once items are rebound.
        if (PermissionOverviewFragment.selectionMode == PermissionOverviewFragment.SELECTION_MODE_NONE) {
            // The checkbox listener is cleared as well as hidden, so a recycled holder from
            // selection mode cannot still toggle selection.
            holder.card.getButton3View().setOnClickListener(null);
            holder.card.hideButton3();
            holder.card.setCardListener(view -> listener.onLACButton1Clicked(assignChild, info, position));
            holder.card.getButton2View().setOnClickListener(view -> listener.onLACMenuClicked(assignChild, info, position));
        } else {
            holder.card.showButton3();
            holder.card.getButton3View().setChecked(isSelected);
            // Only this card's checkbox is redrawn. Checking a child never re-checks its room, but
            // unchecking one clears the room header, because not every child is then selected.
            holder.card.getButton3View().setOnClickListener(v -> {
                isSelected = !isSelected;
                holder.card.getButton3View().setChecked(isSelected);
                // Set room as unchecked if necessary
                if (!isSelected) {
                    IHeader header = getHeader();
                    if (header != null) {
                        ((PermissionRoomItem) header).setSelected(isSelected);
                        adapter.updateItem(header);
                    }
                }
            });
            // Card and menu clicks are switched off while selecting, so taps only act on the
            // checkbox.
            holder.card.setCardListener(null);
            holder.card.getButton2View().setOnClickListener(null);
        }

        // With no assignments, swipe button 1 shows the add icon and button 2 is cleared.
        // Otherwise button 1 shows the view icon and button 2 the add icon. Both buttons report
        // the same child, info and position.
        if (assignChild.getAssignPermissions(isPolicies) == null || assignChild.getAssignPermissions(isPolicies).isEmpty()) {
            holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.Companion.getAdd().getIconRes(), v -> listener.onSwipeBtn1Clicked(assignChild, info, position));
            holder.setListener(holder.swipeBtn2, null);
        } else {
            holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.Companion.getView().getIconRes(), v -> listener.onSwipeBtn1Clicked(assignChild, info, position));
            holder.setListener(holder.swipeBtn2, BottomSheetDialogItem.Companion.getAdd().getIconRes(), v -> listener.onSwipeBtn2Clicked(assignChild, info, position));
        }
    }

    @Override
    public String toString() {
        return "PermissionOverviewMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint has the form query&filter_by:id, where the id is a string resource id. A
        // constraint with no suffix, or one that splits into more than two parts, leaves
        // filterType 0 and hits the default branch. A non-numeric id throws NumberFormatException.
        String[] constraintParts = constraint.split("&filter_by:");
        String query = constraintParts[0];
        int filterType = 0;
        if (constraintParts.length == 2) {
            filterType = Integer.valueOf(constraintParts[1]);
        }
        boolean matchesQuery;
        String title = this.getTitle();
        // Only the title is lower-cased, so the query must arrive in lower case to match. An empty
        // query matches every item, even one with no title.
        if (query.isEmpty() || !TextUtils.isEmpty(title) && title.toLowerCase().contains(query)) {
            matchesQuery = true;
        } else {
            matchesQuery = false;
        }
        boolean fits = false;

        // Cases are resource ids. parentSignRequired needs at least one assignment and a signed
        // value other than "true" in any case. The other two need the matching mode and no
        // existing assignment.
        switch (filterType) {
            case R.string.filter_parentSignRequired:
                List<AssignChild.AssignPermission> assignPermissions = assignChild.getAssignPermissions(isPolicies);
                fits = assignPermissions != null && !assignPermissions.isEmpty() && !"true".equalsIgnoreCase(assignChild.getSigned());
                break;
            case R.string.filter_noPermissionsAssigned:
                fits = !isPolicies && !isPermissionExists;
                break;
            case R.string.filter_noPoliciesAssigned:
                fits = isPolicies && !isPermissionExists;
                break;

            default:
                fits = true;
        }


        // An item passes only when both the filter type and the text query accept it.
        return fits && matchesQuery;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    static class PermissionExpandableViewHolder extends BaseCardViewHolder {
        /**
         * Holds the card and its button 2 and button 3 views, looked up once per holder.
         */
        final LeftAvatarCard card;
        final View btn2;
        final CheckableImageView btn3;

        PermissionExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.permission_overview_main_item_card);
            btn2 = card.getButton2View();
            btn3 = card.getButton3View();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getBubbleText(int sectionIndex) {
        // An empty bubble shows no fast-scroll label for this item.
        return "";
    }

    /**
     * Name sorts compare case-insensitively. Last-name orders break ties by first name ascending
     * in both directions. Any unknown sort id falls back to first name ascending.
     */
    public static Comparator<PermissionOverviewMainItem> getComparator(SortingType sortType) {
        switch (sortType.getId()) {
            case R.string.helper_firstNameAsc:
                return (item1, item2) -> item1.assignChild.getFirstName().compareToIgnoreCase(item2.assignChild.getFirstName());
            case R.string.helper_firstNameDesc:
                return (item1, item2) -> item2.assignChild.getFirstName().compareToIgnoreCase(item1.assignChild.getFirstName());
            case R.string.helper_lastNameAsc:
                return (item1, item2) -> {
                    int result = item1.assignChild.getLastName().compareToIgnoreCase(item2.assignChild.getLastName());
                    if (result == 0) {
                        return item1.assignChild.getFirstName().compareToIgnoreCase(item2.assignChild.getFirstName());
                    }
                    return result;
                };
            case R.string.helper_lastNameDesc:
                return (item1, item2) -> {
                    int result = item2.assignChild.getLastName().compareToIgnoreCase(item1.assignChild.getLastName());
                    if (result == 0) {
                        return item1.assignChild.getFirstName().compareToIgnoreCase(item2.assignChild.getFirstName());
                    }
                    return result;
                };
            case R.string.helper_ageAsc:
                return (item1, item2) -> {
                    // A later birth in millis means a younger child, so ageAsc puts the youngest
                    // first.
                    long t1 = DateUtils.getAgeInMillis(item1.assignChild.getBirth());
                    long t2 = DateUtils.getAgeInMillis(item2.assignChild.getBirth());
                    return Long.compare(t2, t1);
                };
            case R.string.helper_ageDesc:
                // Reverses the ageAsc order by comparing the same two values the other way round.
                return (item1, item2) -> {
                    long t1 = DateUtils.getAgeInMillis(item1.assignChild.getBirth());
                    long t2 = DateUtils.getAgeInMillis(item2.assignChild.getBirth());
                    return Long.compare(t1, t2);
                };

        }
        return (a1, a2) -> a1.assignChild.getFirstName().compareToIgnoreCase(a2.assignChild.getFirstName());
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes each card fill a whole grid row.
        return spanCount;
    }
}
