/*
 * Edits one child's gallery video. onCreate reads the child, video id, task, path, thumbnail,
 * date, title and description from the launching Intent. init then fills the child card, three
 * fields and a video player, and the update button hands the edits to the presenter. When the
 * presenter calls onVideoUpdated, one duplicate request goes out for each outcome chosen in the
 * AOL selector, the new values are broadcast locally and the screen closes. Outcomes returned from
 * AOLSelectActivity are merged into that selector.
 */
package link.admin_side.galleries.videogallery.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BaseChild;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class GalleryVideoEditActivity extends BaseOverviewActivity implements GalleryVideoEditContract {

    private BaseChild child;
    @InjectPresenter
    GalleryVideoEditPresenter presenter;
    private TextInputField edit1,edit2,edit3;
    private String date,path,title,desc,task,idUpdate,thumb,gMonth;
    private DuplicateMedia duplicateMedia;
    private boolean isOldProgress;

    private AOLSelectorViewMulti aolSelector;

    @ProvidePresenter
    public GalleryVideoEditPresenter getPresenter(){
        return new GalleryVideoEditPresenter(this);
    }

    View viewGlobal;
    VideoPlayerInitialization videoPlayerInitialization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before touching any views or extras if the activity is already finishing after
        // super.onCreate.
        if(isFinishing()){
            return;
        }
        setContentView(R.layout.video_edit_layout);
        setTextToActionBar(getString(R.string.videos_edit_toolbar));
        // Root of the inflated layout, handed to the video player together with the path.
        viewGlobal = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // The Scottish region turns this on whatever the extra says.
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        child = (BaseChild) getIntent().getSerializableExtra("child");

        // A missing child or date throws here and shows as an alert instead of ending the
        // activity. The steps after the throw, such as init, do not run.
        try {
            duplicateMedia = new DuplicateMedia(GalleryVideoEditActivity.this, child.getId());
            task = getIntent().getStringExtra("task");
            idUpdate = getIntent().getStringExtra("idUpdate");
            path = getIntent().getStringExtra("path");
            thumb = getIntent().getStringExtra("thumb");
            date = getIntent().getStringExtra("date");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            // Characters 3 and 4 are the month in the DD?MM?YYYY layout, the same layout
            // updateVideo slices.
            gMonth = date.substring(3,5);
            init();
            addDuplicateInfo();

        } catch (Exception e){
            Crouton.makeText(GalleryVideoEditActivity.this, ""+e.getMessage(), Style.ALERT).show();
        }

    }

    private void init(){
        LeftAvatarCard card = findViewById(R.id.video_edit_child_card);
        card.loadAvatar(child.getImage());
        card.setChildName(child.getFullName());
        card.setChildDOB(child.getBirthFormatted());
        card.setChildAge(child.getAgeFormatted(this));
        card.setChildRoom(child.getRoomTitle());

        edit1 = findViewById(R.id.childEdit1);
        edit1.setPickerMode(v -> DateUtils.showDateDialogFormat(GalleryVideoEditActivity.this, edit1.getEditField()));
        edit2 = findViewById(R.id.childEdit2);
        edit3 = findViewById(R.id.childEdit3);
        if(date!=null){
            // The raw date goes into the tag and only a reformatted copy is shown. The update
            // button sends the tag, so the tag must keep the DD?MM?YYYY layout.
            edit1.getEditField().setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if(title!=null)
            edit2.setText(title);
        if(desc!=null)
            edit3.setText(desc);

        videoPlayerInitialization = new VideoPlayerInitialization(GalleryVideoEditActivity.this, viewGlobal,path);
        videoPlayerInitialization.initVideoView(thumb);

        Button buttonUpdate = findViewById(R.id.buttonUpdate);
        // Title and description come from the visible text. The task extra fills the presenter's
        // gallery type argument.
        buttonUpdate.setOnClickListener(v -> presenter.updateVideo(idUpdate, task, edit2.getText().toString(), edit3.getText().toString(), edit1.getEditField().getTag().toString()));
    }

    /**
     * Runs on a completed update. It fires one duplicate request for each selected outcome, stores
     * the edited values, broadcasts them and finishes without waiting for the duplicate answers.
     */
    @Override
    public void onVideoUpdated(String finalDate) {

        ArrayList<AOLInteractItemModel> selectedEyos = aolSelector.getSelectedEyos();
        if(selectedEyos != null && !selectedEyos.isEmpty()){
            for(AOLInteractItemModel aolItem : selectedEyos){
                // The British region sends each item's own tab key; other regions always send
                // "tab1".
                if(TotalApp.isRegionBritish())
                    presenter.duplicateVideo(idUpdate, task, aolItem.getTypeKey(), aolItem.getTabKey(), aolItem.getItemKey());
                else
                    presenter.duplicateVideo(idUpdate, task, aolItem.getTypeKey(), "tab1", aolItem.getItemKey());
            }
        }

        title = edit2.getText().toString();
        desc = edit3.getText().toString();
        date = finalDate;
        // Receivers of "babys_video_gallery" get the video id under "idImage" and the date exactly
        // as the presenter passed it.
        Intent intent = new Intent("babys_video_gallery");
        intent.putExtra("idImage",idUpdate)
                .putExtra("date",finalDate)
                .putExtra("title",title)
                .putExtra("desc",desc);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Shows the selector, with a region-specific label and the child's id, only while its general
     * layout has fewer than 7 children; otherwise it is hidden.
     */
    private void addDuplicateInfo() {
        aolSelector = findViewById(R.id.video_edit_layout_aol_selector);

        if(aolSelector.getLayoutGeneral().getChildCount() < 7){
            aolSelector.setText(TotalApp.isRegionBritish() ?
                    getString(R.string.photographs_edit_button_duplicate) :
                    getString(R.string.gallery_edit_duplicate_additional)
            );
            aolSelector.setChildId(child.getId());
            aolSelector.setVisibility(View.VISIBLE);
        } else aolSelector.setVisibility(View.GONE);

    }

    @Override
    public boolean isSearchEnabled() { return false; }

    @Override
    public void onVideoDuplicated() {}

    /**
     * Only an OK result that carries data for AOLSelectActivity's request code adds outcomes to
     * the selector.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == AOLSelectActivity.REQUEST_CODE && data != null){
            AOLSelectActivityExtKt.addSelectedAols(data, aolSelector);
        }
    }

}
