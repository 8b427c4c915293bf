/*
 * Hosts a DailyThisWeekFragment on a portrait-only screen and forwards the toolbar info button to
 * it. The launching intent's year, week and select-week flag are copied into the fragment's
 * arguments, so the fragment reads them from its arguments and not from the intent.
 */
package link.admin_side.daily.dailychecklist.daily.this_week;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;

public class DailyThisWeekActivity extends BaseViewActivity {
    public static final String EXTRAS_KEY_IS_SELECT_WEEK = "isSelectWeek";

    private DailyThisWeekFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_with_fragment);
        initUI();
    }

    @Override
    public void manageHelpersVisibility() {
        // The fragment field is set in initUI, which onCreate calls, so this forwarding depends on
        // onCreate having run first.
        fragment.onToolBarInfoButtonClick();
    }

    private void initUI() {
        Intent intent = getIntent();
        fragment = new DailyThisWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putString("year", intent.getStringExtra("year"));
        bundle.putString("week", intent.getStringExtra("week"));
        // If the flag is missing it defaults to false, and the fragment then shows the "this week"
        // toolbar title.
        bundle.putBoolean(EXTRAS_KEY_IS_SELECT_WEEK, intent.getBooleanExtra(EXTRAS_KEY_IS_SELECT_WEEK, false));
        fragment.setArguments(bundle);
        // Replace swaps out any fragment already in the container, so each onCreate leaves exactly
        // one checklist fragment in it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();
    }
}
