/*
 * Builds the "previous dose" part of the add-medication form. It inflates its layout into the
 * given container, hides the container, and turns its fields into pickers that open bottom-sheet
 * lists or date and time dialogs. A yes/no picker drives the rest of the section. Choosing the
 * first option shows a hidden group of detail fields and makes them required, and choosing the
 * second hides the group and drops the requirement. The "given by" picker reads its user lists
 * from static fields on MedicalShortMedActivity and stores the chosen user's uid as the field's
 * tag. getData sends the detail fields only when the answer equals the "yes" string, and it reads
 * the date and time from the edit fields' tags, not from their visible text.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.medical.overview.view.add_med.model.MedUsersList;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.medical.model.UsersItems;

/**
 * Registers itself as the BottomSheetClickListener for every list it opens, so all selections come
 * back through onListItemClicked and are routed by their popup type.
 */
public class MedicationPrviousDose implements BottomSheetClickListener {

    /**
     * Holds the yes/no answer to whether a dose was already given. getData compares its text
     * against the yes string to decide whether to send the detail fields.
     */
    public TextInputField editText9;
    public TextInputField editText11;
    public TextInputField editText12;
    public TextInputField editText13;
    public TextInputField editText14;
    public TextInputField editText15;
    public TextView textView2;
    public InfocellHelperView infocell;
    private View view;
    Activity context;
    private Doses doses;
    private LinearLayout linearLayoutHide;
    /**
     * Index 0 is always the yes string and index 1 the no string. onListItemClicked relies on
     * position 0 meaning yes.
     */
    private ArrayList<String> options;
    private boolean isLong;
    private boolean isParent;

    /**
     * The popup type constants are passed into BottomListFragment and come back in
     * onListItemClicked, which uses them to decide which field a selection fills.
     */
    static final int POPUP_TYPE_DOSAGE_GIVEN = 0;

    static final int POPUP_TYPE_ADMINS = 1;

    static final int POPUP_TYPE_COPY = 2;

    /**
     * Adds the inflated section to layoutParent and then hides layoutParent, so the section starts
     * out invisible.
     */
    public MedicationPrviousDose(Activity context, LinearLayout layoutParent,
                                 Doses doses, boolean isLong, boolean isParent) {
        view = View.inflate(context, R.layout.medical_previous_dose, null);
        this.context = context;
        this.doses = doses;
        this.isLong = isLong;
        this.isParent = isParent;
        options = new ArrayList<>();
        options.add(context.getString(R.string.word_yes));
        options.add(context.getString(R.string.word_no));
        initView();
        layoutParent.addView(view);
        layoutParent.setVisibility(View.GONE);
    }

