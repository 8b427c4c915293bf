/*
 * An expandable header for one month. Its title is the month label from the reply, and the bound
 * text adds the number of children in brackets, so a month with three sub-items shows its label
 * followed by " (3)". The expand button appears only when there is at least one child.
 */
package link.admin_side.children.birthday.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

public class ExpandableMonthItem extends BaseExpandableItem<ExpandableMonthItem.RoomExpandableViewHolder> {

    public ExpandableMonthItem(String id, String month) {
        super(id);
        setTitle(month);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_expandable_moth_item;
    }

    @Override
    public RoomExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RoomExpandableViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RoomExpandableViewHolder holder, int position, List payloads) {

        int countChildren = 0;
        // A null sub-item list and an empty one both count as zero.
        if (getSubItems() != null && !getSubItems().isEmpty())
            countChildren = getSubItems().size();
        holder.spoiler.setExpanded(isExpanded())
                .setText(getTitle() +
                        " (" + countChildren + ")");
        // The button is hidden for an empty month and shown again otherwise, because a reused
        // holder may carry the state of an earlier month.
        if(countChildren == 0) {

            holder.spoiler.getExpandCollapseButton().setVisibility(View.GONE);
        }
        else
            holder.spoiler.getExpandCollapseButton().setVisibility(View.VISIBLE);

    }

    public static class RoomExpandableViewHolder extends BaseExpandableViewHolder {
        public final LeftIconSpoiler spoiler;

        RoomExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // The layout root itself must be a LeftIconSpoiler, or this cast throws a
            // ClassCastException.
            spoiler = (LeftIconSpoiler) view;
        }
    }
}
