/*
 * Builds the staff-training part of the long-term medication form. For parents, it hides the
 * staff-only block and shows a checkbox that enables a training-notes field. For staff, it hides
 * the parent notes block. The administrator picker lists admin usernames in a bottom sheet and
 * stores the chosen admin's name and uid. When a dose record is being edited, the fields are
 * filled from its long-term data. getData returns fields only for long-term medication, and adds
 * the checkbox and notes for parents.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MedicationTraining implements IHelpersSelector {

    private View view;
    private InfocellHelperView infocell;
    private Doses doses;
    private Admins admins;
    private TextInputField editText010;
    private TextInputField editText011;
    private TextInputField editText012;
    private TextInputField editText013;
    private TextInputField editTextNTE;
    private RightCheckboxSpoiler checkBox;

    private boolean isLong;
    private Activity context;

    /**
     * The container is hidden after the section is added. The admins argument is read both for
     * pre-filling and for the picker list.
     */
    MedicationTraining(Activity activity, LinearLayout layoutParent, Doses doses, Admins admins, boolean isLong) {
        this.view = View.inflate(activity, R.layout.medical_long_training, null);
        this.doses = doses;
        this.admins = admins;
        this.isLong = isLong;
        this.context = activity;
        initView();
        layoutParent.addView(view);
        layoutParent.setVisibility(View.GONE);
    }

    private void initView() {
        infocell = view.findViewById(R.id.txtViewBody);
        // The role here comes from the static MedicalShortMedActivity.isParent, not from a
        // constructor argument. checkBox and editTextNTE are assigned only in this branch.
        if (isLong && MedicalShortMedActivity.isParent) {
            view.findViewById(R.id.parentVer).setVisibility(View.GONE);
            checkBox = view.findViewById(R.id.medical_long_training_training_required_checkbox);
            editTextNTE = view.findViewById(R.id.childNte);
            checkBox.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_checkbox));
            editTextNTE.setHint(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_description));
            // The notes field stays disabled until the checkbox is ticked, and unticking it
            // disables the field again.
            editTextNTE.setEnabled(false);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                editTextNTE.setEnabled(isChecked);
            });
        } else if (isLong) {
            view.findViewById(R.id.nteParent).setVisibility(View.GONE);
        }
        editText010 = view.findViewById(R.id.childEditName07);
        editText010.setPickerMode(v -> {
            showHelpersPopup();
        });
        editText011 = view.findViewById(R.id.childEditName020);
        editText012 = view.findViewById(R.id.childEditName021);
        editText013 = view.findViewById(R.id.childEditName022);
        // Only the tag gets today's date, and that tag is what getData sends. If the date is never
        // picked, the request carries today's date.
        editText013.getEditField().setTag(DateUtils.getCurrDate());
        editText013.setPickerMode(v -> {
            DateUtils.showDateDialogFormat(context, editText013.getEditField());
        });
        if (doses != null && isLong) {
            // Looks up the stored administrator uid in the admin list to show a full name. If
            // several admins match, the last one wins. If none matches, the text is left
            // unchanged, but the tag is still set to the stored uid.
            for (int i = 0; i < admins.getAdminList().size(); i++) {
                if (admins.getAdminList().get(i).getUid().equals(doses.longview.medicShort.training_administrator)) {
                    editText010.setText(admins.getAdminList().get(i).getFirst_name() + " " + admins.getAdminList().get(i).getLast_name());
                }
            }
            editText010.setTag(doses.longview.medicShort.training_administrator);
            editText011.setText(doses.longview.medicShort.training_for);
            editText012.setText(doses.longview.medicShort.training_by);
            // A stored date replaces the default only when it is non-null and differs from the
            // literal checked here. The visible text is formatted, and the tag keeps the raw
            // stored value.
            if (doses.longview.medicShort.training_date != null && !doses.longview.medicShort.training_date.equals("00.00.0000")) {
                editText013.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.training_date)).getCurrentDateFormat());
                editText013.getEditField().setTag(doses.longview.medicShort.training_date);
            }
        }
    }

    public HashMap<String, String> getData() {
        HashMap<String, String> params = new HashMap<>();
        if (isLong) {
            // training_administrator is left out when no administrator was picked or pre-filled.
            if (editText010.getTag() != null)
                params.put("training_administrator", editText010.getTag().toString());
            params.put("training_for", editText011.getText().toString());
            params.put("training_by", editText012.getText().toString());
            params.put("med_training_date", editText013.getEditField().getTag().toString());
            // This uses the same static flag as initView, so checkBox and editTextNTE are non-null
            // whenever this branch runs on a long-term record. The checkbox state is sent as "1"
            // or "0".
            if (MedicalShortMedActivity.isParent) {
                params.put("training_required", checkBox.isChecked() ? "1" : "0");
                params.put("training_notes", editTextNTE.getText().toString());
            }
        }
        return params;
    }


    public void onShowHideHelpers(boolean isVisibleHelpers) {
        infocell.setVisibility(isVisibleHelpers ? View.VISIBLE : View.GONE);
    }

    /**
     * Options are built in the same order as the admin list, so a selected position maps straight
     * back to an admin.
     */
    private void showHelpersPopup() {
        ArrayList<String> options = new ArrayList<>();
        for (Admins.Administrator admin : admins.getAdminList()) {
            options.add(admin.getUsername());
        }
        BottomHelpersFragment bottomHelpersFragment =
                BottomHelpersFragment.newInstance(options, MedicationTraining.this);
        bottomHelpersFragment.show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomHelpersFragment");
    }

    @Override
    public void onHelperSelected(Serializable option, int position, Bundle data) {
        // The popup showed usernames, but the field displays the admin's toString value and its
        // tag stores the uid.
        Admins.Administrator admin = admins.getAdminList().get(position);
        editText010.setText(admin.toString());
        editText010.setTag(admin.getUid());
    }
}
