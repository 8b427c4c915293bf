/*
 * Expandable header row for the birthdays overview that owns a list of subItems and shows them
 * under a LeftIconSpoiler. The constructor makes it draggable, visible, expanded and not
 * selectable, and FlexibleAdapter reads its expansion state and subItems through IExpandable. On
 * each bind the spoiler's expanded state and icon are refreshed, and its text is chosen by the
 * type code.
 */
package link.general.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.view.LeftIconSpoiler;

public class ExpandableBirthdaysItem extends AbstractItem<ExpandableBirthdaysItem.BirthdaysExpandableViewHolder> implements IExpandable<ExpandableBirthdaysItem.BirthdaysExpandableViewHolder, IFlexible>, IHeader<ExpandableBirthdaysItem.BirthdaysExpandableViewHolder> {

    /**
     * Stays null until the first addSubItem, so getSubItems returns null for an item that has no
     * children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    private String image;
    private int type;
    /**
     * Starts at 0; getExpansionLevel reports whatever setExpansionLevel stored.
     */
    private int expansionLevel = 0;
    RecyclerView recyclerView;
    IHeader header;
    private String bubbleText;

    public ExpandableBirthdaysItem(String id, int type) {
        super(id);
        this.type = type;
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    public void setExpansionLevel(int expansionLevel) {
        this.expansionLevel = expansionLevel;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    public void setType(int type) {
        this.type = type;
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
    public int getExpansionLevel() {
        return expansionLevel;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public BirthdaysExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BirthdaysExpandableViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final BirthdaysExpandableViewHolder holder, int position, List payloads) {
        // The item's own expanded flag is applied on every bind, so a recycled spoiler does not
        // keep another item's state.
        holder.lis.setExpanded(isExpanded()).loadIcon(getImage());
        // Type 1 picks the children-birthdays title; any other value, such as 2, picks the
        // next-birthdays title.
        if (type == 1) {
            holder.lis.setText(R.string.children_birthdays_overview_spoiler_childrenBirthdays);
        } else {
            holder.lis.setText(R.string.children_birthdays_overview_spoiler_nextBirtdays);
        }
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "ExpandableBirthdaysItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    static class BirthdaysExpandableViewHolder extends BaseExpandableViewHolder {
        final LeftIconSpoiler lis;

        BirthdaysExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // The root view of manage_birthdays_expandable_item must be a LeftIconSpoiler, or this
            // cast throws.
            this.lis = (LeftIconSpoiler) view;
        }
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same fixed label for every position.
        return "BaseExpandableItem";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_birthdays_expandable_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // The header spans the full grid width.
        return spanCount;
    }
}
