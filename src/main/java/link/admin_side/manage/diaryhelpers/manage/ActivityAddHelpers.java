/*
 * Builds the form for creating a new diary helper group, or for editing one passed in the intent:
 * a name, a section picked from a bottom sheet, and helper texts, one per HelpersView row. Rows
 * are inserted into linearLayoutJar just above a buttons row that stays the last child, and
 * fragmentsChecks keeps the same HelpersView objects in the same order, so layout child i matches
 * list index i. The save button validates the form, collects the texts and hands them through
 * makeRequest to HelpersAddPresenter. The presenter answers with showSuccess, which broadcasts a
 * change and closes the screen, or with showError, which enables saving again.
 */
package link.admin_side.manage.diaryhelpers.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers.DiaryHelp;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;

public class ActivityAddHelpers extends BaseViewActivity implements View.OnClickListener,
        HelpersAddContract, ViewTreeObserver.OnGlobalLayoutListener,
        HelpersView.OnHelperCheckedListener, IHelpersSelector {

    /**
     * Row controllers in layout order; index i matches child i of linearLayoutJar as long as the
     * buttons row is the last child.
     */
    private List<HelpersView> fragmentsChecks;
    private HelpersView helpersView;
    /**
     * Number used in the hint of the next added row; it starts at 1 and, after a removal, is reset
     * to the child count, that is, the row count plus one.
     */
    private int numberHelper = 1;

    /**
     * Section choices offered by the bottom-sheet picker, built in onCreate.
     */
    private String[] arrayPopUpStrings;

    private InfocellHelperView textInsideAddPos;
    private Button buttonAddChildProfile;
    private Button buttonAddHelper;
    private Button buttonRemoveHelper;
    /**
     * Reused: it holds a row hint while rows are built, and the group name read from the form when
     * saving.
     */
    private String title;
    private String section;
    private LinearLayout linearLayoutJar;
    /**
     * Helper texts gathered from the rows at save time and sent by makeRequest.
     */
    private List<String> stringsHelper;
    /**
     * Names of the existing groups from the intent; a new group whose name matches one exactly,
     * including case, is refused.
     */
    private List<String> titles;
    private List<DiaryHelp> helpers;
    /**
     * Group being edited. When it is null a new group is created, the create request is used and
     * the duplicate-name check applies.
     */
    private DiaryHelp diaryHelp;
    private InfocellHelperView textViewBody;
    private ScrollView scrollView;
    private TextInputField editTextTitle;
    private TextInputField editTextSection;

    @InjectPresenter
    HelpersAddPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the activity is already finishing, so no layout or views are set up.
        if (isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.manager_activity_helpers_add);


        try {
            arrayPopUpStrings = new String[]{
                    getString(R.string.helper_breakfast),
                    getString(R.string.helper_snack_1),
                    getString(R.string.helper_lunch),
                    getString(R.string.helper_snack_2),
                    getString(R.string.helper_dinner),
                    getString(R.string.helper_other)
            };

            setTextToActionBar(getString(R.string.helper_new_title));

            // Both extras are optional: without helpers, titles stays empty, and without diaryHelp
            // a new group is created.
            helpers = (List<DiaryHelp>) getIntent().getSerializableExtra("helpers");
            diaryHelp = (DiaryHelp) getIntent().getSerializableExtra("diaryHelp");

            titles = new ArrayList<>();

            if (helpers != null && !helpers.isEmpty()) {
                for (DiaryHelp helper : helpers) {
                    titles.add(helper.getHelpertitle());
                }
            }

            // init must run before any rows are built, because createHelper needs linearLayoutJar
            // and fragmentsChecks, and the check listener needs the remove button.
            init();

            if (diaryHelp != null) {

                if (diaryHelp.getTitle().length() > 0) {
                    // Helper texts are stored joined by ';', so "Toast;Eggs" rebuilds two rows,
                    // "Toast" and "Eggs".
                    String getStringTitleSplit[] = diaryHelp.getTitle().split(";");

                    for (String stringTitleSplit : getStringTitleSplit) {
                        createHelper(stringTitleSplit);
                    }
                }

                editTextTitle.setText(diaryHelp.getHelpertitle());

                // Reverses the mapping in makeRequest: the stored ids m_snack and a_snack show the
                // two snack labels, and any other id is shown with its first letter capitalised,
                // so "lunch" becomes "Lunch".
                if (diaryHelp.getIdname().equalsIgnoreCase("m_snack")) {
                    editTextSection.setText(getString(R.string.helper_snack_1));
                } else if (diaryHelp.getIdname().equalsIgnoreCase("a_snack")) {
                    editTextSection.setText(getString(R.string.helper_snack_2));
                } else {
                    editTextSection.setText(StringUtils.capitalize(diaryHelp.getIdname()));
                }
            }

            // When no helpers were loaded, only the buttons row is present, so one empty row is
            // added for the first helper.
            if (linearLayoutJar.getChildCount() == 1) {
                createHelper("");
            }

        } catch (Exception e) {
            // Any failure while reading the extras or filling the form goes through showError,
            // which also re-enables the save button.
            showError(e.getMessage() + "");
        }
    }

    /**
     * Binds the views of the form and prepares {@link #fragmentsChecks}.
     */
    private void init() {

        scrollView = findViewById(R.id.scrollPosition);
        // Registers onGlobalLayout, which scrolls the form when the keyboard appears.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        textViewBody = findViewById(R.id.textViewBody);
        addInfoCellHelper(textViewBody);
        textInsideAddPos = findViewById(R.id.textInsideAddPos);
        addInfoCellHelper(textInsideAddPos);
        textInsideAddPos.setText(getString(R.string.menuHelpers_addEdit_spoiler_infocell));

        editTextTitle = findViewById(R.id.edt_helper_title);
        editTextTitle.setRequired(true);
        editTextTitle.clearFocus();
        editTextSection = findViewById(R.id.edt_helper_section);
        editTextSection.setHint(getString(R.string.menuHelpers_addEdit_edittext_section));
        editTextSection.setRequired(true);
        // Tapping the section field opens the bottom-sheet picker; the choice comes back through
        // onHelperSelected.
        editTextSection.setPickerMode(v -> showHelpersPopup());

        // The add, remove and save buttons share one inflated row. It is added before any helper
        // row, and every later row is inserted above it, so it stays the last child of
        // linearLayoutJar.
        View buttonsLayer = View.inflate(this, R.layout.check_button, null);
        linearLayoutJar = findViewById(R.id.layoutForFragmentView);
        linearLayoutJar.addView(buttonsLayer);

        buttonAddHelper = buttonsLayer.findViewById(R.id.buttonAddDiaryHelper);
        buttonAddHelper.setOnClickListener(this);
        buttonAddHelper.setTypeface(TotalApp.typefaceMedium);
        buttonRemoveHelper = buttonsLayer.findViewById(R.id.buttonRemoveDiaryHelper);
        buttonRemoveHelper.setOnClickListener(this);
        buttonRemoveHelper.setTypeface(TotalApp.typefaceMedium);
        buttonAddChildProfile = buttonsLayer.findViewById(R.id.buttonAddPos);
        buttonAddChildProfile.setOnClickListener(this);
        buttonAddChildProfile.setTypeface(TotalApp.typefaceMedium);

        stringsHelper = new ArrayList<>();

        if (diaryHelp != null) {
            setTextToActionBar(getString(R.string.menuHelpers_edit_toolbar));
            textViewBody.setText(getString(R.string.menuHelpers_edit_infocell));
        } else {
            setTextToActionBar(getString(R.string.menuHelpers_add_toolbar));
            textViewBody.setText(getString(R.string.menuHelpers_add_infocell));
        }

        // Starts empty; each row is added here and to linearLayoutJar in the same step.
        fragmentsChecks = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonAddDiaryHelper:
                // A new empty row is numbered from numberHelper, tagged with the same number and
                // placed just above the buttons row.
                title = getString(R.string.menuHelpers_addEdit_helper_noFocus_android, numberHelper);
                helpersView = new HelpersView(this, title, "", String.valueOf(numberHelper), this);
                fragmentsChecks.add(helpersView);
                linearLayoutJar.addView(helpersView.getView(), linearLayoutJar.getChildCount() - 1); // insert before the buttons row so it stays last
                numberHelper++;
                break;
            case R.id.buttonAddPos:

                title = editTextTitle.getText().toString();
                section = editTextSection.getText().toString();

                List<String> stringsWrong = new ArrayList<>();

                if (title.equals("")) {
                    stringsWrong.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_helperTitle));
                }

                // Only the first row is checked here; every row is checked again just before the
                // request is sent.
                if (fragmentsChecks.get(0).getEditTextHelper().getText().toString().equals("")) {
                    stringsWrong.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                }

                if (section.equals("")) {
                    stringsWrong.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_foodTitle));
                }

                // Every missing field is listed in one dialog, one per line, and
                // validateInputFields then marks the fields.
                if (stringsWrong.size() > 0) {
                    showDialogNotAll(getDataToAlert(stringsWrong));
                    ActivityNavigateMoxyExtKt.validateInputFields(this);
                    break;
                } else {
                    stringsWrong.clear();
                }

                stringsHelper.clear();

                // One text per helper row: the child count minus the buttons row.
                for (int i = 0; i < linearLayoutJar.getChildCount()-1; i++) {
                    String helperText = fragmentsChecks.get(i).getEditTextHelper().getText().toString();
                    stringsHelper.add(helperText);
                }

                // Only a new group is checked for a taken name, so an edited group can keep its
                // own name.
                if (diaryHelp == null && titles.contains(title)) {
                    showDialogNotAll(getString(R.string.menuHelpers_addEdit_alert_titleExists));
                    break;
                }

                // When names exist, the request is sent from inside the loop; when there are none,
                // it is sent from the else branch. Both paths check every row for empty text
                // first.
                if (titles.size() > 0) {
                    for (int i = 0; i < titles.size(); i++) {
                        // This branch acts only on the last title; a new group's title that is
                        // already taken was refused above. The loop then stops.
                        if (i == titles.size() - 1) {

                            if (linearLayoutJar.getChildCount() > 1) {

                                if (fragmentsChecks.get(0).getEditTextHelper().getText().toString().equals("")) {
                                    stringsWrong.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                                    showDialogNotAll(getDataToAlert(stringsWrong));
                                    break;
                                }

                                // Any empty row stops the save and shows one warning; this covers
                                // the rows after the first, which the earlier check skipped.
                                for (HelpersView fragmentsCheck : fragmentsChecks) {
                                    if (TextUtils.isEmpty(fragmentsCheck.getEditTextHelper().getText())) {
                                        stringsWrong.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                                        showDialogNotAll(getDataToAlert(stringsWrong));
                                        return;
                                    }
                                }

                                // Stays disabled until the presenter answers, so a second tap
                                // cannot send the request twice; showError enables it again.
                                buttonAddChildProfile.setEnabled(false);

                                // The request type chooses between creating a new group and
                                // updating the one passed in the intent.
                                if (diaryHelp == null) {
                                    makeRequest("creatediary_field_group");
                                } else {
                                    makeRequest("updatediary_field_group");
                                }

                            }
                            break;
                        }
                    }
                } else {

                    for (HelpersView fragmentsCheck : fragmentsChecks) {
                        if (TextUtils.isEmpty(fragmentsCheck.getEditTextHelper().getText())) {
                            stringsWrong.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                            showDialogNotAll(getDataToAlert(stringsWrong));
                            return;
                        }
                    }

                    buttonAddChildProfile.setEnabled(false);

                    if (diaryHelp == null) {
                        makeRequest("creatediary_field_group");
                    } else {
                        makeRequest("updatediary_field_group");
                    }
                }
                break;
            case R.id.buttonRemoveDiaryHelper:
                // More than one child means there is at least one helper row besides the buttons
                // row.
                if (linearLayoutJar.getChildCount() > 1) {

                    boolean allCheck = true;

                    // Breaks at the first unchecked row. Reaching the last row index, childCount
                    // minus 2, means every row is checked, and that is refused with a dialog so at
                    // least one row remains. For example, with 2 rows the child count is 3 and the
                    // last row index is 1.
                    for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                        if (!fragmentsChecks.get(i).isFragmentAddHelperCheked())
                            break;

                        if (i == linearLayoutJar.getChildCount() - 2) {
                            showDeleteAll();
                            allCheck = false;
                        }
                    }

                    if (allCheck) {
                        // Removes each checked row from the layout and from the list at the same
                        // index. It then sets i to -1 so the scan restarts from 0, because the
                        // remaining rows have shifted down. The test for more than 2 children
                        // keeps at least one row.
                        for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                            if (fragmentsChecks.get(i).isFragmentAddHelperCheked()) {
                                if (linearLayoutJar.getChildCount() > 2) {
                                    linearLayoutJar.removeViewAt(i);
                                    fragmentsChecks.remove(i);
                                    i = -1;
                                }
                            }
                        }

                        boolean checkButton = false;

                        // Renumbers the hints of the remaining rows as 1, 2, 3 and so on, and
                        // notes whether any row is still checked.
                        for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                            final TextInputField editTextHelper = linearLayoutJar.getChildAt(i).findViewById(R.id.tif_fragment_add_helper);
                            editTextHelper.setHint(getString(R.string.menuHelpers_addEdit_helper_noFocus_android, (i + 1)));

                            if (fragmentsChecks.get(i).isFragmentAddHelperCheked()) {
                                checkButton = true;
                            }
                        }
                        // The next added row continues the numbering: with 2 rows left the child
                        // count is 3, so the next row is number 3.
                        numberHelper = linearLayoutJar.getChildCount();

                        // Hides the remove button when no checked row is left.
                        if (!checkButton) {
                            buttonRemoveHelper.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // Only the buttons row is left, so there is nothing to remove.
                    showAlertDialog(getString(R.string.menuHelpers_addEdit_alert_deleteAll));
                }
                break;
        }
    }

    /**
     * Joins the messages one per line, each followed by a newline; an empty list gives an empty
     * string.
     */
    private String getDataToAlert(List<String> stringsNull) {
        String text = "";

        for (String stringNull : stringsNull) {
            text = text + stringNull + "\n";
        }
        return text;
    }

    /**
     * Scrolls the form when the keyboard is shown.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int screenHeight = scrollView.getRootView().getHeight();

        // Estimates the keyboard height as the root view height minus the visible frame height: a
        // root of 1920 px and a visible frame of 1100 px give 820 px. Anything over 100 px counts
        // as an open keyboard, and the form is then scrolled down by the spaceBetween dimension.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        if (keypadHeight > 100) {
            // Posted so the scroll runs after the current layout pass.
            scrollView.post(() -> scrollView.scrollBy(0, (int) getResources().getDimension(R.dimen.spaceBetween)));
        }
    }

    /**
     * Needs title, section and stringsHelper filled by the save click. Section text containing
     * "Afternoon" is sent as a_snack, text containing "Morning" as m_snack, and anything else
     * lower-cased, so "Lunch" becomes "lunch". Helper texts go under numbered keys: rows "Toast"
     * and "Eggs" give myInputs0=Toast and myInputs1=Eggs. A new group sends a null id.
     */
    void makeRequest(String type) {
        String sec = section.contains("Afternoon") ? "a_snack" :
                section.contains("Morning") ? "m_snack" : section.toLowerCase();
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < stringsHelper.size(); i++)
            data.put("myInputs" + i, stringsHelper.get(i));
        presenter.saveOrUpdateHelper(type, title, sec, diaryHelp == null ? null : diaryHelp.getId(), data);
    }

    @Override
    public void showSuccess() {
        // Tells HelpersOverviewFragment through a local broadcast that the groups changed, then
        // closes the screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(HelpersOverviewFragment.HELPER_CHANGED));
        if(!isFinishing())
            ToastUtilsKt.showSuccessSave(this);
        finish();
    }

    @Override
    public void showError(String message) {
        // Re-enables the save button that was disabled before the request, so saving can be tried
        // again.
        super.showError(message);
        buttonAddChildProfile.setEnabled(true);
    }

    /**
     * Builds one row from stored helper text, numbered from numberHelper and placed above the
     * buttons row; it is used only while loading and sets no view tag.
     */
    private void createHelper(String stringTitleSplit) {
        title = getString(R.string.menuHelpers_addEdit_helper_noFocus_android, numberHelper);
        numberHelper++;
        helpersView = new HelpersView(this, title, stringTitleSplit, this);
        fragmentsChecks.add(helpersView);
        linearLayoutJar.addView(helpersView.getView(), linearLayoutJar.getChildCount() - 1); // insert before the buttons row so it stays last

    }

    /**
     * Non-cancelable error dialog that closes only through its OK button; it is shown when every
     * row is checked for removal.
     */
    private void showDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddHelpers.this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog1, which) -> dialog1.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_error));
        alert.setMessage(getString(R.string.menuHelpers_addEdit_alert_deleteAll));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onHelperChecked(HelpersView helpersView, boolean isChecked) {
        // Also called while a row is being constructed, before that row is in fragmentsChecks.
        // Shows the remove button while any row is checked and hides it otherwise.
        if (buttonRemoveHelper != null) {
            boolean checkButton = false;

            for (HelpersView fragmentsCheck : fragmentsChecks) {
                if (fragmentsCheck.isFragmentAddHelperCheked()) {
                    checkButton = true;
                    break;
                }
            }

            buttonRemoveHelper.setVisibility(checkButton ? View.VISIBLE : View.GONE);
        }
    }

    private void showHelpersPopup() {
        // Offers the six section labels; the picked label comes back through onHelperSelected.
        BottomHelpersFragment bottomHelpersFragment = BottomHelpersFragment.newInstance(new ArrayList<>(Arrays.asList(arrayPopUpStrings)), this);
        bottomHelpersFragment.setTitle(getString(R.string.menuHelpers_addEdit_helper_title));
        bottomHelpersFragment.show(getSupportFragmentManager(), "BottomHelpersFragment");
    }

    @Override
    public void onHelperSelected(Serializable helper, int position, Bundle args) {
        // The picker returns the chosen label as a String, which becomes the section text.
        editTextSection.setText((String) helper);
    }
}
