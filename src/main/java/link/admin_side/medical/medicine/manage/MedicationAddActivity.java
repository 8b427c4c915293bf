/*
 * Shows a form that adds a new medication or, when an existing Medication arrives as the "med"
 * intent extra, edits it. onCreate builds the four visibility labels and reads the extra before
 * init. init wires the fields, photo section and save button, and in edit mode it switches the
 * request URL to the edit task and prefills the fields. Saving validates the five required fields,
 * turns the chosen label into a number and passes everything to MedicationAddPresenter.addRecord.
 * onRecordAdded then broadcasts the change and closes the screen.
 */
package link.admin_side.medical.medicine.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.overview.MedicationOverviewFragment;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class MedicationAddActivity extends BaseViewActivity implements MedicationAddContract, IHelpersSelector {

    @InjectPresenter
    MedicationAddPresenter presenter;

    /**
     * Moxy calls this through the presenters binder to build the presenter, giving it an HTTP
     * client created for this activity.
     */
    @ProvidePresenter
    MedicationAddPresenter providePresenter() {
        return new MedicationAddPresenter(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * Null when adding. When editing it comes from the intent extra, and its id is then passed to
     * addRecord.
     */
    private MedicalMedication.Medication medication;
    private TextInputField editVisibility, editDosageFreq, editDose, editReason, editMedicationName;
    private LeftIconSpoiler photoSpoiler;
    /**
     * Request URL for saving, with the auth token appended. It starts as the add task, and init
     * replaces it with the edit task when medication is non-null.
     */
    private String task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicamentadd" + TotalApp.getAuthToken();

    /**
     * Order matters: indexes 0 to 3 are short-and-long, short, long and hide. Both the stored
     * visibility number and the picker position are translated through these indexes.
     */
    private ArrayList<String> visibilities;
    private FilterUtils filterUtils = new FilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips layout and field setup when the activity is already finishing after
        // super.onCreate.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_medication_add);

        visibilities = new ArrayList<>();
        visibilities.add(getString(R.string.medicines_add_helper_shortLong));
        visibilities.add(getString(R.string.medicines_add_helper_short));
        visibilities.add(getString(R.string.medicines_add_helper_long));
        visibilities.add(getString(R.string.medicines_add_helper_hide));

        // Must be read before init(), which branches on medication to choose the URL, the helper
        // text and whether to prefill.
        medication = (MedicalMedication.Medication) getIntent().getSerializableExtra("med");
        if(medication != null) {
            setTextToActionBar(getString(R.string.medicines_edit_toolbar));
        } else {
            setTextToActionBar(getString(R.string.medicines_add_toolbar));
        }

        init();
    }

    void init() {
        InfocellHelperView helper = findViewById(R.id.medical_medication_add_helper1);
        addInfoCellHelper(helper);
        InfocellHelperView helper2 = findViewById(R.id.medical_medication_add_helper2);
        addInfoCellHelper(helper2);
        photoSpoiler = findViewById(R.id.medical_medication_photo_lis);
        photoSpoiler.addExpandCollapseButton();
        View spContent = findViewById(R.id.medical_medication_photo_content);
        // Tapping the photo header toggles the content view, and the next line starts it expanded.
        photoSpoiler.setOnClickListener(v -> {
            filterUtils.showHideItems(photoSpoiler, spContent);
        });
        photoSpoiler.setExpanded(true);

        editVisibility = findViewById(R.id.medical_medication_add_visibility);
        // The visibility field opens a picker, so its text comes from the visibilities labels
        // through onHelperSelected or the edit-mode prefill.
        editVisibility.setPickerMode(v -> showHelpersPopup());
        editVisibility.setRequired(true);
        editMedicationName = findViewById(R.id.medical_medication_add_medication_name);
        editMedicationName.setRequired(true);
        editReason = findViewById(R.id.medical_medication_add_medication_reason);
        editReason.setRequired(true);
        editDose = findViewById(R.id.medical_medication_add_single_dose);
        editDose.setRequired(true);
        editDosageFreq = findViewById(R.id.medical_medication_add_dosage_frequency);
        editDosageFreq.setRequired(true);

        photoUploadView = findViewById(R.id.photo_upload_view);
        // With this activity registered as the callback, photoUploadView calls onGotBase64 once an
        // image is encoded.
        photoUploadView.setCallBack(this);

        findViewById(R.id.medical_medication_add_save_button).setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(this);
            // Each required field is validated separately and a label for every invalid one is
            // collected in form order, so the alert lists all missing fields at once. The save
            // goes ahead only when this list stays empty.
            ArrayList<String> notCompletedItems = new ArrayList<>();

            editVisibility.validateInput();
            if(!editVisibility.isValid()) {
                notCompletedItems.add(getString(R.string.medicines_add_alert_emptyFields_visibility));
            }
            editMedicationName.validateInput();
            if(!editMedicationName.isValid()) {
                notCompletedItems.add(getString(R.string.medicines_add_alert_emptyFields_name));
            }
            editReason.validateInput();
            if(!editReason.isValid()) {
                notCompletedItems.add(getString(R.string.medicines_add_alert_emptyFields_reason));
            }
            editDose.validateInput();
            if(!editDose.isValid()) {
                notCompletedItems.add(getString(R.string.medicines_add_alert_emptyFields_singleDosage));
            }
            editDosageFreq.validateInput();
            if(!editDosageFreq.isValid()) {
                notCompletedItems.add(getString(R.string.medicines_add_alert_emptyFields_dosageFrequency));
            }
            if (notCompletedItems.size() == 0) {
                actionWithMedication();
            } else {
                showDialogNotAll(TextUtils.getDataToAlert(notCompletedItems));
            }
        });

        if(medication != null) {
            // Editing posts to the medicamentedit task instead of medicamentadd, with the same
            // auth token suffix.
            task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicamentedit" + TotalApp.getAuthToken();

            helper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                    getString(R.string.medicines_edit_infocell_android, medication.name))));

            // An image path outside the default medicine icon folder means a real photo exists, so
            // the upload control offers to replace it.
            if(medication.image != null && !medication.image.contains("components/com_sted/images/default_icons/medicine")) {
                photoUploadView.setText(getString(R.string.application_uploadImageCell_item_replacePhotograph));
            }

            // Stored visibility is 1-based into the visibilities list, with 0 meaning hide, so "2"
            // shows the short option; a missing, non-numeric or out-of-range value leaves the field empty.
            try {
                int v = Integer.parseInt(medication.visibility);
                editVisibility.setText(visibilities.get(v == 0 ? 3 : v - 1));
            } catch (Exception e) {}

            editMedicationName.setText(medication.name);
            editReason.setText(medication.reason);
            editDose.setText(medication.dose);
            editDosageFreq.setText(medication.frequency);

            String path = medication.image + "";
            photoUploadView.loadImage(path);

            // The photo header shows the image as its icon only when the path is non-empty and not
            // the default icon.
            if (!TextUtils.isEmpty(path) && !path.contains("components/com_sted/images/default_icons/medicine")) {
                photoSpoiler.loadIcon(path);
                photoSpoiler.setText(R.string.spoiler_photograph);
            }
        } else {
            helper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.medicines_add_infocell))));
        }
    }

    /**
     * Turns the visibility label back into a number, the reverse of the prefill mapping. Label
     * index 0, 1 or 2 becomes 1, 2 or 3, and index 3 (hide) becomes 0; for example "short" at
     * index 1 is sent as 2. A label not in the list gives -1, which the increment turns into 0.
     */
    public void actionWithMedication() {
        String val = String.valueOf(editVisibility.getText());
        LogApp.debug("actionWithMedication", "actionWithMedication " + val);
        int visibility = -1;
        if(!TextUtils.isEmpty(val))
            visibility = visibilities.indexOf(val);
        if(visibility == 3) visibility = 0; else ++visibility;
        // The id is null when adding, the image goes as Base64 from photoUploadView, and task
        // carries the add or edit URL chosen in init.
        presenter.addRecord(
                medication == null ? null : medication.id,
                String.valueOf(editMedicationName.getText()),
                String.valueOf(editReason.getText()),
                String.valueOf(editDose.getText()),
                String.valueOf(editDosageFreq.getText()),
                visibility,
                photoUploadView.getImageBase64(),
                task);
    }

    @Override
    public void onRecordAdded(String result) {
        // MEDICATION_CHANGED makes the overview fragment's receiver reload the list. A second,
        // generic broadcast is also sent before the activity closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MedicationOverviewFragment.MEDICATION_CHANGED));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    /**
     * Shows the visibility labels in a bottom sheet with the visibility helper title; the choice
     * comes back to this activity through onHelperSelected.
     */
    private void showHelpersPopup() {
        BottomHelpersFragment bottomHelpersFragment =
                BottomHelpersFragment.newInstance(visibilities, this, getString(R.string.medicines_add_edittext_helperVisability));
        bottomHelpersFragment.show(getSupportFragmentManager(), "BottomHelpersFragment");
    }

    // * * Bottom helpers listener
    @Override
    public void onHelperSelected(Serializable object, int position, Bundle bundle) {
        // Writes the exact label so that the indexOf lookup in actionWithMedication finds the same
        // position again.
        editVisibility.setText(visibilities.get(position));
    }

    // * * Image upload callback
    @Override
    public void onGotBase64(String imagePath) {
        // Ignores imagePath and reads the encoded image from photoUploadView. View changes run
        // through runOnUiThread. An empty or undecodable Base64 string leaves the photo header
        // unchanged.
        runOnUiThread(() -> {
            String base64 = photoUploadView.getImageBase64();
            if(!android.text.TextUtils.isEmpty(base64)) {
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(base64);
                if(bitmap != null) {
                    Drawable icon = new BitmapDrawable(getResources(), bitmap);
                    photoSpoiler.loadDrawable(icon);
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
            }
        });
    }
}
