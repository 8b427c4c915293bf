/*
 * Lets an admin create a new category or edit an existing one, in a policies or a permissions
 * variant chosen by the boolean "policies" intent extra. A serializable "category" extra switches
 * the screen into edit mode: the toolbar, info texts, photo labels and request all follow it. The
 * save button checks the title and sends add or edit parameters through the presenter. On success,
 * PERMISSION_ADDED is broadcast locally so the category overview refetches, and the screen closes.
 * Photo selection comes back through onGotBase64, which refreshes the preview and the button label
 * on the UI thread.
 */
package link.admin_side.legal.permissions.category;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class AddEditCategoryActivity extends BaseViewActivity implements ItemAdded, PermissionGroupView,
        PermissionCategoryView {

    private LeftIconSpoiler photoSpoiler;
    private TextInputField titleName;
    private CategoriesModelItems.CategoriesModelItem categoriesModelItem;
    private boolean isPolicies = false;

    @InjectPresenter
    PermissionCategoryPresenter permissionCategoryPresenter;

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops all view setup when the activity is already finishing after super.onCreate.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        isPolicies = intent.getBooleanExtra("policies", false);
        if (isPolicies) {
            setContentView(R.layout.policies_manage_category);
        } else {
            setContentView(R.layout.permission_manage_category);
        }

        // The presenter type has to be set before any add or edit request, so its requests target
        // policies or permissions to match the layout chosen above.
        permissionCategoryPresenter.setType(isPolicies ? "policies" : "permissions");
        // Any exception in setup, such as a failed cast of the "category" extra, is caught below
        // and shown as a Crouton alert instead of crashing. The screen may then be only partly set
        // up.
        try {
            // A null value means add mode and a non-null value means edit mode. This one check
            // drives the toolbar, the info texts, the save branch and whether an id is sent.
            categoriesModelItem =
                    (CategoriesModelItems.CategoriesModelItem) getIntent().getSerializableExtra("category");
            photoUploadView = findViewById(R.id.photo_upload_view);
            photoUploadView.setCallBack(this);
            photoSpoiler = findViewById(R.id.manage_category_photo_lis);
            if (categoriesModelItem == null) {
                if (isPolicies) {
                    toolbar.setText(getString(R.string.policyCategory_add_toolbar));
                } else {
                    toolbar.setText(getString(R.string.permissionCategory_add_toolbar));
                }
            } else {
                if (isPolicies) {
                    toolbar.setText(getString(R.string.policyCategory_edit_toolbar));
                } else {
                    toolbar.setText(getString(R.string.permissionCategory_edit_toolbar));
                }
            }
            titleName = findViewById(R.id.pp_manage_category_tv);
            // Marks the title as mandatory, so validateInput on save flags the field when it is
            // empty.
            titleName.setRequired(true);


            InfocellHelperView topInfocell = findViewById(R.id.pp_manage_category_top_infocell);
            InfocellHelperView spoilerInfocell = findViewById(R.id.pp_manage_category_spoiler_infocell);
            addInfoCellHelper(topInfocell);
            addInfoCellHelper(spoilerInfocell);
            Button saveBtn = findViewById(R.id.pp_manage_category_save_btn);
            if (categoriesModelItem != null) {
                if (isPolicies) {
                    titleName.setText(categoriesModelItem.getTitle());
                    // In edit mode the category title is formatted into the info text. The
                    // paragraph characters are replaced and the result is rendered as HTML.
                    topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_edit_infocell_android, categoriesModelItem.getTitle()))));
                    spoilerInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_edit_spoiler_infocell))));
                } else {
                    titleName.setText(categoriesModelItem.getTitle());
                    topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_edit_infocell_android, categoriesModelItem.getTitle()))));
                    spoilerInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionCategory_add_spoiler_infocell))));
                }
            } else {
                if (isPolicies) {
                    topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_add_infocell))));
                    spoilerInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_add_spoiler_infocell))));
                } else {
                    topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionCategory_add_infocell))));
                    spoilerInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionCategory_add_spoiler_infocell))));
                }
            }
            // validateInput only marks the field. Whether a request is sent depends on the
            // separate empty-text check. An empty title shows a dialog and sends nothing.
            saveBtn.setOnClickListener(v -> {
                titleName.validateInput();
                if (!android.text.TextUtils.isEmpty(titleName.getText())) {
                    if (categoriesModelItem != null) {
                        permissionCategoryPresenter.editCategory(getRequestParams());
                    } else {
                        permissionCategoryPresenter.addCategory(getRequestParams());
                    }
                } else {
                    if (isPolicies) {
                        showDialogNotAll(getString(R.string.policyCategory_add_alert_emptyFields_categoryTitleMissing));
                    } else {
                        showDialogNotAll(getString(R.string.permissionCategory_add_alert_emptyFields_categoryTitleMissing));
                    }
                }
            });

            // If getImage() returns null, the contains calls throw, and the outer catch shows that
            // as an alert. A URL under either default_icons path keeps the upload label and no
            // spoiler icon. Any other URL is shown in the spoiler, and the button switches to
            // replace.
            if (categoriesModelItem != null) {
                photoUploadView.loadImage(categoriesModelItem.getImage());
                if (!categoriesModelItem.getImage().contains("components/com_sted/images/default_icons/policy") &&
                        !categoriesModelItem.getImage().contains("components/com_sted/images/default_icons/permission")) {
                    photoSpoiler.loadIcon(categoriesModelItem.getImage());
                    photoUploadView.setText(R.string.permissionCategory_add_button_replacePhotograph);
                    photoSpoiler.setText(R.string.spoiler_photograph);
                } else {
                    photoUploadView.setText(R.string.policyCategory_add_button_uploadPhotograph);
                }
            } else {
                photoUploadView.setText(R.string.policyCategory_add_button_uploadPhotograph);
            }
        }
        catch (Exception e) {
            // Concatenating with an empty string turns a null message into the text "null" rather
            // than failing.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Always sends the title, adds the id only in edit mode, and adds "file" only when the upload
     * view holds base64 data. For example, editing category 7 titled "Safety" with no new photo
     * sends just title=Safety and id=7.
     */
    RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", titleName.getText());

        if (categoriesModelItem != null) {
            requestParams.put("id", categoriesModelItem.getId());
        }

        if (photoUploadView.getImageBase64() != null)
            requestParams.put("file", photoUploadView.getImageBase64());

        return requestParams;
    }

    /**
     * Broadcasts PERMISSION_ADDED, which ViewCategoryFragment listens for to reload its list. It
     * then reports RESULT_OK to the caller and closes.
     */
    @Override
    public void onAdded() {
        showProgressDialog();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ViewCategoryFragment.PERMISSION_ADDED));
        Intent intent = new Intent(this, ViewCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }

    /**
     * On a successful add or edit the same broadcast triggers the overview's refetch before the
     * screen closes. No result code is set here.
     */
    @Override
    public void onComplete(String response) {
        showProgressDialog();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ViewCategoryFragment.PERMISSION_ADDED));
        Intent intent = new Intent(this, ViewCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        onBackPressed();
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }


    @Override
    public void onRemove(String response) {

    }

    @Override
    public void onRemoveError(String response) {

    }

    /**
     * Expects an error body shaped like {"result":{"msg":...}}. If parsing fails, msg stays empty
     * and the toast is shown with an empty message.
     */
    @Override
    public void onError(String response) {
        disProgressDialog();
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            msg = result.getString("msg");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtilsKt.showErrorToast(this, msg);
    }

    /**
     * The response argument is ignored; the image is read back from the upload view. Posting to
     * the UI thread lets the view updates run whatever thread delivers this callback. If the
     * bitmap cannot be decoded, the preview is unchanged but the button still switches to the
     * replace label.
     */
    @Override
    public void onGotBase64(String response) {
        runOnUiThread(() -> {
            String base64 = photoUploadView.getImageBase64();
            if (!android.text.TextUtils.isEmpty(base64)) {
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(base64);
                if (bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    photoSpoiler.setText(R.string.policyCategory_add_spoiler_image);
                }
                photoUploadView.setText(R.string.permissionCategory_add_button_replacePhotograph);
            }
        });
    }

}
