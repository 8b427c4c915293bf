/*
 * Draws a section header for a children list and chooses its icon and caption from a numeric type.
 * The item starts draggable, visible, expanded and not selectable. Each bind copies its expanded
 * flag onto the LeftIconSpoiler so the spoiler matches the item's state.
 */
package link.general.selectors.children.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

public class ChildrenSectionExpandableItem extends BaseExpandableItem<ChildrenSectionExpandableItem.ChildExpandableViewHolder> {

    /**
     * 1 means active children, 2 means archived and any other value means deleted; 1 is used when
     * setType is never called.
     */
    private int type = 1;
    private String image;

    public ChildrenSectionExpandableItem(String id) {
        super(id);
        setDraggable(true);
        setHidden(false);
        setExpanded(true);

        setSelectable(false);
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ChildExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildExpandableViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               ChildExpandableViewHolder holder,
                               int position,
                               List payloads) {
        // Reapplied on every bind because a recycled holder may still show another header's state.
        holder.lis.setExpanded(isExpanded());
        if (type == 1) {
            holder.lis.setIconDrawable(R.drawable.ic_children);
            holder.lis.setText(R.string.children_allChildren_overview_spoiler_activeChildren);
        } else if (type == 2) {
            holder.lis.setIconDrawable(R.drawable.ic_archive);
            holder.lis.setText(R.string.children_allChildren_overview_spoiler_archivedChildren);
        } else {
            holder.lis.setIconDrawable(R.drawable.ic_spoiler_deleted);
            holder.lis.setText(R.string.children_allChildren_overview_spoiler_deletedChildren);
        }
    }

    /**
     * The image is only stored for the base interface; bind does not use it.
     */
    @Override
    public String getImage() {
        return image;
    }

    @Override
    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_children_expandable_child_item;
    }

    static class ChildExpandableViewHolder extends BaseExpandableViewHolder {

        final LeftIconSpoiler lis;

        /**
         * The lis view must exist in layout_children_expandable_child_item, and the third argument
         * is passed on to the base expandable holder.
         */
        ChildExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            lis = view.findViewById(R.id.layout_children_expandable_child_item_lis);
        }
    }
}
