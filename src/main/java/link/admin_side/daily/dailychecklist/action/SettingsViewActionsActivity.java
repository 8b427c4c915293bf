/*
 * Hosts SettingsViewActionsFragment in a portrait-locked activity and forwards the launching
 * intent's "editItem", "name" and "id" extras to the fragment as its arguments.
 */
package link.admin_side.daily.dailychecklist.action;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;

public class SettingsViewActionsActivity extends BaseOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base activity finished during super.onCreate, returning here skips building a
        // layout for a closing screen.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_with_fragment);
        initUI();
    }

    private void initUI() {
        SettingsViewActionsFragment fragment = new SettingsViewActionsFragment();
        Bundle bundle = new Bundle();
        // Extras missing from the intent are stored as null values under these keys.
        bundle.putSerializable("editItem", getIntent().getSerializableExtra("editItem"));
        bundle.putString("name", getIntent().getStringExtra("name"));
        bundle.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(bundle);

        // replace puts a new fragment into fragment_container on every onCreate, recreation
        // included.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

}
