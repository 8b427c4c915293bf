/*
 * Shows a screen for editing the title, description and date of an uploaded video, prefilled from
 * intent extras and from a Base64 thumbnail string held in UploadManagerFragment.currImage.
 * onCreate reads the extras, initView fills and wires the fields, and the save button calls
 * updateVideo, which posts the edited values to the server. When the server replies with a true
 * "complete" flag, the screen refreshes its fields, sends a local "video_edit" broadcast carrying
 * uuid, date, title and desc, and closes itself. The date field shows a formatted date, while its
 * edit field's tag keeps the value that is actually sent.
 */
package link.general.managers.uploadmanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.CircleImageView;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditVideoUploadingActivity extends ActivityNavigateMoxy {
    private String date;
    private String title;
    private String bitmap;
    private String desc;
    private String task;
    private String uuid;
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops early if the base class has already begun finishing the activity, so no layout or
        // extras are touched.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The action bar title depends on whether the app is running in parent mode.
        if(TotalApp.isParent()) {
        setTextToActionBar(getString(R.string.ps_uploadManager_edit_toolbar));
        } else {
            setTextToActionBar(getString(R.string.gallery_upload_edit_video));
        }
        setContentView(R.layout.fragment_dialog_edit_video);
        Intent intent = getIntent();
        date = intent.getStringExtra("textDate");
        title = intent.getStringExtra("textTitle");
        desc = intent.getStringExtra("desc");
        task = intent.getStringExtra("sType");
        uuid = intent.getStringExtra("sUUID");
        id = intent.getStringExtra("sID");
        // currImage is read from a static field, so it must be set before this activity starts;
        // any exception thrown here or during view setup is shown as an alert instead of crashing
        // the activity.
        try {
            bitmap = UploadManagerFragment.currImage;
            initView();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }







    private void initView() {
        final TextInputField dateTextField = findViewById(R.id.childEditName1);
        final TextInputField titleTextField = findViewById(R.id.childEditName2);
        final TextInputField descTextField = findViewById(R.id.childEditName3);
        CircleImageView imageView = findViewById(R.id.icon);
        imageView.setImageBitmap(stringToBitmap(bitmap));
        dateTextField.setText(new DateFormat(date).getCurrentDateFormat());
        // The save handler reads this tag, not the visible text, so the server receives the
        // unformatted date string from the intent unless the picker changes it.
        dateTextField.getEditField().setTag(date);
        titleTextField.setText(title);
        descTextField.setText(desc);
        dateTextField.setPickerMode(v -> DateUtils.showDateDialogFormat(EditVideoUploadingActivity.this, dateTextField.getEditField()));
        final View saveBtn = findViewById(R.id.button);
        // Empty title or description fields are sent as empty strings rather than null; the date
        // tag must be non-null here, because toString is called on it.
        saveBtn.setOnClickListener(view -> updateVideo(TextUtils.isEmpty(titleTextField.getText())?"":titleTextField.getText().toString(),
                TextUtils.isEmpty(descTextField.getText())?"":descTextField.getText().toString(),
                dateTextField.getEditField().getTag().toString(), uuid,id,
                dateTextField,titleTextField,descTextField));
    }


    /**
     * The three field views are passed in so that the success callback can write the saved values
     * back into them before broadcasting.
     */
    private void updateVideo(String title, String description, String date, String uuid, String id, TextInputField dateTextField, TextInputField titleTextField, TextInputField descTextField) {
        AsyncHttpClient mClient = NetworkUtils.getAsyncHttp(EditVideoUploadingActivity.this);
        RequestParams params = new RequestParams();
        params.put("videodesc", description);
        params.put("id", id);
        params.put("title", title);
        params.put("dateuploaded", date);
        // gallery_type is taken from the "sType" extra stored in task.
        String requestPath = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=video_gallery&task=ajax_update_video&gallery_type=" + task;
        LogApp.debug("comm", requestPath + params);
        // The auth token is appended directly to the end of the request path string.
        mClient.post(requestPath + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, String response, Boolean resultObject) {
                super.onSuccess(responseCode, headers, response, resultObject);
                // Only a true flag updates the fields, broadcasts and closes the screen; a false
                // flag leaves it open with no message.
                if (resultObject) {
                      dateTextField.setText(new DateFormat(date).getCurrentDateFormat());
                    dateTextField.getEditField().setTag(new DateFormat(date).getCurrentDateFormat());
                    descTextField.setText(description);
                    titleTextField.setText(title);
                    // Receivers in the same process can use uuid to find which item to update with
                    // the new date, title and description.
                    Intent intent = new Intent("video_edit");
                    intent.putExtra("uuid", uuid).putExtra("date",date).putExtra("title",title).putExtra("desc",description);
                    LocalBroadcastManager.getInstance(EditVideoUploadingActivity.this).sendBroadcast(intent);
                EditVideoUploadingActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, Throwable t, String response, Boolean resultObject) {
                super.onFailure(responseCode, headers, t, response, resultObject);
                // The alert shows the raw response body.
                Crouton.makeText(EditVideoUploadingActivity.this, response, Style.ALERT).show();
                LogApp.debug("comm", " FAIL " + response + " THROW " + t);
            }

            @Override
            protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + responseString);
                final JSONObject obj = new JSONObject(responseString);
                return obj.getJSONObject("result").getBoolean("complete");
            }
        });

    }

    /**
     * Decodes the text with Base64.DEFAULT and builds a bitmap from the bytes; any exception
     * returns null, and BitmapFactory also returns null for bytes that are not an image, so
     * callers get null in both cases.
     */
    public Bitmap stringToBitmap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

}