    private void initView() {
        infocell = view.findViewById(R.id.textViewBodyDOSE);
        editText9 = view.findViewById(R.id.childEd1);
        editText9.setRequired(true);
        editText11 = view.findViewById(R.id.childEditName11);
        // For parents, the infocell gets the long-term text and two fields get parent hints. For
        // staff, only the infocell text changes.
        if (isParent) {
            infocell.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_previousDoseGiven_infocell_android, "the child"));
            editText9.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageGiven));
            editText11.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
        } else {
            infocell.setText(context.getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, "the child"));

        }
        linearLayoutHide = view.findViewById(R.id.hideLayout);
        View popupView = View.inflate(context, R.layout.popup_radiobuttons, null);
        // The answer starts as the application's "no" string. Until the user picks yes, getData
        // sends only dosage_given.
        editText9.setText(context.getString(R.string.application_item_no));
        editText9.setPickerMode(v -> {
            showHelpersPopup(POPUP_TYPE_DOSAGE_GIVEN, options, null);
        });
        editText12 = view.findViewById(R.id.childEditName12);
        editText12.setPickerMode(v -> {
            // The picker has three cases. Staff with a loaded user list get the administrators
            // list. Staff with no list get an error dialog instead. Otherwise, a loaded copyMed
            // list is offered. If none of these applies, the tap does nothing.
            if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList != null) {
                ArrayList<String> list = new ArrayList<>();
                for (MedUsersList.MedUser item : MedicalShortMedActivity.usersList.userlist) {
                    list.add(item.getFullName());
                }
                showHelpersPopup(POPUP_TYPE_ADMINS, list, context.getString(R.string.longTerm_add_selector_givenBy));
            } else if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList == null) {
                showAlertDialog(context.getString(R.string.medical_selct_child_new_short));
            } else if (MedicalShortMedActivity.copyMed != null) {
                ArrayList<String> list = new ArrayList<>();
                for (UsersItems.UsersItem item : MedicalShortMedActivity.copyMed.result) {
                    list.add(item.getFullName());
                }
                showHelpersPopup(POPUP_TYPE_COPY, list, context.getString(R.string.shortTerm_add_edittext_givenByPlaceholder));
            }
        });


        editText13 = view.findViewById(R.id.childEditName13);
        // The visible text is the formatted current date, while the tag keeps the raw current
        // date, and the tag is what getData sends.
        editText13.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText13.getEditField().setTag(DateUtils.getCurrDate());
        editText13.setPickerMode(v -> {
            DateUtils.showDateDialogFormat(context, editText13.getEditField());
        });
        editText14 = view.findViewById(R.id.childEditName14);
        editText14.getEditField().setTag(DateUtils.getCurrTime());
        // This split assumes the current time has a two-digit hour, one separator and then the
        // minutes. For example, "09:45" gives hours "09" and minutes "45".
        String hours = DateUtils.getCurrTime().substring(0, 2);
        String minutes = DateUtils.getCurrTime().substring(3);
        editText14.setText(DateFormat.getTimeFormat(hours, minutes));
        editText14.setPickerMode(v -> {
            DateUtils.showNewTimeDialog(context, editText14.getEditField());
        });
        editText15 = view.findViewById(R.id.childEditName15);
    }

    /**
     * Shows an error dialog that can't be cancelled with the back button or by tapping outside it.
     * Only the OK button closes it.
     */
    public void showAlertDialog(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(mess);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Always puts dosage_given. If the answer is yes, it also adds the description, the given-by
     * uid (taken from the tag), the date and time tags, and the notes. If the given-by tag is
     * null, the call to toString throws. The exception is caught and logged, and the map is
     * returned with only the entries added before the failure.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("dosage_given", editText9.getText().toString());
            if (editText9.getText().toString().equalsIgnoreCase(context.getString(R.string.word_yes))) {
                params.put("dosage_given_description", editText11.getText().toString());
                params.put("given_by", editText12.getTag().toString());
                params.put("date", editText13.getEditField().getTag().toString());
                params.put("time", editText14.getEditField().getTag().toString());
                params.put("additional_notes", editText15.getText().toString());
            }
            LogApp.debug("medic", "HASHMAP " + params);
        } catch (Exception e) {
            LogApp.debug("medic", "e " + e.getMessage());
        }
        return params;
    }

    /**
     * Toggles the required flag on the description, given-by, date and time fields. The
     * additional-notes field is never made required.
     */
    private void updateRequiredFields(boolean visibility) {
        editText11.setRequired(visibility);
        editText12.setRequired(visibility);
        editText13.setRequired(visibility);
        editText14.setRequired(visibility);
    }


    /**
     * Uses the view argument only to reach resources. It swaps in parent-worded hints for every
     * detail field.
     */
    private void setParentStrings(View view) {
        editText11.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
        editText12.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_givenBy));
        editText13.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_date));
        editText14.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_time));
        editText15.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_additionalNotes));
    }


    /**
     * Validates the four detail fields only while the hidden group is visible, so answering no
     * skips their validation completely.
     */
    public void validateRequiredFields() {
        if (linearLayoutHide.getVisibility() == View.VISIBLE) {
            editText11.validateInput();
            editText12.validateInput();
            editText13.validateInput();
            editText14.validateInput();
        }
    }

    public void onShowHideHelpers(boolean isVisibleHelpers) {
        infocell.setVisibility(isVisibleHelpers ? View.VISIBLE : View.GONE);
    }


    /**
     * Casts context to ActivityNavigateMoxy to reach its fragment manager. Any other activity type
     * would make this cast throw.
     */
    private void showHelpersPopup(int type, ArrayList<String> options, String checked) {
        BottomListFragment bottomListFragment =
                BottomListFragment.newInstance(options, MedicationPrviousDose.this, checked, type);

        bottomListFragment.show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomListFragment");
    }

    @Override
    public void onListItemClicked(int position, int type) {
        switch (type) {
            // Position 0 is yes, which shows the group and makes its fields required. Parent hints
            // are applied again each time yes is chosen.
            case POPUP_TYPE_DOSAGE_GIVEN: {
                editText9.setText(options.get(position));
                if (position == 0) {
                    linearLayoutHide.setVisibility(View.VISIBLE);
                    updateRequiredFields(true);
                    if (isParent)
                        setParentStrings(linearLayoutHide);
                } else {
                    linearLayoutHide.setVisibility(View.GONE);
                    updateRequiredFields(false);
                }
                break;
            }
            case POPUP_TYPE_ADMINS: {
                // The position indexes userlist directly because the picker built its name list
                // from userlist in the same order. The text comes from the item's toString, while
                // the uid goes into the tag for getData.
                editText12.setText(MedicalShortMedActivity.usersList.userlist.get(position).toString());
                editText12.setTag(MedicalShortMedActivity.usersList.userlist.get(position).uid);
                break;
            }

            case POPUP_TYPE_COPY: {
                // This works the same way as the admins case, but it reads from copyMed.result,
                // the list the copy popup was built from.
                editText12.setText(MedicalShortMedActivity.copyMed.result.get(position).toString());
                editText12.setTag(MedicalShortMedActivity.copyMed.result.get(position).uid);
                break;
            }
        }

    }
}
