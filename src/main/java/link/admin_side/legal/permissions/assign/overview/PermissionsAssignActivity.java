/*
 * Lets an admin pick children and one group, either a permission group or a policy group depending
 * on the "policies" intent flag, and assign that group to them. onCreate reads the flag, gives the
 * presenter its type, then builds the UI. The group field opens a picker activity under request
 * code 445, and its result fills selectedGroup. The save button is visible only while a group and
 * at least one child are chosen. Saving joins the child ids with commas and calls
 * presenter.assignGroup. On success the activity shows a saved message and finishes with RESULT_OK
 * one second later.
 */
package link.admin_side.legal.permissions.assign.overview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildSelectorView;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionsAssignActivity extends BaseOverviewActivity implements ChildSelectorView.ChildSelectionListener, PermissionOverviewView {

    @InjectPresenter
    PermissionOverviewPresenter presenter;

    private ChildSelectorView childSelector;
    private TextInputField groupSelector;
    private View btnSave;
    private boolean isPolicies = false;
    private PermissionGroupItems.PermissionGroupItem selectedGroup = null;

    public static final String EXTRAS_KEY_SELECTED_GROUP = "selectedGroup";

    @ProvidePresenter
    public PermissionOverviewPresenter providePresenter() {
        // The presenter gets an async HTTP client built from this activity's context.
        return new PermissionOverviewPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_permissions_assign);
        // If the extra is missing, the screen falls back to permissions mode.
        isPolicies = getIntent().getBooleanExtra("policies", false);
        // The presenter's type string must match the mode the UI is built for, so it is set before
        // initUI.
        presenter.setType(isPolicies ? "policies" : "permissions");
        initUI();
        if (isPolicies) {
            setTextToActionBar(R.string.policies_assign_overview_toolbar);
        } else {
            setTextToActionBar(R.string.permissions_assign_overview_toolbar);
        }
    }

    private void initUI() {
        childSelector = findViewById(R.id.permissions_assign_child_selector);
        childSelector.setChildSelectionListener(this);
        groupSelector = findViewById(R.id.permissions_assign_group_selector);
        groupSelector.setHint(getString(isPolicies ? R.string.policies_assign_edt_selectGroup : R.string.permissions_assign_edt_selectGroup));
        groupSelector.setPickerMode(v -> {
            Intent intent = new Intent(PermissionsAssignActivity.this, PermissionsSelectGroupActivity.class);
            // The flag is forwarded so the picker lists groups of the same kind as this screen.
            intent.putExtra("policies", isPolicies);
            startActivityForResult(intent, 445);
        });
        btnSave = findViewById(R.id.permissions_assign_btn_save);
        btnSave.setOnClickListener(v -> assignPermissionsGroup());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the 445 request launched by the group picker are handled; any other
        // request code is ignored.
        if (requestCode == 445) {
            // A cancelled pick or a result without the extra leaves the previous selection and
            // button state untouched.
            if (resultCode == RESULT_OK && data != null && data.hasExtra(EXTRAS_KEY_SELECTED_GROUP)) {
                selectedGroup = (PermissionGroupItems.PermissionGroupItem) data.getSerializableExtra(EXTRAS_KEY_SELECTED_GROUP);
                if (selectedGroup != null) {
                    groupSelector.setText(selectedGroup.getTitle());
                }
                // This runs even when the deserialised group is null, and in that case it hides
                // the save button.
                manageSaveBtn();
            }
        }
    }

    private void manageSaveBtn() {
        // Both a group and a non-empty child id list are required; a null list counts the same as
        // an empty one.
        if (selectedGroup != null && childSelector.childrenIds != null && !childSelector.childrenIds.isEmpty()) {
            btnSave.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetGroupsError(String errorMessage) {
    }

    @Override
    public void onGetGroupsCompleted(String response) {
    }

    @Override
    public void onSelection(ChildSelectorView childSelectorView) {
        manageSaveBtn();
    }

    /**
     * This relies on manageSaveBtn only showing the button when the ids are non-empty and
     * selectedGroup is set. For example, ids "3" and "7" become "3,7".
     */
    private void assignPermissionsGroup() {
        StringBuilder childIdsText = new StringBuilder();
        for (String id : childSelector.childrenIds) {
            if (childIdsText.length() > 0) {
                childIdsText.append(",");
            }
            childIdsText.append(id);
        }
        presenter.assignGroup(childIdsText.toString(), selectedGroup.getId());
    }

    @Override
    public void assignGroupSuccess(String s) {
        CroutonUtils.showSaved(this);
        // The one-second delay leaves the saved message on screen before finishing. Handler()
        // binds to the calling thread's looper, here the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);

    }

    @Override
    public void assignGroupError(String s) {
        showError(s);
    }

    @Override
    public void deleteAssignSuccess(String s) {

    }

    @Override
    public void deleteAssignError(String s) {

    }

    @Override
    public void showAssignResult(String s) {

    }

    @Override
    public void showAssignError(String s) {
        showError(s);
    }
}
