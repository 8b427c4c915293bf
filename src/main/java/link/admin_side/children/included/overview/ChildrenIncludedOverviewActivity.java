/*
 * Hosts the included-children overview: after base setup it locks the screen to portrait, loads a
 * layout with a fragment container and puts a new ChildrenIncludedOverviewFragment in it, which
 * does all of the listing work.
 */
package link.admin_side.children.included.overview;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;

/**
 * Show Overview list of children, included in Child Manage
 */

public class ChildrenIncludedOverviewActivity extends BaseOverviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base onCreate has already begun finishing the activity.
        if (isFinishing()) { return; }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_with_fragment);

        initUI();
    }

    private void initUI() {
        ChildrenIncludedOverviewFragment fragment = new ChildrenIncludedOverviewFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
