/*
 * Shows a room header whose checkbox reflects whether every child row under it is selected. Rows
 * call onSelectionChanged after toggling so the header recounts them. Clicking the header checkbox
 * sets every row to the header's new state and redraws the list.
 */
package link.general.selectors.children.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.general.ui.adapter.ExpandableRoomItem;

public class SelectChildrenRoomItem extends ExpandableRoomItem {

    private boolean isSelected = false;

    public SelectChildrenRoomItem(String id, String title, long roomId, boolean withCheckbox) {
        super(id, title, roomId, withCheckbox);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Every sub-item must be a ChildrenSelectItem. With 3 of 4 rows selected the header is
     * cleared, and an empty list counts as selected because 0 equals 0. A null list leaves the
     * flag unchanged.
     */
    public void onSelectionChanged() {
        List<IFlexible> allItems = getSubItems();
        if (allItems != null) {
            int check = 0;
            for (IFlexible item : allItems) {
                if (((ChildrenSelectItem) item).isSelected()) {
                    check++;
                }
            }
            setSelected(check == allItems.size());
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RoomExpandableViewHolder holder,
                               int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // Without a checkbox the header binds like a plain room item.
        if (withCheckbox) {
            holder.spoiler.showHideCheckBox(true);
            holder.checkBox.setChecked(isSelected);
            holder.checkBox.setOnClickListener(view -> {
                isSelected = !isSelected;
                holder.checkBox.setChecked(isSelected);
                List<IFlexible> allItems = getSubItems();
                if (allItems != null) {
                    for (IFlexible item : allItems) {
                        ChildrenSelectItem selectItem = (ChildrenSelectItem) item;
                        selectItem.setSelected(isSelected);
                        adapter.updateItem(item);
                    }
                    // After the per-row updates, the whole list is redrawn.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
