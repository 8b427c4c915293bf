/*
 * Hosts one RegisterOverviewFragment in a portrait-locked activity and copies the week-mode, week,
 * month and year extras from the launching intent into the fragment's arguments. The fragment is
 * added under TAG, so manageHelpersVisibility can find it later and ask it to toggle its helpers
 * while it is visible.
 */
package link.admin_side.register.currentweek;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import link.admin_side.register.overview.RegisterOverviewFragment;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;

public class RegisterCurrentWeekActivity extends BaseOverviewActivity {

    /**
     * The fragment is added and later looked up under this tag, so both uses must match exactly or
     * the lookup returns null.
     */
    private static final String TAG = "RegisterCurrentWeekFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, so layout and fragment setup
        // are skipped in that case.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_with_fragment);

        initUI();
    }

    private void initUI(){
        Fragment fragment;
        FragmentManager fragmentManager;

        fragment = new RegisterOverviewFragment();
        Bundle bundle = new Bundle();
        Intent dataIntent = getIntent();
        // Each extra that is missing from the intent defaults to 0 before it is handed to the
        // fragment.
        bundle.putInt("weekMode", dataIntent.getIntExtra("weekMode",0));
        bundle.putInt("week", dataIntent.getIntExtra("week",0));
        bundle.putInt("month", dataIntent.getIntExtra("month",0));
        bundle.putInt("year", dataIntent.getIntExtra("year",0));
        fragment.setArguments(bundle);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }

    @Override
    public void manageHelpersVisibility() {
        RegisterOverviewFragment fragment;
        FragmentManager fragmentManager;

        fragmentManager = getSupportFragmentManager();
        fragment = (RegisterOverviewFragment) fragmentManager.findFragmentByTag(TAG);

        if(fragment != null && fragment.isVisible()){
            fragment.showHideHelper();
        }
    }

}
