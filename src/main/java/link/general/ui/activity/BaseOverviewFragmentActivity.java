package link.general.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import link.babysdays.R;

/**
 * Base activity that hosts the fragment returned by {@link #getFragment()}.
 */
public abstract class BaseOverviewFragmentActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate may already have finished this activity; stop here so no layout or
        // fragment is set up for a closing screen.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.empty_for_fragment);

        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        Fragment fragment = getFragment();
        // The fragment receives this activity's intent extras as its arguments, so callers pass
        // fragment input through the launching intent.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
                .add(R.id.forFragment, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The hosted fragment is the first back stack entry, so at depth one the activity finishes
        // instead of popping to an empty container. At any other depth nothing is popped, since
        // super is never called.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
    }

    /**
     * Called once per onCreate that is not finishing and has no saved state; each call should
     * return a new fragment, because it is added to the back stack.
     */
    public abstract Fragment getFragment();

}
