/*
 * Represents one child's row in a day register list as an expandable FlexibleAdapter item whose
 * child rows are added through addSubItem. Binding fills a LeftAvatarCard from the RegThisDay
 * record. Taps on the card and on its first button go to the CardButtonsListener with the childId
 * set through setChildId. The bound holder is kept so callers can reach the views later.
 * getComparator orders rows by delegating to the first sub item of each row, so sub items must be
 * added before sorting.
 */
package link.admin_side.register.today.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.models.SortingType;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.ui.view.LeftAvatarCard;

public class RegisterTodayMainItem extends AbstractItem<RegisterTodayMainItem.RegisterViewHolder>
        implements IExpandable<RegisterTodayMainItem.RegisterViewHolder, IFlexible>, IFilterable<String>  {
    private List<IFlexible> mSubItems;
    public int expansionLevel = 1;
    private boolean mExpanded;
    /**
     * Stays null until setChildId is called; the click callbacks read it when the tap happens, not
     * when the row is bound.
     */
    private String childId;
    String date;
    RegDayItem.RegThisDay regThisDay;
    private final CardButtonsListener<String> listener;
    /**
     * Overwritten on every bind, so it points at whichever holder last displayed this item;
     * setHolder can replace it from outside.
     */
    private RegisterViewHolder holder;

    public RegisterTodayMainItem(String name, RegDayItem.RegThisDay RegThisDay, String date, CardButtonsListener<String> listener) {
        super(name);
        // Starts expanded so the sub item rows show without a tap; the row itself cannot be
        // selected.
        setExpanded(true);
        setSelectable(false);
        this.date = date;
        this.regThisDay = RegThisDay;
        this.listener = listener;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so the constraint must already be lowercase to
        // match; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public int getExpansionLevel() {return expansionLevel;}

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        // The list is created lazily, so getSubItems returns null until the first add.
        if (this.mSubItems == null) mSubItems = new ArrayList<>();
        this.mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.register_this_day_item;
    }

    @Override
    public RegisterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterViewHolder(view, adapter);
    }

    static class RegisterViewHolder extends BaseExpandableViewHolder {
        final LeftAvatarCard childCard;
        final View btnView;
        RegisterViewHolder(final View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.register_this_day_item_card);
            btnView = childCard.getButton1View();
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterViewHolder holder, int position, List payloads) {
        this.holder = holder;
        Context context = holder.getContentView().getContext();
        holder.childCard.loadAvatar(regThisDay.photoPath);
        holder.childCard.setTitle(String.format("%1$s %2$s", regThisDay.first_name, regThisDay.last_name));
        // The subtitle joins the age label and the age followed directly by the months suffix,
        // e.g. age 14 gives the label, a space, then 14 with the suffix attached.
        holder.childCard.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.child_manage_age), regThisDay.age+context.getString(R.string.reg_day_months)));

        // Card and button send the same callback; position is the adapter position captured when
        // this bind ran.
        holder.childCard.setCardListener(view -> listener.onLACButton1Clicked(childId,null,position));

        holder.btnView.setOnClickListener(view -> listener.onLACButton1Clicked(childId, null, position));
    }

    @Override
    public String toString() {
        return "RegisterTodayMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public RegisterViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RegisterViewHolder holder) {
        this.holder = holder;
    }

    /**
     * define a {@link Comparator} with a {@link SortingType}
     * @param sortingType the sorting type
     */
    public static Comparator<RegisterTodayMainItem> getComparator(SortingType sortingType) {
        // Each row needs at least one sub item, and its first must be a RegisterTodaySubItem, or
        // get(0) or the cast fails; the order itself comes from RegisterTodaySubItem.compareTo.
        return (item1, item2) -> {
            RegisterTodaySubItem subItem1 = (RegisterTodaySubItem) item1.getSubItems().get(0);
            RegisterTodaySubItem subItem2 = (RegisterTodaySubItem) item2.getSubItems().get(0);

            return subItem1.compareTo(sortingType, subItem2);
        };
    }

    @Override
    public String getBubbleText(int position) {
        return "no_bottom_margin_item";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill a whole line in a grid layout.
        return spanCount;
    }
}
