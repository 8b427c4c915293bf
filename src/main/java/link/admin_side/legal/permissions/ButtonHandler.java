/*
 * Callbacks for a single-item select control and a select-all control, each receiving the new
 * checked state.
 */
package link.admin_side.legal.permissions;

public interface ButtonHandler {
    void onBtnSelectClicked(boolean checked);

    void onBtnSelectAllClicked(boolean checked);
}
