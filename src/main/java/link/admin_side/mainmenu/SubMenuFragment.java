package link.admin_side.mainmenu;

import androidx.fragment.app.Fragment;

/**
 * Base of the menu fragments that only list sub-items (visitors, daily checklist, accidents,
 * vaccinations, contracts, general signatures, permissions, policies). The menus test for this
 * type: the drawer turns such an entry into an expandable item whose children come from
 * MainMenuUtils.getSubMenuItems, and MenuSectionActivity shows those children as tabs.
 */
public abstract class SubMenuFragment extends Fragment {

    public SubMenuFragment() {
    }
}
