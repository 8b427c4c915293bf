/*
 * Builds the treatment-routine part of the form. It inflates the parent or the staff layout, adds
 * it to the given container and hides the container. The infocell text and the pre-filled values
 * depend on whether a dose record is being edited and whether the medication is long-term. In
 * long-term edit mode, the routine and emergency fields are filled from the dose record. getData
 * returns these two values only for long-term medication.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.TextUtils;

public class MedicationRoutine {

    public TextInputField editText014;
    public TextInputField editText015;
    private View view;
    private Doses doses;
    InfocellHelperView infocell;
    private boolean isLong;
    private boolean isParent;

    /**
     * The layout is chosen by the parent/staff role. The container is hidden once the section has
     * been added to it.
     */
    public MedicationRoutine(Activity context, LinearLayout layoutParent, Doses doses, boolean isLong, boolean isParent) {
        if (isParent)
            view = View.inflate(context, R.layout.medical_long_parent_routine, null);
        else
            view = View.inflate(context, R.layout.medical_long_routine, null);
        this.doses = doses;
        this.isLong = isLong;
        this.isParent = isParent;
        initView();
        layoutParent.addView(view);
        layoutParent.setVisibility(View.GONE);
    }

    private void initView() {
        editText014 = view.findViewById(R.id.childEditName1);
        editText015 = view.findViewById(R.id.childEditName2);
        infocell = view.findViewById(R.id.txtViewBody);

        // When doses is set and isLong is true, parent users keep the parent infocell text
        // and staff users get the staff text in edit mode.
        if (doses != null) {
            if (isLong && isParent) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.ps_medical_longTerm_add_spoiler_routine_infocell))));
            }
            // Only long-term records carry the routine and emergency values, so short-term edits
            // leave both fields empty.
            if (isLong) {
                editText014.setText(doses.longview.medicShort.treatment_routine);
                editText015.setText(doses.longview.medicShort.treatment_emergency);
                if (!isParent)
                    infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.longTerm_add_spoiler_routine_infocell))));
            }
        } else {
            // For a new short-term record, neither branch runs, so the infocell keeps whatever
            // text the layout gives it.
            if (isLong && isParent) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.ps_medical_longTerm_add_spoiler_routine_infocell))));
            } else if (isLong) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.longTerm_add_spoiler_routine_infocell))));
            }
        }

    }

    /**
     * Returns an empty map for short-term medication, so short-term requests never include
     * treatment_routine or treatment_emergency.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> params = new HashMap<>();
        if (isLong) {
            params.put("treatment_routine", editText014.getText().toString());
            params.put("treatment_emergency", editText015.getText().toString());
        }

        return params;
    }


    /**
     * Shows or hides only the helper infocell. The input fields are not affected.
     */
    public void onShowHideHelpers(boolean isVisibleHelpers) {
        infocell.setVisibility(isVisibleHelpers ? View.VISIBLE : View.GONE);
    }
}
