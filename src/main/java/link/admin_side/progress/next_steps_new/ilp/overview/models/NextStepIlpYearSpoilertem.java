/*
 * Models one expandable header row in a FlexibleAdapter list, titled with a month chosen by its
 * index. Child rows are gathered through addSubItem and given to the adapter through getSubItems.
 * The adapter builds the holder with createViewHolder and fills it with bindViewHolder, which sets
 * the arrow icon and bottom padding from the expanded flag. The item starts expanded, draggable,
 * visible and not selectable.
 */
package link.admin_side.progress.next_steps_new.ilp.overview.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;

public class NextStepIlpYearSpoilertem extends AbstractItem<NextStepIlpYearSpoilertem.NextStepsIlpYearSpoilerViewHolder> implements IExpandable<NextStepIlpYearSpoilertem.NextStepsIlpYearSpoilerViewHolder, IFlexible>, IFilterable<String>, IHeader<NextStepIlpYearSpoilertem.NextStepsIlpYearSpoilerViewHolder> {

    private int expansionLevel = 0;
    private IHeader header;

    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for an item that has
     * no children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    /**
     * Index into the months string array; it must lie inside that array's bounds, or binding
     * throws ArrayIndexOutOfBoundsException.
     */
    int index;

    public NextStepIlpYearSpoilertem(String text, int index) {
        super(text);
        this.index = index;
        setDraggable(true);
        setHidden(false);
        // Starting expanded means the adapter can show the sub-items at once, and the first bind
        // uses the up icon with bottom padding.
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public void setExpansionLevel(int level) {
        this.expansionLevel = level;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Creates the list on first use, then appends; a duplicate is added again because no check is
     * made.
     */
    public void addSubItem(IFlexible subItem){
        if (mSubItems == null){
            mSubItems = new ArrayList<>();
        }
        this.mSubItems.add(subItem);
    }

    @Override
    public NextStepsIlpYearSpoilerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsIlpYearSpoilerViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsIlpYearSpoilerViewHolder viewHolder, int position, List payloads) {
        // Collapsed rows get the down icon and no padding; expanded rows get the up icon and a
        // bottom gap of the figma_margin_10 dimension.
        if(!isExpanded()) {
            viewHolder.ivCheck.setImageDrawable(viewHolder.itemView.getResources().getDrawable(R.drawable.down));
            viewHolder.mainLayout.setPadding(0, 0, 0, 0);

        }
        else {
            viewHolder.ivCheck.setImageDrawable(viewHolder.itemView.getResources().getDrawable(R.drawable.up));
            viewHolder.mainLayout.setPadding(0, 0, 0, (int) viewHolder.itemView.getResources().getDimension(R.dimen.figma_margin_10));
        }
        // The title is the month name at this item's index
        viewHolder.tvTitle.setText(viewHolder.itemView.getResources().getStringArray(R.array.months)[index]);
    }

    @Override
    public String toString() {
        return "NextStepIlpDaytem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * Every constraint matches, so filtering never hides this header.
     */
    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    /**
     * Always reports level 1, whatever setExpansionLevel stored.
     */
    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.spoiler_ilp_year;
    }

    /**
     * Returning the full span count makes the row fill a whole line in a grid layout.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class NextStepsIlpYearSpoilerViewHolder extends BaseExpandableViewHolder {
        TextView tvTitle;
        ImageView ivCheck;
        LinearLayout mainLayout;

        NextStepsIlpYearSpoilerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter,false);
            tvTitle = view.findViewById(androidx.media.R.id.text);
            ivCheck = view.findViewById(R.id.check);
            mainLayout = view.findViewById(R.id.main);
        }
    }
}
