/*
 * Hosts the helpers overview screen by giving its base activity a new HelpersOverviewFragment to
 * display.
 */
package link.admin_side.manage.diaryhelpers.overview;

import androidx.fragment.app.Fragment;

import link.general.ui.activity.BaseOverviewFragmentActivity;

public class HelpersOverviewActivity extends BaseOverviewFragmentActivity {
    @Override
    public Fragment getFragment() {
        return new HelpersOverviewFragment();
    }

}
