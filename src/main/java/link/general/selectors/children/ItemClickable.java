package link.general.selectors.children;

import link.admin_side.children.data.Child;

/**
 * Clicks in a children selector list: a child row (single select, or its checkbox in multi
 * select), the "select all" row and a room's "select all" row.
 */
public interface ItemClickable {
    void onItemClick(Child child);

    void onItemClick(Child child, boolean isChecked);

    void onAllItems(boolean isChecked);

    void onSectionsItems(boolean isChecked, long roomId);
}
