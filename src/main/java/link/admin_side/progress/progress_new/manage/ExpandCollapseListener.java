package link.admin_side.progress.progress_new.manage;

/**
 * Told when an expandable row with the given id is expanded or collapsed.
 */
public interface ExpandCollapseListener {
    void interactWith(boolean isExpand, String id);
}
