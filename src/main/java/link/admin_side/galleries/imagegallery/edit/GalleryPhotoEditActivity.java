/*
 * Shows one child's gallery photo for editing its date, title and description, then saves through
 * the presenter. onCreate reads the child, ids, image address and current values from the
 * launching intent, fills the form in init and sets up the AOL selector in addDuplicateInfo. The
 * update button checks the date and calls updatePhoto. On success, onPhotoUpdated requests one
 * duplicate per selected AOL item, broadcasts the new values locally and finishes.
 */
package link.admin_side.galleries.imagegallery.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChild;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class GalleryPhotoEditActivity extends BaseOverviewActivity implements GalleryPhotoEditContract {
    @InjectPresenter
    GalleryPhotoEditPresenter presenter;

    private TextInputField edit1, edit2, edit3;
    private BaseChild child;
    private String date, title, desc, idUpdate, imagePic;
    private String task;

    /**
     * Passes this activity to the presenter's constructor; the binder calls this when a presenter
     * has to be created.
     */
    @ProvidePresenter
    public GalleryPhotoEditPresenter getPresenter() {
        return new GalleryPhotoEditPresenter(this);
    }

    private DialogPhoto dialogPhoto;

    private AOLSelectorViewMulti aolSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already started finishing the activity, no layout or intent
        // handling runs.
        if (isFinishing())
            return;

        setContentView(R.layout.photo_edit_layout);

        setTextToActionBar(getString(R.string.photographs_edit_toolbar));

        Intent intent = getIntent();
        // Date, title and desc are optional: init fills their fields only when they are present.
        child = (BaseChild) intent.getSerializableExtra("child");
        task = intent.getStringExtra("task");
        idUpdate = intent.getStringExtra("idUpdate");
        imagePic = intent.getStringExtra("imagePic");
        date = intent.getStringExtra("date");
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");

        init();
        addDuplicateInfo();
    }

    private void init() {
        dialogPhoto = new DialogPhoto();

        LeftAvatarCard view = findViewById(R.id.photo_edit_child_card);
        view.loadAvatar(child.getImage());
        view.setChildName(child.getFullName());
        view.setChildDOB(child.getBirthFormatted());
        view.setChildAge(child.getAgeFormatted(this));
        view.setChildRoom(child.getRoomTitle());

        edit1 = findViewById(R.id.childEdit1);
        edit1.setPickerMode(v -> DateUtils.showDateDialogFormat(this, edit1.getEditField()));
        edit2 = findViewById(R.id.childEdit2);
        edit3 = findViewById(R.id.childEdit3);

        // The tag holds the raw date string and the text holds its display form; the update
        // handler sends the tag, so both must be set together.
        if (date != null) {
            edit1.getEditField().setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if (title != null)
            edit2.setText(Html.fromHtml(title));
        if (desc != null)
            edit3.setText(Html.fromHtml(desc));

        ImageView linearImg = findViewById(R.id.photoImagePic);

        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) linearImg.getLayoutParams();
        imgParams.width = getWidth();
        imgParams.height = getWidth();
        linearImg.setLayoutParams(imgParams);

        PicassoTrustAll.loadImageWithoutResize(imagePic, linearImg);

        // The photo dialog takes a list, so the single image address is wrapped in a one-item
        // list.
        List<String> urls = new ArrayList<>();
        urls.add(imagePic);

        linearImg.setOnClickListener(view1 -> dialogPhoto.showDialogOnePhoto(GalleryPhotoEditActivity.this, urls));
        findViewById(R.id.buttonUpdate).setOnClickListener(view1 -> {
            try {
                // An empty date field, or one whose tag was never set, stops the update with an
                // error toast.
                if (TextUtils.isEmpty(edit1.getText())
                        || edit1.getEditField().getTag() == null) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.photographs_edit_emptyDate));
                    return;
                }

                presenter.updatePhoto(idUpdate, task, edit2.getText().toString(), edit3.getText().toString(), edit1.getEditField().getTag().toString());
            } catch (Exception e) {
                // Any exception is reported by its message; a null message is shown as the text
                // null because of the string concatenation.
                ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
            }
        });
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onPhotoUpdated(String newDate) {
        // Runs after the presenter reports a successful update; each selected item triggers one
        // duplicatePhoto call with the same id and task.
        ArrayList<AOLInteractItemModel> aolList = aolSelector.getSelectedEyos();
        if (aolList != null && !aolList.isEmpty()) {
            for (AOLInteractItemModel aol : aolList) {
                if(TotalApp.isRegionBritish()) {
                    presenter.duplicatePhoto(idUpdate, task, aol.getTypeKey(), aol.getTabKey(), aol.getItemKey());
                } else {
                    // Outside the British region the tab key is always the fixed value tab1
                    // instead of the item's own tab key.
                    presenter.duplicatePhoto(idUpdate, task, aol.getTypeKey(), "tab1", aol.getItemKey());

                }
            }
        }

        title = edit2.getText().toString();
        desc = edit3.getText().toString();
        date = newDate;

        // The broadcast carries the id and the saved values; title and desc come from the edited
        // fields and the date from the presenter's result.
        Intent intent = new Intent("babys_photo_gallery");
        intent.putExtra("idImage", idUpdate).putExtra("date", newDate).putExtra("title", title).putExtra("desc", desc);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // finish runs right after the duplicate requests are issued, without waiting for their
        // results.
        finish();
    }

    @Override
    public void onPhotoDuplicated() {

    }

    private void addDuplicateInfo() {
        aolSelector = findViewById(R.id.photo_edit_layout_aol_selector);
        if (child != null) {
            aolSelector.setChildId(child.getId());
        }


        // The selector is shown only while its general layout holds fewer than seven children: six
        // shows it, seven or more hides it. The label depends on the region.
        if (aolSelector.getLayoutGeneral().getChildCount() < 7) {
            if(TotalApp.isRegionBritish()) {
                aolSelector.setText(getString(R.string.photographs_edit_button_duplicate));
            } else {
                aolSelector.setText(R.string.gallery_edit_duplicate_additional);
            }
            aolSelector.setChildId(child.getId());
            aolSelector.setVisibility(View.VISIBLE);
        } else {
            aolSelector.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the AOL select screen that carries data adds items to the
        // selector; every other result is ignored.
        if (resultCode != RESULT_OK || requestCode != AOLSelectActivity.REQUEST_CODE || data == null) {
            return;
        }
        AOLSelectActivityExtKt.addSelectedAols(data, aolSelector);
    }

}
