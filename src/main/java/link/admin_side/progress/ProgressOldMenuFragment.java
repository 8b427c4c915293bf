package link.admin_side.progress;

import link.admin_side.mainmenu.SubMenuFragment;

/**
 * Menu entry for the archived (old framework) progress. Like the other sub-menu fragments it only
 * stands for its entry: the menus list its children from MainMenuUtils.getSubMenuItems.
 */
public class ProgressOldMenuFragment extends SubMenuFragment {

    public ProgressOldMenuFragment() {
    }
}
