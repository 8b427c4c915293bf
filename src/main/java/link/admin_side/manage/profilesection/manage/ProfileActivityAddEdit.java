/*
 * Screen for creating or editing a profile section from a title, a type picked from a bottom sheet
 * of three labels, and, for the multiple-list type, a variable list of item rows. Each row is a
 * HelpersView added to fragmentsChecks and placed in linearLayoutForView just before the button
 * bar view, which stays the last child, so index i in both refers to the same row. onCreate reads
 * the edited profile and its sibling list from intent extras, init wires the views, and the save
 * click validates before calling createOrUpdateProfile, which hands the data to the presenter. The
 * presenter answers through onProfileUpdated, which broadcasts and finishes, or through showError,
 * which re-enables saving.
 */
package link.admin_side.manage.profilesection.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.manage.diaryhelpers.manage.HelpersView;
import link.admin_side.manage.profilesection.data.Profile;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class ProfileActivityAddEdit extends BaseViewActivity implements ProfileAddEditContract, View.OnClickListener, HelpersView.OnHelperCheckedListener, IHelpersSelector {

    private Button buttonAddHelper;
    private Button buttonRemoveHelper;
    private TextInputField editTextAdd;
    private TextInputField editTextAdd2;
    private HelpersView helpersView;
    private LinearLayout linearLayoutForView;
    private View viewButton;
    private InfocellHelperView infocellHelper1;
    private InfocellHelperView infocellHelper2;

    private List<String> stringsProfile;
    private List<HelpersView> fragmentsChecks;

    /**
     * Picker labels filled in onCreate; the array index is the position reported back to
     * onHelperSelected, so index 2 must stay the multiple-list label.
     */
    private String[] type = new String[3];

    private String task;
    private Profile profile;
    /**
     * Replaced by the "profileList" extra in onCreate, which can make it null; isProfileTitleExist
     * allows for that.
     */
    private ArrayList<Profile> profiles = new ArrayList<>();

    @InjectPresenter
    ProfileAddEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any view is bound if the base class has already started finishing the
        // activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.managed_profile_add_edit);

        setTextToActionBar(getString(R.string.profileSections_add_toolbar));
        try {
            task = "createChild_Profile";

            // A missing "profile" extra means add mode; a present one switches the screen to
            // editing below.
            profile = (Profile) getIntent().getSerializableExtra("profile");
            profiles = (ArrayList<Profile>) getIntent().getSerializableExtra("profileList");
            type[0] = getString(R.string.profileSections_addEdit_helper_textArea);
            type[1] = getString(R.string.profileSections_addEdit_helper_singleLine);
            type[2] = getString(R.string.profileSections_addEdit_helper_multipleList);

            // init must run after profile is read, because it chooses the info cell text from it,
            // and before the edit fill, because it binds editTextAdd and the buttons.
            init();

            if (profile != null) {
                setTextToActionBar(getString(R.string.profileSections_edit_toolbar));
                task = "updateChild_Profile";
                editTextAdd.setText(profile.getTitle());
                // A null type throws here, and the catch below shows the message as an error toast
                // while the activity stays open.
                if (profile.getType().equals("1")) {
                    editTextAdd2.setText(getString(R.string.profileSections_addEdit_helper_singleLine));

                } else if (profile.getType().equals("2")) {
                    editTextAdd2.setText(getString(R.string.profileSections_addEdit_helper_multipleList));

                    if (profile.getContent() != null) {
                        // Content "Milk;Eggs" gives two rows prefilled with Milk and Eggs, each
                        // inserted before the button bar.
                        String[] types = typeArray(profile.getContent());
                        buttonAddHelper.setVisibility(View.VISIBLE);
                        buttonRemoveHelper.setVisibility(View.VISIBLE);
                        for (String type : types) {
                            createProfile(type);
                        }
                    }
                    linearLayoutForView.setVisibility(View.VISIBLE);
                } else {
                    editTextAdd2.setText(getString(R.string.profileSections_addEdit_helper_textArea));
                }
            }
        } catch (Exception e) {
            ToastUtilsKt.showErrorToast(this, e.getMessage());
        }
    }

    /**
     * String.split drops trailing empty strings, so "a;b;" gives [a, b], while empty content gives
     * a single empty string and therefore one blank row.
     */
    private String[] typeArray(String input) {
        return input.split(";");
    }

    private void init() {
        // The button bar is added first so that it starts as the only child; rows are always
        // inserted at childCount - 1, which keeps it last.
        viewButton = View.inflate(this, R.layout.check_button, null);
        fragmentsChecks = new ArrayList<>();

        linearLayoutForView = findViewById(R.id.layoutForFragmentView);
        linearLayoutForView.addView(viewButton);

        infocellHelper1 = findViewById(R.id.editProfileHelper1);
        addInfoCellHelper(infocellHelper1);
        infocellHelper2 = findViewById(R.id.editProfileHelper2);
        addInfoCellHelper(infocellHelper2);

        Button button = viewButton.findViewById(R.id.buttonAddPos);
        button.setOnClickListener(this);
        buttonAddHelper = viewButton.findViewById(R.id.buttonAddDiaryHelper);
        buttonAddHelper.setOnClickListener(this);
        buttonAddHelper.setVisibility(View.GONE);
        buttonAddHelper.setText(getString(R.string.profileSections_addEdit_button_add));

        buttonRemoveHelper = viewButton.findViewById(R.id.buttonRemoveDiaryHelper);
        buttonRemoveHelper.setOnClickListener(this);
        buttonRemoveHelper.setVisibility(View.GONE);
        buttonRemoveHelper.setText(getString(R.string.profileSections_addEdit_button_remove));

        editTextAdd = findViewById(R.id.managed_profile_add_edit_title);
        editTextAdd.setRequired(true);
        editTextAdd2 = findViewById(R.id.managed_profile_add_edit_type);
        editTextAdd2.setRequired(true);
        // Picker mode makes the type field open the bottom sheet instead of taking typed text.
        editTextAdd2.setPickerMode(view -> showHelpersPopup());

        if (profile == null){
            infocellHelper1.setText(R.string.profileSections_add_infocell);
        } else {
            infocellHelper1.setText(R.string.profileSections_edit_infocell);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAddPos:
                // Disabled to block repeated taps; every rejection path re-enables it, while a
                // successful submit leaves it disabled until showError or finish.
                view.setEnabled(false);

                List<String> errorsList = new ArrayList<>();
                if (TextUtils.isEmpty(editTextAdd.getText().toString())) {
                    errorsList.add(getString(R.string.profileSections_addEdit_alert_emptyFields_sectionTitle));
                }
                if (TextUtils.isEmpty(editTextAdd2.getText().toString())) {
                    errorsList.add(getString(R.string.profileSections_addEdit_alert_emptyFields_sectionType));
                }

                if (errorsList.size() > 0) {
                    showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(errorsList));
                    ActivityNavigateMoxyExtKt.validateInputFields(this);
                    view.setEnabled(true);
                } else if (isProfileTitleExist()) {
                    showAlertDialog(getString(R.string.profileSections_add_alert_profileSectionExists));
                    view.setEnabled(true);
                } else if (linearLayoutForView.getChildCount() != 0 && isMultiply()) {
                    if (isAtLeastOneItemEmpty()) {
                        view.setEnabled(true);
                        showDialogNotAll(getString(R.string.profileSections_addEdit_alert_emptyFields_someHelper));
                    } else if (hasDuplicateItems()) {
                        view.setEnabled(true);
                        showAlertDialog(getString(R.string.profileSections_add_alert_identicalObjects));
                    } else {
                        createOrUpdateProfile();
                    }
                } else {
                    createOrUpdateProfile();
                }
                break;
            case R.id.buttonAddDiaryHelper:
                createProfile("");
                break;
            case R.id.buttonRemoveDiaryHelper:

                LogApp.debug("profileTag", "Size " + fragmentsChecks.size() + " / " + linearLayoutForView.getChildCount());
                // Each removal happens at the same index in both lists to keep them aligned, and
                // resetting i to -1 restarts the scan from 0 after the increment, because later
                // rows shift down. Example: rows 1 and 2 checked, row 1 goes, the old row 2
                // becomes row 1 and the restart finds it.
                for (int i = 0; i < fragmentsChecks.size(); i++) {
                    if (fragmentsChecks.size() > 0 && fragmentsChecks.get(i).isFragmentAddHelperCheked()) {
                        fragmentsChecks.remove(i);
                        linearLayoutForView.removeViewAt(i);
                        // restart the scan after each removal
                        i = -1;
                    }
                }

                // Fewer than two children means only the button bar is left, so every row was
                // removed; after the alert, one blank row is added in either branch.
                if (linearLayoutForView.getChildCount() < 2) {
                    showAlertDialog(getString(R.string.profileSections_addEdit_alert_deleteAll));
                    if (linearLayoutForView.getChildCount() == 2) {
                        createProfile("");
                    } else {
                        createProfile("");
                    }
                }
                // Renumbers the row hints and skips the last child, the button bar; rows 0 and 1
                // get the label followed by 1 and 2.
                for (int i = 0; i < linearLayoutForView.getChildCount() - 1; i++) {
                    ((TextInputField) linearLayoutForView.getChildAt(i).findViewById(R.id.tif_fragment_add_helper)).setHint(getString(R.string.profile_section_add_item) + (i + 1));
                }
                break;
        }
    }

    /**
     * The comparison is exact and case-sensitive, with no trimming, and stops at the first title
     * that matches. In edit mode, a match against the edited profile's own title is not a
     * conflict, so saving "Allergies" unchanged returns false, while typing the existing title
     * "Diet" returns true.
     */
    private boolean isProfileTitleExist() {
        if (profiles == null || profiles.isEmpty()) return false;

        for (Profile profile : profiles) {
            if (profile.getTitle().equals(editTextAdd.getText().toString())) {
                if (this.profile != null && this.profile.getTitle().equals(profile.getTitle())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates collapse in the set, so a smaller set means at least two rows share identical
     * text; "a" and "A" count as different.
     */
    private boolean hasDuplicateItems() {
        Set<String> set = new HashSet<>();
        for (HelpersView view : fragmentsChecks) {
            set.add(view.getEditTextHelper().getText().toString());
        }
        return fragmentsChecks.size() != set.size();
    }

    private boolean isMultiply() {
        return editTextAdd2.getText().toString().equals(getString(R.string.profileSections_addEdit_helper_multipleList));
    }

    /**
     * Marks and validates every empty row rather than stopping at the first, so all empty rows
     * show an error at once; returns true if any row was empty.
     */
    private boolean isAtLeastOneItemEmpty() {
        boolean isNotAnyEmpty = true;
        for (int i = 0; i < fragmentsChecks.size(); i++) {
            if (TextUtils.isEmpty(fragmentsChecks.get(i).getEditTextHelper().getText())) {
                TextInputField inputField = fragmentsChecks.get(i).getInputField();
                inputField.setRequired(true);
                inputField.validateInput();
                isNotAnyEmpty = false;
            }
        }
        return !isNotAnyEmpty;
    }

    /**
     * The hint number is the child count before adding, and it includes the button bar: with the
     * bar and one row present, the new row is numbered 2. The helpersView field keeps only the
     * most recent row.
     */
    private void createProfile(String type) {

        String helperTitle = getString(R.string.profile_section_add_item) + linearLayoutForView.getChildCount();
        helpersView = new HelpersView(this, helperTitle, type, this);
        fragmentsChecks.add(helpersView);

        linearLayoutForView.addView(helpersView.getView(), linearLayoutForView.getChildCount() - 1);
    }

    private void createOrUpdateProfile() {
        String title = "";
        String type = "";

        if (editTextAdd.getText() != null) {
            title = editTextAdd.getText().toString();
        }

        // Type is chosen by matching the label text against the picker labels for the current
        // locale.
        if (editTextAdd2.getText().toString().equals(getString(R.string.profileSections_addEdit_helper_multipleList))) {
            type = "2";
        }
        if (editTextAdd2.getText().toString().equals(getString(R.string.profileSections_addEdit_helper_singleLine))) {
            type = "1";
        }
        if (editTextAdd2.getText().toString().equals(getString(R.string.profileSections_addEdit_helper_textArea))) {
            type = "0";
        }

        // Reads count - 1 rows, since the last child is the button bar, by index from
        // fragmentsChecks, relying on it matching the rows in order and size.
        int count = linearLayoutForView.getChildCount();
        stringsProfile = new ArrayList<>();

        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                String inputs = fragmentsChecks.get(i).getEditTextHelper().getText().toString();
                stringsProfile.add(inputs);
            }
        }

        // Keys follow row order: rows "Milk" and "Eggs" become myInputs0=Milk and myInputs1=Eggs.
        // The map stays empty when no rows exist.
        Map<String, String> arrayMap = new HashMap<>();
        if (stringsProfile != null && stringsProfile.size() != 0) {
            for (int i = 0; i < stringsProfile.size(); i++) {
                arrayMap.put("myInputs" + i, stringsProfile.get(i));
            }
        }

        // Update needs the edited profile's id; a profile without one is sent as a new section.
        if (profile != null && profile.getId() != null) {
            presenter.updateProfileSection(profile.getId(), title, type, arrayMap);
        } else {
            presenter.createProfileSection(title, type, arrayMap);
        }
    }

    private void showHelpersPopup() {
        // The position the sheet reports back is an index into type, which is why the labels are
        // passed in array order.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(type));
        BottomHelpersFragment fragment = BottomHelpersFragment.newInstance(list, this);
        fragment.setTitle(getString(R.string.profileSections_addEdit_helper_title));
        fragment.show(getSupportFragmentManager(), "BottomHelpersFragment");
    }

    @Override
    public void onHelperSelected(Serializable data, int position, Bundle args) {
        editTextAdd2.setText((String) data);
        // Position 2, multiple list, shows the add and remove buttons and seeds two blank rows
        // when none exist. Any other type discards existing rows and typed items, and rebuilds the
        // layout with the button bar only.
        if (position == 2) {
            buttonAddHelper.setVisibility(View.VISIBLE);
            buttonRemoveHelper.setVisibility(View.VISIBLE);
            if (linearLayoutForView.getChildCount() < 2) {
                // Clearing before seeding keeps fragmentsChecks matched to the rows about to be
                // created.
                fragmentsChecks.clear();
                createProfile("");
                createProfile("");
            }
        } else {
            if (linearLayoutForView.getChildCount() > 1) {
                fragmentsChecks.clear();
                linearLayoutForView.removeAllViews();
                linearLayoutForView.addView(viewButton);
                buttonAddHelper.setVisibility(View.GONE);
                buttonRemoveHelper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty; the remove click reads each row's checked state directly instead.
     */
    @Override
    public void onHelperChecked(HelpersView helperView, boolean checked) {
    }

    /**
     * Success callback from the presenter: it sends local broadcasts "profileChanged" and
     * "feedChanged" so listening screens can react, then shows the saved toast and closes.
     */
    @Override
    public void onProfileUpdated() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("profileChanged"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("feedChanged"));
        ToastUtilsKt.showSuccessSave(this);
        finish();
    }

    /**
     * Re-enables the save button disabled in onClick so the user can retry after the error.
     */
    @Override
    public void showError(String message) {
        super.showError(message);
        findViewById(R.id.buttonAddPos).setEnabled(true);
    }

}
