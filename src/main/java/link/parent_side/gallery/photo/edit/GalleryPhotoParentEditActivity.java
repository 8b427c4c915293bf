/*
 * Shows an edit form for one parent-side gallery photo and posts the changed title, description
 * and date to the server. onCreate reads every value from the launching intent, then init fills
 * the child card, the three fields and the photo preview, and wires the update button to
 * updatePhoto. The date is kept as a raw string in the date field's tag and is cut by fixed
 * character positions, both when read here and when sent. On a "true" reply the edit is copied
 * into GalleryPhotoParentViewActivity's static item list and broadcast locally, and then the
 * screen closes.
 */
package link.parent_side.gallery.photo.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import link.admin_side.galleries.DuplicateMedia;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryPhotoParentEditActivity extends ActivityNavigateMoxy {

    /**
     ** VARS **************************************************************************************************************
     */

    private LinearLayout layoutDuplicate;
    private ImageUtils imageUtils;
    private DialogPhoto dialogPhoto;
    private DuplicateMedia duplicateMedia;

    private String chid;
    private String lName;
    private String fName;
    /**
     * Year and month are cut from the intent date at positions 6-10 and 3-5, so the date must
     * follow a dd?MM?yyyy layout with any one-character separators.
     */
    private String gYear;
    private String gMonth;
    private String task;
    private String image;
    private String idUpdate;
    private String date;
    private String title;
    private String imagePic;
    private String desc;
    private String rTitle;
    private String birth;
    private String age;
    /**
     * edit1 holds the date, edit2 the title and edit3 the description; edit1's tag, not its shown
     * text, supplies the date that updatePhoto sends.
     */
    private TextInputField edit1;
    private TextInputField edit2;
    private TextInputField edit3;

    /**
     ** ON_CREATE ********************************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class already finished the activity during super.onCreate, no layout or data
        // is set up.
        if (isFinishing()) return;
        // Header
        setContentView(R.layout.photo_edit_parent_layout);
        setTextToActionBar(getString(R.string.ps_photographs_edit_toolbar));
        // Read intent extras
        try {
            chid  = getIntent().getStringExtra("chid");
            // A missing chid becomes 0; a non-numeric chid throws NumberFormatException, which the
            // catch below turns into an alert, and init never runs.
            duplicateMedia = new DuplicateMedia(this, Long.parseLong(chid == null ? "0" : chid));
            task                    = getIntent().getStringExtra("task");
            idUpdate = getIntent().getStringExtra("idUpdate");
            age = getIntent().getStringExtra("age");
            birth = getIntent().getStringExtra("birth");
            rTitle = getIntent().getStringExtra("rTitle");
            image                    = getIntent().getStringExtra("image");
            fName                    = getIntent().getStringExtra("fName");
            imagePic                    = getIntent().getStringExtra("imagePic");
            date                    = getIntent().getStringExtra("date");
            title                    = getIntent().getStringExtra("title");
            desc                    = getIntent().getStringExtra("desc");
            lName                    = getIntent().getStringExtra("lName");
            // Throws when date is null or shorter than ten characters; the catch then shows the
            // exception message and the screen is left without data.
            gYear                  = date.substring(6,10);
            gMonth                  = date.substring(3,5);

            init();
        } catch (
                Exception ex) {
            // Appending "" lets a null exception message through as the text "null" instead of
            // passing null to the alert.
            Crouton.makeText(this, ex.getMessage() + "", Style.ALERT).show();
        }

    }


    /**
     ** INIT
     */

    private void init() {

        dialogPhoto = new DialogPhoto();
        imageUtils = new ImageUtils(this);
        // Initialize month
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.set(Calendar.MONTH, Integer.parseInt(gMonth)-1);

        LeftAvatarCard leftAvatarCard = findViewById(R.id.edit_photo_child_card);
        leftAvatarCard.setChildName(fName, lName);
        leftAvatarCard.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
        leftAvatarCard.setChildAge(Integer.valueOf(DateUtils.getAge(birth)));
        leftAvatarCard.setChildRoom(rTitle);
        leftAvatarCard.loadAvatar(image);
        edit1 = findViewById(R.id.childEdit1);
        // Tapping the date field opens a date dialog that writes into the field's inner edit text.
        edit1.setPickerMode(v -> {
            DateUtils.showMinMaxDateDialogFormat(this, edit1.editText);
        });
        edit2 = findViewById(R.id.childEdit2);
        edit3 = findViewById(R.id.childEdit3);
        if (date != null) {
            // The raw intent string is kept in the tag because updatePhoto slices it by position;
            // the shown text uses the display format instead.
            edit1.setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if (title != null) {
            edit2.setText(title);
        }
        if (desc != null) {
            // Matches a literal backslash followed by n, not a real newline; each one becomes an
            // HTML line break, and Html.fromHtml renders the text on separate lines.
            if (desc.contains("\\n")) {
                edit3.setText(Html.fromHtml(desc.replace("\\n","<br/>")));
            } else {
                edit3.setText(desc);
            }
        }
        LogApp.debug("Gallery", " imagePic " + imagePic);
        // DialogPhoto
        ImageView imagePic_iv = findViewById(R.id.photoImagePic);
        // DialogPhoto gets a one-item list and index 0, so the dialog shows only this photo.
        ArrayList<String> list = new ArrayList<String>();
        list.add(imagePic);
        imagePic_iv.setOnClickListener(view -> {
            dialogPhoto.showDialogPhoto(this, 0, list);
        });
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imagePic_iv.getLayoutParams();
        // Height is set from width, a value not declared in this class, before the image is
        // loaded.
        param.height = width;
        param.weight = width;
        imagePic_iv.setLayoutParams(param);
        // Image loader
        PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(imagePic, imagePic_iv);

        findViewById(R.id.buttonUpdate).setOnClickListener(view -> {
            // Sends the title and description as typed, with the date taken from edit1's tag.
            updatePhoto(edit2.getText().toString(), edit3.getText().toString(), edit1.getTag().toString());
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     ** AJAX REQUEST *****************************************************************************************************
     */

    private void updatePhoto(String title, String desc, String tempDate){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams rp = new RequestParams();
        // The positions assume dd?MM?yyyy: a tag shaped "dd/MM/yyyy" gives the day from 0-2, the
        // month from 3-5 and the year from 6-10, and a shorter string throws
        // StringIndexOutOfBoundsException before any request is made.
        String month =tempDate.substring(3,5);
        String day =tempDate.substring(0,2);
        String year =tempDate.substring(6,10);
        // Server expects yyyy:MM:dd with a fixed noon time
        String requestDate = year + ":" + month + ":" + day + " 12:00:00";
        rp.put("description", desc );
        rp.put("id", idUpdate);
        rp.put("title", title);
        rp.put("date", requestDate);
        // The parameters go out as a streamed JSON body rather than as form fields.
        rp.setContentEncoding("application/json");
        rp.setUseJsonStreamer(true);
        final String finalTempDate = tempDate;
        LogApp.debug("comm", " updatePhoto " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_photographs_update" + "&" + rp);
        // TotalApp.getAuthToken() is concatenated straight onto the query string of the request
        // URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_photographs_update" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the data.complete value from parseResponse; only the exact string
                // "true" counts as success, and anything else shows the generic error.
                if (response.equals("true")) {
                    edit1.setText(new DateFormat(finalTempDate).getCurrentDateFormat());
                    edit2.setText(title);
                    edit3.setText(desc);

                    // The view screen's static list is patched in place, matched by id, so it
                    // shows the new values without reloading; every item with this id is updated.
                    if (GalleryPhotoParentViewActivity.items != null) {

                        for (int i=0;i< GalleryPhotoParentViewActivity.items.size();i++){
                            if (GalleryPhotoParentViewActivity.items.get(i).id.equals(idUpdate)){
                                GalleryPhotoParentViewActivity.items.get(i).datetime = finalTempDate;
                                GalleryPhotoParentViewActivity.items.get(i).title = title;
                                GalleryPhotoParentViewActivity.items.get(i).description = desc;
                            }

                        }
                    }
                    // The local broadcast "babys_photo_gallery" carries the new date, title and
                    // description to any registered receiver before this screen closes.
                    LocalBroadcastManager.getInstance(GalleryPhotoParentEditActivity.this).sendBroadcast(new Intent("babys_photo_gallery").putExtra("date",finalTempDate).putExtra("title",title).putExtra("desc",desc));
                    finish();
                } else {
                    Crouton.makeText(GalleryPhotoParentEditActivity.this, R.string.application_alert_operationError_msg, Style.ALERT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
                // Network or HTTP failures show the same generic error as a non-"true" reply and
                // leave the form open with the typed values.
                Crouton.makeText(GalleryPhotoParentEditActivity.this, R.string.application_alert_operationError_msg, Style.ALERT).show();
            }
            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Received " + rawJsonData);
                // Expects a body shaped like {"data":{"complete":...}}; getJSONObject and
                // getString throw JSONException when either key is missing.
                JSONObject parse = new JSONObject(rawJsonData);
                return parse.getJSONObject("data").getString("complete");
            }
        });

    }
    /**
     ** NAVIGATION ******************************************************************************************************
     */

    @Override
    public boolean isSectionInfoAvailable() {
        // Always reports that section info is available for this screen.
        return true;
    }

}
