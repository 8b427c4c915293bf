/*
 * Defines a FlexibleAdapter list card for one progress photo: the resized image, the upload date,
 * and the child's age now and when the photo was uploaded. From the card, the user can open a
 * full-screen viewer, the comments screen, or a bottom menu. The menu starts the edit screen or
 * asks for confirmation and deletes the photo on the server. A confirmed delete posts the id, and
 * on a successful reply removes the photo from ProgressViewPhoto.photoList. It then broadcasts
 * baby_progress_change and finishes the Activity once no photos remain. The fragment must set the
 * child, image, AOL object and shared URL list before the card is bound.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity;
import link.admin_side.galleries.imagegallery.view.models.GalleryImage;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DynamicImageViewWidth;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class ProgressPhotoListItem extends AbstractItem<ProgressPhotoListItem.ViewHolder> {

    private String id;
    private ProgressPhotoList.ProgressPhotoItem image;
    private Activity context;
    private String task;
    private BaseChild child;
    private AOLObject aolObject;
    /**
     * Nothing in the fragment calls setIsVideo, so cards it builds use the photo label string.
     */
    private boolean isVideo = false;
    /**
     * This is the fragment's shared list of relative resized paths, indexed by adapter position.
     */
    List<String> imgUrls;
    /**
     * Each card owns its own viewer helper, created once in the constructor.
     */
    DialogPhoto dialogPhoto;

    public ProgressPhotoListItem(String id,  Activity context) {
        super(id);
        // Unlike the grid item, the id field is set here, so getId works before setId is called.
        this.id = id;
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
        dialogPhoto = new DialogPhoto();
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public BaseChild getChild() {
        return child;
    }

    public void setIsVideo(boolean isVideo){
        this.isVideo = isVideo;
    }

    public void setChild(BaseChild child) {
        this.child = child;
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public ProgressPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }


    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

// *************  View Holder *************

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        int resId;
        if (isVideo) resId=R.string.gellVidChildName_android;
        else resId=R.string.gellPhotoChildName_android;


        // The current age is shown in months with a plural-aware unit. getChild() must be
        // non-null, or binding throws.
        int ageChild = getChild().getAgeConvertedFromBirth();
        String dob = ageChild + " " + context.getResources().getQuantityString(R.plurals.Months_type,ageChild);

        String uploadDate = "";
        // A null or empty upload date leaves the upload-age text empty, but the label is still
        // set.
        if(!TextUtils.isEmpty((getImage().uploaddate)) ) {
            int age = 0;
            // When the date carries a time part, only the text before the first space goes to
            // DateUtils.getAge. A value without a space is passed whole.
            if (getImage().uploaddate.contains(" "))
                age = DateUtils.getAge(getImage().uploaddate.substring(0, getImage().uploaddate.indexOf(" ")));
            else age = DateUtils.getAge(getImage().uploaddate);

            uploadDate = age + " " + context.getResources().getQuantityString(R.plurals.Months_type,age);
        }


        // Both age labels use the same format string with the child's first name. One gets the age
        // at upload and the other the current age.
        holder.txtPhotoTakenAge.setText(context.getString(resId, getChild().getFirstName(), uploadDate));

        holder.txtCurrAge.setText(context.getString(resId, getChild().getFirstName(), dob));




        // The card uses the resized variant, while the grid uses thumbnails.
        PicassoTrustAll.loadImageWithoutResize(getImage().imagepath.getResized() + getImage().imagename, holder.photoItem);
        holder.button.setOnClickListener(v -> startCommentsActivity(getImage()));
        // The edit screen gets an absolute URL: the base URL, a slash, the resized folder and the
        // image name.
        holder.frameDots.setOnClickListener(
                v-> showDialogBottom(image.id,  TotalApp.getBaseUrl() +  "/" + getImage().imagepath.getResized() + getImage().imagename, image));

        // The else branch clears the text, so a recycled holder never shows the previous photo's
        // date.
        if (getImage().uploaddate != null && !TextUtils.isEmpty(getImage().uploaddate))
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(getImage().uploaddate)).getCurrentDateFormat());
        else
            holder.txtDate.setText("");

            // position is the adapter position captured at bind time. It picks the starting image
            // in imgUrls, which follows the same order as the adapter.
            holder.photoItem.setOnClickListener(v->{
                LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
                dialogPhoto.showDialogPhoto(context, position, imgUrls );
            });

    }

    /**
     * Builds the same gallery model and extras as the grid item, so the comments screen handles
     * both cards alike.
     */
    public void startCommentsActivity(ProgressPhotoList.ProgressPhotoItem image){
    GalleryImage.ImageGallery img =  new GalleryImage.ImageGallery();
    img.setId(image.id);
    img.setTitle(image.title);
    img.setImagename(image.imagename);
    img.setDateuploaded(image.uploaddate);
    img.setImagedesc(image.imgdesc);

    Images.Path path = new Images.Path();
    path.path = image.imagepath.getPath();
    path.thumb = image.imagepath.getThumb();
    path.resized = image.imagepath.getResized();

    img.setPath(path);

        Intent intent = new Intent(context, GalleryPhotoCommentsActivity.class);
        intent
                .putExtra("child", child)
                .putExtra("progress_aol_object", aolObject)
                .putExtra("photo", image)
                .putExtra("task", "newprogress")
                .putExtra("image", img);

        // The result for request code 180 goes to the hosting Activity's onActivityResult.
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {

        public DynamicImageViewWidth photoItem;
        public TextView txtCurrAge, txtCurrAgeValue,
                txtPhotoTakenAge, txtPhotoTakenAgeValue, txtDate;
        public Button button;
        public ImageView frameDots;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            photoItem = view.findViewById(R.id.photoItem);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = view.findViewById(R.id.txtDate);
            button = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full spanCount makes each card fill a whole row, whatever the layout
        // manager's span count is.
        return spanCount;
    }

    /**
     * Shows a bottom-anchored menu for one photo. id is the photo id sent to edit or delete,
     * imgPic is the absolute image URL, and image supplies the title, description and date for
     * editing.
     */
    public void showDialogBottom(String id, String imgPic, ProgressPhotoList.ProgressPhotoItem image) {
        Dialog mBottomSheetDialog = new Dialog (context, R.style.AppCompatDiaryDialog);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        // The dialog style is also used as the window animation resource, so the sheet opens and
        // closes with that style's animations.
        mBottomSheetDialog.getWindow ().getAttributes ().windowAnimations = R.style.AppCompatDiaryDialog;
        View sheetView = View.inflate(context, R.layout.popup_list, null);

        ListView listView = sheetView.findViewById(R.id.listView);
        sheetView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        sheetView.findViewById(R.id.viewLine).setVisibility(View.GONE);


        // Handles menu taps by row index: 0 opens the editor, 1 asks before deleting, and 2 only
        // closes. This mapping depends on the order of ActivityNavigateMoxy.itemsPhoto.
        listView.setOnItemClickListener((parent, view, position, id1) -> {

            switch (position) {
                case 0:
                    LogApp.debug("Gallery", "imgPic " + imgPic);
                    Intent intent = new Intent(context, GalleryPhotoEditActivity.class);
                    intent.putExtra("task", "newprogress")
                            .putExtra("idUpdate", id)
                            .putExtra("imagePic", imgPic)
                            .putExtra("child", child)
                    ;

                    if(image != null){
                        String day = null, month = null, year = null;
                        // This branch handles dotted day-first text of the form dd.mm.yyyy. Day is
                        // chars 0–2, month is 3–5, and year is the rest, so a six-character value
                        // gives an empty year.
                        if(image.uploaddate != null && image.uploaddate.contains(".") && image.uploaddate.length() >= 6){
                            day = image.uploaddate.substring(0,2);
                            month = image.uploaddate.substring(3,5);
                            year = image.uploaddate.substring(6);
                        }else if(image.uploaddate != null && image.uploaddate.length() >= 10){
                            day = image.uploaddate.substring(8,10);
                            month = image.uploaddate.substring(5,7);
                            year = image.uploaddate.substring(0,4);
                        }
                        // The date extra is sent only when one of the two formats matched.
                        // Otherwise the editor gets just the title and description.
                        if (day != null)
                            intent.putExtra("date",  day + "." + month + "." + year);
                        intent
                                .putExtra("title",  image.title)
                                .putExtra("desc",  image.imgdesc)
                        ;
                    }
                    // The editor is started without a request code, so no result comes back to
                    // this card.
                    context.startActivity(intent);
                    mBottomSheetDialog.dismiss();
                    break;

                case 1:
                    // The menu closes before the confirmation opens, so the two dialogs never show
                    // together.
                    mBottomSheetDialog.dismiss();
                    showDialogRemovePhoto(id);

                    break;

                case 2:
                    mBottomSheetDialog.dismiss();
                    break;
            }
        });

        // The menu rows come from the shared ActivityNavigateMoxy.itemsPhoto list, which is the
        // list the position switch above relies on.
        listView.setAdapter(new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsPhoto));
        mBottomSheetDialog.setContentView(sheetView);
        // Gravity is set on the window attributes before show(), so the sheet appears at the
        // bottom of the screen.
        mBottomSheetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        mBottomSheetDialog.show();
    }

    /**
     * Deletes only after the positive button is pressed. Cancelling, tapping outside or pressing
     * back just dismisses the dialog.
     */
    private void showDialogRemovePhoto(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(true)
                .setPositiveButton( context.getString(R.string.progress_delete),
                        (dialog, which) -> {
                            removePhoto(id);
                            dialog.dismiss();

                        })
                .setNegativeButton(context.getString(R.string.progress_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });

        AlertDialog alert = builder.create();
        // Setting Dialog Title
        alert.setTitle(context.getString(R.string.warning));
        // Setting Dialog Message
        alert.setMessage(context.getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(true);

        // Showing Alert Message
        alert.show();
    }

    /**
     * Posts a delete request for one photo with galleryType newprogress and the photo id. The auth
     * token is appended to the query string.
     */
    private void removePhoto(String idToRemove) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();

        // A null id sends the request with no parameters.
        if (idToRemove != null) {
            params.put("galleryType", "newprogress");
            params.put("id", idToRemove);
        }

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, data);

                        // data is the success flag that parseResponse extracted from the reply.
                        // When it is false, nothing is changed locally.
                        if (data) {
                            if (ProgressViewPhoto.photoList.imagesList != null) {

                                // Only the first photo with a matching id is removed, and the
                                // broadcast goes out once. The adapter's own items are not changed
                                // here. Refreshing the visible list depends on receivers of
                                // baby_progress_change.
                                for (int i = 0; i < ProgressViewPhoto.photoList.imagesList.size(); i++) {
                                    if (ProgressViewPhoto.photoList.imagesList.get(i).id.equals(idToRemove)) {
                                        ProgressViewPhoto.photoList.imagesList.remove(i);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_progress_change"));
                                        break;
                                    }
                                }

                            }

                            // When the last photo has been deleted, the Activity closes instead of
                            // showing an empty screen.
                            if (ProgressViewPhoto.photoList.imagesList.size() == 0) {
                                context.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean data) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                        LogApp.debug("GalleryRem", "Data " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData)
                                .getJSONObject("result");


                        return json.getBoolean("success");
                    }
                });
    }

    public AOLObject getAolObject() {
        return aolObject;
    }

    public void setAolObject(AOLObject aolObject) {
        this.aolObject = aolObject;
    }
}
