/*
 * Screen to add a room or edit an existing one. The int extra "room" picks the mode: 0 adds with
 * action "saveRoom", and any other value edits with "upRoom", filling the fields from the
 * "roomItem" extra. The user sets a name, an age range, a ratio, a capacity and a photo. On save
 * the name has its double quotes stripped, is checked against the other titles in the "rooms"
 * extra, and is then sent through presenter.saveRoom. When the presenter reports onRecordAdded,
 * the screen broadcasts the change and closes.
 */
package link.admin_side.manage.rooms.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import link.babysdays.R;
import link.general.models.BaseRoom;
import link.general.ui.RangeSeekBar;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class RoomsAddEditActivity extends BaseViewActivity implements RoomsAddEditContract, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    @InjectPresenter
    RoomsAddEditPresenter presenter;

    private InfocellHelperView icHelper1;

    private TextInputField editRoomName;
    private RangeSeekBar seekAge;
    private SeekBar seekRatio;
    private SeekBar seekCapacity;

    private LeftIconSpoiler photoSpoiler;

    private Button textRangeStart;
    private Button textRangeEnd;
    private Button btnSave;

    private String action;

    private String title;
    private String id;
    private String image;

    private int from;
    private int to;
    private int ratio;
    private int capacity;

    private TextView txtRatio;
    private TextView txtCapacity;

    private List<BaseRoom> roomList;

    /**
     * Used by the Moxy binder to create the presenter, handing it the HTTP client from
     * NetworkUtils.
     */
    @ProvidePresenter
    RoomsAddEditPresenter providePresenter() {
        return new RoomsAddEditPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already started finishing the activity, none of the views are set
        // up.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.manage_rooms);

        // init must run before the mode branch, because the branch and setSeek write to the views
        // it looks up.
        init();

        // This can be null, since the overview passes null before its first load; onClick then
        // skips the duplicate check.
        roomList = (List<BaseRoom>) getIntent().getSerializableExtra("rooms");
        // A missing extra reads as 0, so the screen falls back to add mode; id then stays null and
        // is passed to saveRoom as such.
        int arg = getIntent().getIntExtra("room", 0);
        if (arg == 0) {
            setTextToActionBar(getString(R.string.rooms_add_toolbar));
            icHelper1.setText(getString(R.string.rooms_add_infocell));
            action = "saveRoom";
        } else {
            setTextToActionBar(getString(R.string.rooms_edit_toolbar));
            action = "upRoom";
            icHelper1.setText(getString(R.string.rooms_edit_infocell));
            BaseRoom item = (BaseRoom) getIntent().getSerializableExtra("roomItem");
            title = item.getTitle();
            image = item.getImage();
            id = String.valueOf(item.getId());
            from = item.getFrom();
            to = item.getTo();
            // The ratio is held zero-based on the seek bar. A room ratio of 4 becomes progress 3,
            // which onProgressChanged shows as 4 and onClick sends back as 4.
            ratio = item.getRatio() - 1;
            capacity = item.getCapacity();
            setSeek();
        }


    }

    /**
     * Copies the loaded room into the widgets. The photo has three cases: an empty image keeps the
     * upload prompt; an image on the default room icon path keeps the prompt and shows the room
     * icon; any other image switches to the replace label and loads that image into both the
     * upload view and the spoiler.
     */
    private void setSeek() {
        editRoomName.setText(title);
        seekAge.setSelectedMinValue(from);
        seekAge.setSelectedMaxValue(to);
        textRangeStart.setText(String.valueOf(from));
        textRangeEnd.setText(String.valueOf(to));
        // SeekBar calls onProgressChanged when the value actually changes, which refreshes the
        // ratio and capacity labels.
        seekRatio.setProgress(ratio);
        seekCapacity.setProgress(capacity);
        if (TextUtils.isEmpty(image)) {
            photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
        } else if (image.contains("components/com_sted/images/default_icons/room")) {
            photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
            photoUploadView.setIconDrawable(R.drawable.ic_room);
        } else {
            photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);


            photoUploadView.loadImage(image);

            photoSpoiler.loadIcon(image);
            photoSpoiler.setText(R.string.spoiler_photograph);

        }
    }

    /**
     * Looks up the views and sets the add-mode defaults: an age range of 12 to 36 and both the
     * ratio and capacity bars at 0.
     */
    private void init() {
        editRoomName = findViewById(R.id.manage_room_title);
        editRoomName.setRequired(true);

        icHelper1 = findViewById(R.id.manage_room_infocell1);
        addInfoCellHelper(icHelper1);

        InfocellHelperView icHelper2 = findViewById(R.id.manage_room_infocell2);
        addInfoCellHelper(icHelper2);

        textRangeStart = findViewById(R.id.manage_room_age_range_start);
        textRangeStart.setText("12");
        textRangeEnd = findViewById(R.id.manage_room_age_range_end);
        textRangeEnd.setText("36");
        seekAge = findViewById(R.id.edit_room_age_range_seek);
        seekAge.setSelectedMaxValue(36);
        seekAge.setSelectedMinValue(12);

        // Keeps the two range buttons showing the chosen bounds while the thumbs move.
        seekAge.setOnRangeSeekBarChangeListener((bar, min, max) -> {
            textRangeStart.setText("" + String.valueOf(min));
            textRangeEnd.setText("" + String.valueOf(max));

        });

        txtRatio = findViewById(R.id.manage_room_ratio_text);
        seekRatio = findViewById(R.id.edit_room_ratio_seek);
        seekRatio.setOnSeekBarChangeListener(this);
        seekRatio.setProgress(0);

        txtCapacity = findViewById(R.id.manage_room_capacity_text);
        seekCapacity = findViewById(R.id.edit_room_capacity_seek);
        seekCapacity.setOnSeekBarChangeListener(this);
        seekCapacity.setProgress(0);

        //init photos
        photoUploadView = findViewById(R.id.photo_upload_view);
        // photoUploadView is not declared in this class, so it comes from BaseViewActivity; this
        // activity is registered as its callback.
        photoUploadView.setCallBack(this);
        photoUploadView.setText(getString(R.string.application_uploadImageCell_spoiler_uploadPhotograph));


        photoSpoiler = findViewById(R.id.manage_room_photo_lis);


        btnSave = findViewById(R.id.manage_room_save_button);
        btnSave.setOnClickListener(this);

    }

    /**
     * Both seek bars share this listener and are told apart by id, and any bar other than the
     * ratio one is treated as capacity. Ratio shows progress + 1, so progress 0 reads as 1;
     * capacity shows the raw progress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.edit_room_ratio_seek) {
            txtRatio.setText(getString(R.string.rooms_addEdit_edittext_ratio_android, progress + 1));
        } else {
            txtCapacity.setText(getString(R.string.rooms_addEdit_edittext_capacity_android, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onClick(View view) {
        if (view == photoUploadView) {
            // The chooser opens only when the permission helper returns true.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                otherUtils.getChooser(this);
            }

        } else if (view == btnSave) {
            if (!TextUtils.isEmpty(editRoomName.getText().toString())) {
                // The stripped name is written back before the check, so the check and the save
                // both use it. For example, Blue "A" becomes Blue A.
                editRoomName.setText(editRoomName.getText().toString().replace("\"", ""));

                // A duplicate is a room whose title equals the new name ignoring case, unless it
                // also equals the original title, which lets an edit keep its own name. In add
                // mode title is null and equalsIgnoreCase(null) is false, so any match counts. A
                // match shows an error and breaks; saveRoom runs only when the last index is
                // reached with no match, so it is called at most once.
                if (roomList != null && !roomList.isEmpty()) {
                    for (int i = 0; i < roomList.size(); i++) {
                        if (roomList.get(i).getTitle().equalsIgnoreCase(editRoomName.getText().toString())
                        && !roomList.get(i).getTitle().equalsIgnoreCase(title)) {
                            ToastUtilsKt.showErrorToast(this, getString(R.string.rooms_add_alert_roomAlreadyEexists));
                            break;
                        } else if (i == roomList.size() - 1) {
                            // All values go as strings, with the ratio turned back to one-based
                            // (progress 2 sends "3").
                            presenter.saveRoom(action, photoUploadView.getImageBase64(), id, editRoomName.getText().toString(),
                                    seekCapacity.getProgress() + "", seekAge.getSelectedMinValue() + "",
                                    seekAge.getSelectedMaxValue() + "", (seekRatio.getProgress() + 1) + "");
                        }
                    }
                } else {
                    // With no room list there is nothing to compare against, so the save goes
                    // straight through.
                    presenter.saveRoom(action, photoUploadView.getImageBase64(), id, editRoomName.getText().toString(),
                            seekCapacity.getProgress() + "", seekAge.getSelectedMinValue() + "",
                            seekAge.getSelectedMaxValue() + "", (seekRatio.getProgress() + 1) + "");
                }

            } else {
                ActivityNavigateMoxyExtKt.validateInputFields(this);
                showDialogNotAll(getString(R.string.rooms_addEdit_alert_emptyFields_roomName));
            }
        }

    }

    @Override
    public void onRecordAdded() {
        ToastUtilsKt.showSuccessSave(this);
        PicassoTrustAll.refreshGlideSignKey();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("roomChanged"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    /**
     * The base64 argument is not used; the image is read again from photoUploadView. The work is
     * posted to the UI thread because it touches views. The spoiler preview changes only when the
     * string is non-empty and decodes to a bitmap.
     */
    @Override
    public void onGotBase64(String base64) {
        runOnUiThread(() -> {
            String imageBase64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(imageBase64)) {
                final Bitmap photoBitmap = ImageUtils.convertToBitmapFromBase64(imageBase64);
                if (photoBitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), photoBitmap));
                    photoSpoiler.setText(R.string.spoiler_photograph);

                }
            }
        });
    }
}
