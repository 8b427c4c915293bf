/*
 * Builds a medication entry form inside the given container and turns its fields into a request
 * map. The layout depends on isParent. Fields are filled from a medication template if one is
 * given, otherwise from the long or short view of an existing dose record chosen by isLong,
 * otherwise left blank except both dates, which default to today. Each date field keeps a display
 * string as its text and the raw date as the edit field's tag; getData reads the tags for the
 * dates and the text for everything else. The container is hidden after the form is added, so the
 * caller must make it visible.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MedicationForm {

    private MedicalMedication.Medication medication;

    private View view;

    private Doses doses;

    /**
     * Form fields in layout order: name, reason, batch code, dose, frequency, start date,
     * estimated completion date and notes. The first, second, fourth, fifth and sixth are
     * required.
     */
    public TextInputField editText, editText2, editText3, editText4, editText5, editText6, editText7, editText8;

    private Activity context;

    private LinearLayout layoutForm;

    /**
     * Photo of a template medication; set only by setInfo and sent only when non-null.
     */
    private String photo;

    private InfocellHelperView infocell;

    private boolean isParent;

    private boolean isDialogShow;

    private boolean isLong;

    private Admins admins;

    private boolean field;

    private boolean isCopy;

    /**
     * Inflates the parent or staff layout, stores the inputs, fills the fields and adds the form
     * to layoutForm. initView must run after the fields are assigned because it reads medication,
     * doses and isLong.
     */
    public MedicationForm(Activity context, LinearLayout layoutForm, MedicalMedication.Medication medication, Doses doses, Admins admins, boolean isCopy, boolean isLong, boolean isParent) {
        if(isParent) {
            view =  View.inflate(context, R.layout.medical_short_parent_fragment, null);
        }else{
            view =  View.inflate(context, R.layout.medical_short_fragment, null);
        }

        this.layoutForm = layoutForm;
        this.medication = medication;
        this.doses = doses;
        this.admins = admins;
        this.isLong = isLong;
        this.isCopy = isCopy;
        this.isParent = isParent;
        this.context = context;

        initView();
        layoutForm.addView(view);
        // The form is added hidden; getLayoutForm gives the caller the container to show.
        layoutForm.setVisibility(View.GONE);
    }

    private void initView(){
        infocell = view.findViewById(R.id.medical_short_fragm_infocell);
        editText = view.findViewById(R.id.childEditName4);
        editText.setRequired(true);

        editText2 = view.findViewById(R.id.childEditName5);
        editText2.setRequired(true);

        editText3 = view.findViewById(R.id.childEditName6);

        editText4 = view.findViewById(R.id.childEditName7);
        editText4.setRequired(true);

        editText5 = view.findViewById(R.id.childEditName20);
        editText5.setRequired(true);

        editText6 = view.findViewById(R.id.childEditName21);
        editText6.setRequired(true);
        // Both date fields start at today: the text gets the display format and the tag keeps the
        // raw date that getData sends.
        editText6.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText6.getEditField().setTag(DateUtils.getCurrDate());
        // The picker is given the edit field itself, the same field whose tag getData reads.
        editText6.setPickerMode(view -> DateUtils.showDateDialogFormat(context, editText6.getEditField()));

        editText7= view.findViewById(R.id.childEditName22);
        editText7.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText7.getEditField().setTag(DateUtils.getCurrDate());
        editText7.setPickerMode(view -> DateUtils.showDateDialogFormat(context, editText7.getEditField()));

        editText8 = view.findViewById(R.id.childEditName);
        // A template medication takes precedence over doses and fills only name, reason, dose and
        // frequency. Batch code, dates and notes keep their defaults.
        if(medication != null){
            editText.setText(medication.name);
            editText2.setText(medication.reason);
            editText4.setText(medication.dose);
            editText5.setText(medication.frequency);
        }else{
            if(doses != null){
                // isLong picks which view of the dose record supplies the values; both branches
                // fill the same eight fields.
                if(isLong) {
                    editText.setText(doses.longview.medicShort.name);
                    editText2.setText(doses.longview.medicShort.reason);
                    editText3.setText(doses.longview.medicShort.code_batch);
                    editText4.setText(doses.longview.medicShort.dose);
                    editText5.setText(doses.longview.medicShort.frequency_dose);
                    // The text and the tag are both replaced here, so getData sends the record's
                    // dates unless the picker updates them.
                    editText6.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.start_date)).getCurrentDateFormat());
                    editText6.getEditField().setTag(DateUtils.getRightDate(doses.longview.medicShort.start_date));
                    editText7.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.completion_date_estimated)).getCurrentDateFormat());
                    editText7.getEditField().setTag(DateUtils.getRightDate(doses.longview.medicShort.completion_date_estimated));
                    editText8.setText(doses.longview.medicShort.notes);
                }else{
                    editText.setText(doses.shortview.medicShort.name);
                    editText2.setText(doses.shortview.medicShort.reason);
                    editText3.setText(doses.shortview.medicShort.code_batch);
                    editText4.setText(doses.shortview.medicShort.dose);
                    editText5.setText(doses.shortview.medicShort.frequency_dose);
                    editText6.setText(new DateFormat(DateUtils.getRightDate(doses.shortview.medicShort.start_date)).getCurrentDateFormat());
                    editText6.getEditField().setTag(DateUtils.getRightDate(doses.shortview.medicShort.start_date));
                    editText7.setText(new DateFormat(DateUtils.getRightDate(doses.shortview.medicShort.completion_date_estimated)).getCurrentDateFormat());
                    editText7.getEditField().setTag(DateUtils.getRightDate(doses.shortview.medicShort.completion_date_estimated));
                    editText8.setText(doses.shortview.medicShort.notes);
                }
            }
        }
    }

    /**
     * Overwrites name, reason, dose and frequency from a template and keeps its image for getData.
     * Batch code, dates and notes are left as they are. A null image clears any earlier photo.
     */
    public void setInfo(MedicalMedication.Medication medication){
        editText.setText(medication.name);
        editText2.setText(medication.reason);
        editText4.setText(medication.dose);
        editText5.setText(medication.frequency);

        photo = medication.image;
    }

    /**
     * Collects the form under its request keys. Dates come from the edit fields' tags rather than
     * the shown text, so the map carries the raw date string, not the display format.
     */
    public HashMap<String, String> getData(){
        HashMap<String, String> map = new HashMap<>();
        if(photo != null)
            map.put("medicationPhoto", photo);
        map.put("name",  editText.getText().toString());
        map.put("reason",  editText2.getText().toString());
        map.put("code_batch",  editText3.getText().toString());
        map.put("dose", editText4.getText().toString());
        map.put("frequency_dose",  editText5.getText().toString());
        map.put("start_date",  editText6.getEditField().getTag().toString());
        map.put("completion_date_estimated",  editText7.getEditField().getTag().toString());
        map.put("notes",  editText8.getText().toString());
        return map;
    }

    public LinearLayout getLayoutForm() {
        return layoutForm;
    }

    /**
     * Shows or hides the helper infocell; GONE also removes its space from the layout.
     */
    public void onShowHideHelpers(boolean isShow){
        infocell.setVisibility(isShow ? View.VISIBLE: View.GONE);
    }

    /**
     * Runs validation on the five required fields only; batch code, completion date and notes are
     * not checked.
     */
    public void validateRequiredFields() {
        editText.validateInput();
        editText2.validateInput();
        editText4.validateInput();
        editText5.validateInput();
        editText6.validateInput();
    }
}
