/*
 * Shows and edits the profile loaded by presenter.getMyProfile. onCreate sets the layout and asks
 * the presenter for the profile. The presenter answers through showMyProfile, which stores the
 * model and only then runs init to wire the views and fill the fields, so the form stays empty and
 * unwired until that answer arrives. Tapping save validates the form and passes the values and the
 * photo, as Base64, to updateProfile; showSaveProfileResult then writes to the local database and
 * closes the screen. The photo view reports a newly picked image through onGotBase64, which
 * refreshes the spoiler icon.
 */
package link.admin_side.staff.profile;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ImageViewCompat;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.models.BaseUser;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ImageUtils;

import moxy.presenter.InjectPresenter;

public class ProfileManageActivity extends BaseViewActivity implements View.OnClickListener, ProfileManageContract {
    @InjectPresenter
    ProfileManagePresenter presenter;


    /**
     * Null until showMyProfile runs; init reads it without a null check, so init must only run
     * after this is set.
     */
    ProfileModel profileInfoModel;
    private View btnSave;

    private BaseUser modelData;
    /**
     * Created in init, so showSaveProfileResult relies on init having run first.
     */
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private LeftIconSpoiler photoSpoiler;

    private TextInputField editUserName;
    private TextInputField editFirstName;
    private TextInputField editLastName;
    private TextInputField editEmail;
    private TextInputField editPassword;
    private TextInputField editVerifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, skip the layout and the
        // profile request.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_profile_manage);

        setTextToActionBar(getString(R.string.menu_staff_myProfile));

