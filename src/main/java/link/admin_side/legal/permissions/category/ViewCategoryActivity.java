package link.admin_side.legal.permissions.category;

import androidx.fragment.app.Fragment;

import link.general.ui.activity.BaseOverviewFragmentActivity;

/**
 * Hosts the permission or policy categories overview; the intent extras (e.g. "policies") reach the
 * fragment as its arguments.
 */
public class ViewCategoryActivity extends BaseOverviewFragmentActivity {
    @Override
    public Fragment getFragment() {
        return new ViewCategoryFragment();
    }
}
