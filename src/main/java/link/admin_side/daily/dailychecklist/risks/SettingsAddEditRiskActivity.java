/*
 * Lets the user create a risk area or edit an existing one, with a required name and an optional
 * image, and sends the save through SettingsAddEditRiskPresenter. The intent can carry an "edit"
 * item, which turns on edit mode, and a "risk" list of existing areas; the presenter's
 * onGotRiskAreas callback also replaces that list. On save, the name is checked against the list
 * to reject duplicates before the presenter adds or edits. The presenter's success callbacks
 * return RESULT_OK and close the screen, and its error callback shows the server's message.
 */
package link.admin_side.daily.dailychecklist.risks;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.dailychecklist.risks.RiskAreaList.AreaItem;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.ImageUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAddEditRiskActivity extends BaseViewActivity implements SettingsAddEditRiskContract {


    @InjectPresenter
    SettingsAddEditRiskPresenter presenter;
    private TextInputField editText;
    private InfocellHelperView icHelper;
    private AreaItem areaItem;
    private LeftIconSpoiler photoSpoiler;
    private List<AreaItem> riskAreaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class is already finishing the activity, no layout or views are set up.
        if(isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_risk_edit);
        setTextToActionBar(getString(R.string.dailyChecklist_addRiskArea_toolbar));
        // getRiskAreas is requested before the "risk" extra is read, so riskAreaList ends up as
        // whichever of the extra or onGotRiskAreas assigns it last.
        presenter.getRiskAreas();
        RiskAreaList extra = (RiskAreaList) getIntent().getSerializableExtra("risk");
        if (extra != null) {
            riskAreaList = extra.areaList;
        }
        // initView reads areaItem to choose its texts, so areaItem must be assigned before
        // initView runs.
        areaItem = (AreaItem) getIntent().getSerializableExtra("edit");
        initView();
        if (areaItem != null) {
            setTextToActionBar(getString(R.string.dailyChecklist_viewRiskArea_edit_toolbar));
            comeEditItems();
            // A missing image is replaced by a default path. An existing image has its spaces
            // encoded as %20, and unless it is a default icon it is also shown in the spoiler.
            if (areaItem.image == null) {
                areaItem.image = "/images/sted/daily_risk/default.jpg";
            } else {
                areaItem.image = areaItem.image.replace(" ", "%20");
                if (!areaItem.image.contains("default_icons")) {
                    photoSpoiler.loadIcon(areaItem.image);
                }
            }
            // comeEditItems already loaded the image before the path was adjusted, so this call
            // loads it again with the adjusted path.
            photoUploadView.loadImage(areaItem.image);
        }
    }


    private void initView() {
        icHelper = findViewById(R.id.settings_risk_edir_infocell);
        icHelper.setText(getString(R.string.dailyChecklist_addRiskArea_infocell));
        addInfoCellHelper(icHelper);
        editText = findViewById(R.id.risk_area_manage_area_name);
        editText.setRequired(true);
        photoUploadView = findViewById(R.id.photo_upload_view);
        // The upload cell offers "replace" only when editing an item whose image is outside the
        // daily-risk default icons folder; in every other case, including a null image, it offers
        // "upload".
        photoUploadView.setText((areaItem != null) && (areaItem.image != null) && !areaItem.image.contains("components/com_sted/images/default_icons/daily_risk") ? R.string.application_uploadImageCell_item_replacePhotograph_article : R.string.application_uploadImageCell_uploadPhotograph);
        photoUploadView.setCallBack(this);

        photoSpoiler = findViewById(R.id.settings_risk_edit_lis);
        Button btnSave = findViewById(R.id.risk_area_manage_save_btn);

        if (areaItem != null) {
            icHelper.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_infocell));
        }

        btnSave.setOnClickListener(v -> {
            // The result of validateInputFields is not used; whether the save goes ahead depends
            // only on the name check below.
            ActivityNavigateMoxyExtKt.validateInputFields(this);
            if (!TextUtils.isEmpty(editText.getText())) {
                String imageBase64 = photoUploadView.getImageBase64();
                String nameOfEdit = editText.getText().toString();
                // Duplicate check, which compares names case-sensitively. The first area whose
                // name matches ends the loop: if that name is also the edited item's own name, the
                // edit goes ahead, otherwise a "name exists" alert is shown. For example, editing
                // "Kitchen" without renaming it saves, while adding a second "Kitchen" shows the
                // alert.
                if ((riskAreaList != null) && !riskAreaList.isEmpty()) {
                    for (int i = 0, b = riskAreaList.size(); i < b; i++) {
                        if (nameOfEdit.equals(riskAreaList.get(i).name)) {
                            if ((areaItem != null) && nameOfEdit.equals(areaItem.name)) {
                                if ((areaItem != null) && nameOfEdit.equals(areaItem.name)) {
                                    if (areaItem != null) {
                                        presenter.editRiskArea(areaItem, editText.getText().toString(), imageBase64);
                                    } else presenter.addRiskArea(editText.getText().toString(), imageBase64);
                                }
                            } else {
                                showAlertDialog(getString(R.string.dailyChecklist_addRiskArea_alert_nameExist));
                            }
                            break;
                        } else if (i == b - 1) {
                            if (areaItem != null) {
                                presenter.editRiskArea(areaItem, editText.getText().toString(), imageBase64);
                            } else presenter.addRiskArea(editText.getText().toString(), imageBase64);
                        }
                    }
                } else {
                    // With no known areas there is nothing to clash with, so the save goes
                    // straight to the presenter.
                    if (areaItem != null) {
                        presenter.editRiskArea(areaItem, editText.getText().toString(), imageBase64);
                    } else presenter.addRiskArea(editText.getText().toString(), imageBase64);
                }
            } else {
                // An empty name never reaches the presenter.
                showDialogNotAll(getString(R.string.dailyChecklist_addRiskArea_alert_emptyFields_title));
            }
        });
    }

    /**
     * Fills the form from areaItem, so it needs areaItem to be non-null and initView to have found
     * the views already.
     */
    void comeEditItems() {
        editText.setText(areaItem.name);
        icHelper.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_infocell));
        photoUploadView.loadImage(areaItem.image);
    }

    @Override
    public void onAddedRiskArea() {
        // The result is set before finishing so that the caller's onActivityResult receives
        // RESULT_OK, which makes the list fragment reload.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onAddRiskAreaError(String response) {
        // message stays null if the reply is not JSON or has no result.msg, and in that case no
        // toast is shown.
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            message = result.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (message != null) {
            ToastUtilsKt.showErrorToast(this, message);
        }
    }

    @Override
    public void onEditedRiskArea() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onGotRiskAreas(List<? extends AreaItem> responseParsed) {
        // A new list is made even for a null or empty reply, which drops any list from the "risk"
        // extra; with an empty list, the save skips the duplicate check.
        riskAreaList = new ArrayList<>();
        if (responseParsed != null && !responseParsed.isEmpty()) {
            riskAreaList.addAll(responseParsed);
        }
    }

    @Override
    public void onGotBase64(String str) {
        // The preview update is run on the UI thread because the view calls below must run there.
        runOnUiThread(() -> {
            String imageBase64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(imageBase64)) {
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(imageBase64);
                // If decoding gives no bitmap, the spoiler keeps its current icon.
                if (bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });
    }
}