        // The answer arrives through showMyProfile, which calls init; no view is wired before
        // then.
        presenter.getMyProfile();
    }

    private void init() {
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());

        btnSave = findViewById(R.id.buttonAddPos);
        btnSave.setOnClickListener(this);

        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setCallBack(this);
        photoSpoiler = findViewById(R.id.profile_manage_photo_lis);
        // Each tap on the spoiler flips the upload view between shown and gone, keeping the
        // spoiler's expanded state in step.
        photoSpoiler.setOnClickListener(view -> showHideItems(photoSpoiler, photoUploadView));
        photoSpoiler.setExpanded(true);
        photoUploadView.setVisibility(View.VISIBLE);

        InfocellHelperView infocell = findViewById(R.id.activity_profile_manage_infocell);
        addInfoCellHelper(infocell);
        InfocellHelperView helper = findViewById(R.id.activity_profile_manage_helper);
        addInfoCellHelper(helper);

        TextInputField domain = findViewById(R.id.activity_profile_manage_domain);
        editUserName = findViewById(R.id.activity_profile_manage_username);
        editFirstName = findViewById(R.id.activity_profile_manage_first_name);
        editLastName = findViewById(R.id.activity_profile_manage_last_name);
        editEmail = findViewById(R.id.activity_profile_manage_email);
        editPassword = findViewById(R.id.activity_profile_manage_password);
        editVerifyPassword = findViewById(R.id.activity_profile_manage_password_confirm);

        editUserName.setRequired(true);
        editFirstName.setRequired(true);
        editLastName.setRequired(true);
        editEmail.setRequired(true);

        editPassword.setLeftDrawable(null);

        editVerifyPassword.setLeftDrawable(null);
        int _Text_input_hint_idle_color = ImageUtils.getThemeColor(this, R.attr._Text_input_hint_idle_color);
        int _Text_input_hint_active_color = ImageUtils.getThemeColor(this, R.attr._Text_input_hint_active_color);

        // The first state set matches when the button is not selected (a negative id means "not"),
        // and the second when it is, so the password buttons switch between idle and active hint
        // colours.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[]{
                        _Text_input_hint_idle_color,
                        _Text_input_hint_active_color
                }
        );
        ImageViewCompat.setImageTintList(editPassword.getRightImageBtn(), colorStateList);
        ImageViewCompat.setImageTintList(editVerifyPassword.getRightImageBtn(), colorStateList);

        String image = profileInfoModel.getImage();

        // An image path inside either default-icon folder counts as no photo, so the view offers
        // an upload rather than a replacement.
        if (image != null && !image.contains("components/com_sted/images/default_icons/admin") && !image.contains("components/com_sted/images/default_icons/parent")) {
            photoUploadView.loadImage(profileInfoModel.getImage());
            photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph_article);
            photoSpoiler.loadIcon(profileInfoModel.getImage());
            photoSpoiler.setText(R.string.spoiler_photograph);
        } else {
            photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
        }

        LogApp.debug("parentImage", profileInfoModel.getImage());


        editFirstName.setText(profileInfoModel.getFirstName());
        editLastName.setText(profileInfoModel.getLastName());
        // getUserinfo() must be non-null here; showMyProfile has already dereferenced it.
        editUserName.setText(profileInfoModel.getUserinfo().getUsername());
        editEmail.setText(profileInfoModel.getUserinfo().getEmail());

        String site = TotalApp.getDomain();
        // Strips the portal suffix, so "nursery.tenant-portal.example" is shown as "nursery".
        if (site != null && site.contains(".tenant-portal.example")) {
            site = site.replace(".tenant-portal.example", "");
        }
        domain.setText(site);
    }

    private void showHideItems(LeftIconSpoiler spoiler, View itemView) {
        if (itemView.getVisibility() == View.VISIBLE) {
            itemView.setVisibility(View.GONE);
            spoiler.setExpanded(false);
        } else {
            itemView.setVisibility(View.VISIBLE);
            spoiler.setExpanded(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every failed required field adds one line to a single message shown in one dialog, and
        // any such message stops the save. Otherwise the password and email checks run in order,
        // and only the first one that fails is shown.
        if (v == btnSave) {
            String msg = "";

            editUserName.validateInput();
            if (!editUserName.isValid()) {
                // Plain assignment, because this is always the first line of the message.
                msg = getString(R.string.myProfile_alert_emptyFields_userName) + "\n";
            }

            editFirstName.validateInput();
            if (!editFirstName.isValid()) {
                msg += getString(R.string.myProfile_alert_emptyFields_firstName) + "\n";
            }

            editLastName.validateInput();
            if (!editLastName.isValid()) {
                msg += getString(R.string.myProfile_alert_emptyFields_lastName) + "\n";
            }

            editEmail.validateInput();
            if (!editEmail.isValid()) {
                msg += getString(R.string.myProfile_alert_emptyFields_email) + "\n";
            }

            if (profileInfoModel == null && !editPassword.isValid()) {
                editPassword.validateInput();
                msg += getString(R.string.myProfile_alert_emptyFields_password) + "\n";
            }

            if (!TextUtils.isEmpty(msg)) {
                showDialogNotAll(msg);
            } else if (!TextUtils.isEmpty(editPassword.getText()) && editPassword.length() < 4) {
                showAlertDialog(getString(R.string.myProfile_alert_passwordLength));
            } else if ((!TextUtils.isEmpty(editPassword.getText()) && TextUtils.isEmpty(editVerifyPassword.getText())) || (TextUtils.isEmpty(editPassword.getText()) && !TextUtils.isEmpty(editVerifyPassword.getText())) || !TextUtils.equals(editPassword.getText(), editVerifyPassword.getText())) {
                showAlertDialog(getString(R.string.myProfile_alert_passwordNotMatch));
            } else if (!TextUtils.isEmpty(editEmail.getText()) && !isEmailValid(editEmail.getText().toString())) {
                showAlertDialog(getString(R.string.application_alert_emailNotValid));
            } else {
                presenter.updateProfile(editUserName.getText().toString(),
                        editFirstName.getText().toString(),
                        editLastName.getText().toString(),
                        editEmail.getText().toString(),
                        editPassword.getText().toString(),
                        editVerifyPassword.getText().toString(),
                        photoUploadView.getImageBase64()
                );
            }
        }
    }

    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    @Override
    public void showDialogRemove(String text) {
        // Shows an error dialog with a single OK button that neither the back key nor an outside
        // touch can dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileManageActivity.this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.profile_ok), (dialog, id) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(text);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void showMyProfile(ProfileModel profile) {
        this.profileInfoModel = profile;
        LogApp.debug("parent", profileInfoModel.getUserinfo().getName());
        init();
    }

    @Override
    public void showSaveProfileResult() {
        if (profileInfoModel != null) {
            // Takes the global AID from the profile's user id only when AID is empty, so an
            // existing value is kept.
            if (TextUtils.isEmpty(TotalApp.AID)) {
                TotalApp.AID = profileInfoModel.getUserinfo().getId();
            }

            // Writes the saved name fields to the local admin record stored under that id.
            babysDataBaseQueryHandler.updateAdmin(
                    TotalApp.AID,
                    editUserName.getText().toString(),
                    editFirstName.getText().toString(),
                    editLastName.getText().toString()
            );
        }

        // finish() only schedules closing, so the code below still runs.
        setResult(RESULT_OK);
        finish();
        if (TotalApp.optionsAdmin != null) {
            List<String> roles = TotalApp.optionsAdmin.getStaff();
            // The photo bytes are stored locally only when the staff roles include "administrator"
            // or "administrators" and the upload view holds Base64 data.
            if (roles != null
                    && !roles.isEmpty()
                    && (roles.contains("administrator") || roles.contains("administrators"))
                    && photoUploadView.getImageBase64() != null) {
                babysDataBaseQueryHandler.updateImageAdmin(
                        TotalApp.AID,
                        TotalApp.getDomain(),
                        photoUploadView.getByteArray()
                );
            }
        }
    }

    @Override
    public void showError(String errorMessage) {
    }

    /**
     * Reads the image from photoUploadView rather than from the argument, and posts to the UI
     * thread because it changes views. An empty or undecodable value leaves the spoiler icon
     * unchanged.
     */
    @Override
    public void onGotBase64(final String photoBase64) {
        runOnUiThread(() -> {
            String imageBase64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(imageBase64)) {
                Bitmap bitmapFromBas64 = ImageUtils.convertToBitmapFromBase64(imageBase64);
                if (bitmapFromBas64 != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmapFromBas64));
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
            }
        });
    }
}
