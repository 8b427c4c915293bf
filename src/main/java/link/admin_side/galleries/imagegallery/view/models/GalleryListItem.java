/*
 * Full-width list row for a photo gallery. Each item shows one photo (an Images.Image or an
 * ImageSteps.ImgStepItem) as a square sized to the activity width, together with its date, the
 * child's current age and the child's age in months at the photo date. Binding wires three
 * actions: tapping the photo opens a DialogPhoto viewer over imgUrls, the comment button opens
 * GalleryPhotoCommentsActivity, and the dots icon opens a bottom sheet whose Edit and Delete
 * choices come back through onItemClicked. showDialogBottom stores the chosen photo in the bundle
 * field for onItemClicked to read. Delete asks for confirmation and posts to the server. On
 * success it removes the photo from the static lists in GalleryPhotoViewActivity and broadcasts
 * babys_photo_remove.
 */
package link.admin_side.galleries.imagegallery.view.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class GalleryListItem extends AbstractItem<GalleryListItem.ViewHolder>
        implements DialogItemClickListener<String> {


    /**
     * Holds either an Images.Image or an ImageSteps.ImgStepItem; anything that is not an
     * Images.Image is cast to ImgStepItem during binding.
     */
    private Object image;
    private String id;
    private String task;
    private Activity context;
    private String year;
    private String month;
    private BaseChild child;
    /**
     * Side length in pixels for the square photo, read once from the hosting ActivityNavigateMoxy.
     */
    private int width;
    /**
     * One viewer per item, reused for every tap on the photo.
     */
    DialogPhoto dialogPhoto;
    /**
     * URLs handed to the photo viewer, indexed with the adapter position minus one.
     */
    List<String> imgUrls;
    /**
     * Holds the photo chosen in the last showDialogBottom call until onItemClicked reads it; it is
     * null until the sheet has been shown once.
     */
    private Bundle bundle;


    public GalleryListItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
        // The context must be an ActivityNavigateMoxy; any other activity makes this cast throw
        // ClassCastException.
        width = ((ActivityNavigateMoxy) context).getWidth();
        dialogPhoto = new DialogPhoto();
    }


    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public BaseChild getChild() {
        return child;
    }

    public void setChild(BaseChild child) {
        this.child = child;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The width is applied once, when the holder is created, not on every bind.
        return new ViewHolder(view, adapter, width);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // setChild must have been called before binding. The photo's value is later subtracted
        // from this one to get the age at the photo date.
        int age = child.getAgeConvertedFromBirth();
        int photoAge = 0;
        if (getImage() instanceof GalleryImage.ImageGallery) {
            GalleryImage.ImageGallery image = (GalleryImage.ImageGallery) getImage();
            if (!TextUtils.isEmpty(image.getDateuploaded())) {
                if (image.getDateuploaded().contains(" ")) {
                    // Only the part before the first space is passed, so a date followed by a time
                    // is reduced to the date.
                    photoAge = DateUtils.getAge(image.getDateuploaded().substring(0, image.getDateuploaded().indexOf(" ")));
                } else
                    photoAge = DateUtils.getAge(image.getDateuploaded());
            }
        }

        // Both labels are formatted with the child's first name.
        holder.txtPhotoTakenAge.setText(context.getString(R.string.photographs_generalGallery_view_edittext_agePhotoTaken_android, child.getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.photographs_generalGallery_view_edittext_currentAge_android, child.getFirstName()));


        if (this.image instanceof Images.Image) {
            final Images.Image image = (Images.Image) this.image;

            // An empty or null getImage() falls back to getImagename(); the chosen name is
            // appended to the resized base path.
            if (!TextUtils.isEmpty(image.getImage()))
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.getPath().resized + image.getImage(), holder.photoItem);
            else
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.getPath().resized + image.getImagename(), holder.photoItem);
            LogApp.debug("comm", " datetime " + image.datetime);
            holder.btnComment.setOnClickListener(view -> startCommentsActivity(getImage()));
            // The sheet gets the same resized URL as the photo. It receives this photo as image
            // with imagestep null, and onItemClicked uses that to pick its Edit branch.
            holder.frameDots.setOnClickListener(view -> showDialogBottom(image.getId(), image.getPath().resized + (!TextUtils.isEmpty(image.getImage()) ? image.getImage() : image.getImagename()), null, image));

            // datetime takes priority over getDateuploaded() for both the date label and the photo
            // age. If both are empty, the label keeps its previous text and photoAge keeps its
            // earlier value.
            if (image.datetime != null && !TextUtils.isEmpty(image.datetime)) {
                holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(image.datetime)).getCurrentDateFormat());

                // getStringAge returns a string that is parsed to int; a non-numeric result makes
                // parseInt throw NumberFormatException.
                if (image.datetime.contains(" "))
                    photoAge = Integer.parseInt(DateUtils.getStringAge(image.datetime.substring(0, image.datetime.indexOf(" "))));
                else
                    photoAge = Integer.parseInt(DateUtils.getStringAge(image.datetime));


            } else if (image.getDateuploaded() != null && !TextUtils.isEmpty(image.getDateuploaded())) {
                holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(image.getDateuploaded())).getCurrentDateFormat());

                if (image.getDateuploaded().contains(" "))
                    photoAge = Integer.parseInt(DateUtils.getStringAge(image.getDateuploaded().substring(0, image.getDateuploaded().indexOf(" "))));
                else
                    photoAge = Integer.parseInt(DateUtils.getStringAge(image.getDateuploaded()));

            }
        } else {
            // uploaddate has no null or empty check in this branch, so it must be set for step
            // photos.
            ImageSteps.ImgStepItem image = (ImageSteps.ImgStepItem) getImage();

            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.getPath().resized + image.imagename, holder.photoItem);
            holder.btnComment.setOnClickListener(view -> startCommentsActivity(getImage()));
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(image.uploaddate)).getCurrentDateFormat());
            // Step photos pass themselves as imagestep and null as image, the reverse of the
            // Images.Image branch.
            holder.frameDots.setOnClickListener(v -> showDialogBottom(image.id, image.getPath().resized + image.imagename, image, null));

            if (image.uploaddate.contains(" "))
                photoAge = Integer.parseInt(DateUtils.getStringAge(image.uploaddate.substring(0, image.uploaddate.indexOf(" "))));
            else
                photoAge = Integer.parseInt(DateUtils.getStringAge(image.uploaddate));
        }

        int PhotoTakenAge = photoAge;

        holder.photoItem.setOnClickListener(view -> {

            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            // position is the adapter position captured at bind time; subtracting one maps adapter
            // position 1 to index 0 of imgUrls.
            dialogPhoto.showDialogPhoto(context, position - 1, imgUrls);

        });
        holder.txtCurrAgeValue.setText(child.getAgeFormatted(context));

        // Example: a child value of 20 and a photo value of 8 give 12, shown as 12 followed by the
        // plural form of month for 12.
        int datediff = age - PhotoTakenAge;

        // A negative difference would mean the photo value exceeds the child's current value; it
        // is shown as 0 instead.
        if (datediff < 0)
            datediff = 0;


        holder.txtPhotoTakenAgeValue.setText(datediff + " " + context.getResources().getQuantityString(R.plurals.Months_type, datediff));

    }

    public void startCommentsActivity(Object image) {
        Intent intent = new Intent(context, GalleryPhotoCommentsActivity.class);

        // Image photos go under the extra key image and step photos under imagestep; the other
        // extras match.
        if (image instanceof Images.Image) {
            intent.putExtra("child", getChild())
                    .putExtra("image", (Serializable) image)
                    .putExtra("year", getYear())
                    .putExtra("month", getMonth())
                    .putExtra("id", getId())
                    .putExtra("task", getTask());
        } else {
            intent.putExtra("child", getChild())
                    .putExtra("imagestep", (ImageSteps.ImgStepItem) image)
                    .putExtra("year", getYear())
                    .putExtra("month", getMonth())
                    .putExtra("id", getId())
                    .putExtra("task", getTask());
        }
        // The result comes back to the activity's onActivityResult with request code 180.
        context.startActivityForResult(intent, 180);


    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_admin_photo_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning spanCount makes the row span every column, so each photo takes a full row.
        return spanCount;
    }


    /**
     * Stores the photo details in bundle for onItemClicked, then shows a sheet with two items,
     * Edit and Delete, with this item as the click listener. Callers pass exactly one of imagestep
     * and image as non-null.
     */
    public void showDialogBottom(String id, String img, ImageSteps.ImgStepItem imagestep, Images.Image image) {
        bundle = new Bundle();
        bundle.putString("idPhoto", id);
        bundle.putString("imagePic", img);
        bundle.putSerializable("imagestep", imagestep);
        bundle.putSerializable("image", image);


        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();

        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());


        BottomSheetFragment fragment = BottomSheetFragment.newInstance(list, this, null);
        fragment.show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int position, String item, CardInfo cardInfo, int viewClicked) {

        // No sheet has been shown yet, so there is no photo to act on.
        if (bundle == null)
            return;


        String idPhoto = bundle.getString("idPhoto");

        // position is compared with the ids of the Edit and Delete sheet items, not with list
        // indexes.
        if (position == BottomSheetDialogItem.Companion.getEdit().getId()) {
            String imagePic = bundle.getString("imagePic");
            Images.Image image = (Images.Image) bundle.getSerializable("image");
            ImageSteps.ImgStepItem imagestep = (ImageSteps.ImgStepItem) bundle.getSerializable("imagestep");

            Intent intent = new Intent(context, GalleryPhotoEditActivity.class);

            intent.putExtra("task", task)
                    .putExtra("child", child)
                    .putExtra("idUpdate", idPhoto)
                    .putExtra("imagePic", imagePic);


            // Images.Image photos take precedence; the imagestep branch runs only when image is
            // null. Inside, task must be non-null. Tasks not containing parent use the upload
            // date; parent tasks, or images without an upload date, fall back to datetime.
            if (image != null) {

                // Dates come either as "dd.MM.yyyy" or as "yyyy-MM-dd"
                if (image.getDateuploaded() != null && (!this.task.contains("parent"))) {
                    String day;
                    String month;
                    String year;

                    // A value containing a dot is read as day at positions 0-2, month at 3-5 and
                    // year from 6 on. Otherwise positions 8-10, 5-7 and 0-4 are used, so both
                    // layouts become day.month.year in the date extra. Strings shorter than these
                    // positions throw StringIndexOutOfBoundsException.
                    if (image.getDateuploaded().contains(".")) {
                        day = image.getDateuploaded().substring(0, 2);
                        month = image.getDateuploaded().substring(3, 5);
                        year = image.getDateuploaded().substring(6);

                    } else {
                        day = image.getDateuploaded().substring(8, 10);
                        month = image.getDateuploaded().substring(5, 7);
                        year = image.getDateuploaded().substring(0, 4);
                    }
                    intent.putExtra("date", day + "." + month + "." + year);
                } else if (image.datetime != null) {
                    String day;
                    String month;
                    String year;

                    if (image.datetime.contains(".")) {
                        day = image.datetime.substring(0, 2);
                        month = image.datetime.substring(3, 5);
                        year = image.datetime.substring(6);
                    } else {
                        day = image.datetime.substring(8, 10);
                        month = image.datetime.substring(5, 7);
                        year = image.datetime.substring(0, 4);
                    }
                    intent.putExtra("date", day + "." + month + "." + year);
                }
                // Title and description are sent even when no date was found.
                intent.putExtra("title", image.getTitle())
                        .putExtra("desc", image.getImagedesc());


            } else {
                // A step photo without an upload date gets no date, title or description extras.
                if (imagestep != null && imagestep.uploaddate != null) {

                    String day;
                    String month;
                    String year;

                    if (imagestep.uploaddate.contains(".")) {
                        day = imagestep.uploaddate.substring(0, 2);
                        month = imagestep.uploaddate.substring(3, 5);
                        year = imagestep.uploaddate.substring(6);
                    } else {
                        day = imagestep.uploaddate.substring(8, 10);
                        month = imagestep.uploaddate.substring(5, 7);
                        year = imagestep.uploaddate.substring(0, 4);
                    }


                    intent.putExtra("date", day + "." + month + "." + year)
                            .putExtra("title", imagestep.title)
                            .putExtra("desc", imagestep.imgdesc);
                }
            }


            // Started with startActivity, so no result comes back to this item.
            context.startActivity(intent);
        } else if (position == BottomSheetDialogItem.Companion.getDelete().getId()) {
            // Delete only opens a confirmation; the request is sent from its positive button.
            showDialogRemovePhoto(idPhoto);
        }
    }

    private void removePhoto(String id) {

        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();

        // Any task containing parent is sent as galleryType parent, and other tasks are sent
        // unchanged; task must be non-null.
        String galleryType = this.task;
        if (galleryType.contains("parent"))
            galleryType = "parent";
        // With a null id no parameters are added, but the post is still sent.
        if (id != null) {
            params.put("galleryType", galleryType);
            params.put("id", id);
        }


        // The auth token string is appended directly after the query string.
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // response comes from parseResponse; when success is false, nothing is removed
                // locally.
                if (response) {
                    // The Images list is checked first, and the step list is searched only when
                    // images is null. Only the first entry with a matching id is removed, because
                    // the loop breaks after it.
                    if (GalleryPhotoViewActivity.images != null) {
                        for (int i = 0; i < GalleryPhotoViewActivity.images.getImages().size(); i++) {
                            if (GalleryPhotoViewActivity.images.getImages().get(i).getId().equals(id)) {
                                GalleryPhotoViewActivity.images.getImages().remove(i);
                                // Receivers registered for babys_photo_remove can refresh after
                                // the removal.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_photo_remove"));

                                // When the last photo is removed, the hosting activity is closed.
                                if (GalleryPhotoViewActivity.images.getImages().size() == 0)
                                    context.finish();
                                break;
                            }
                        }
                    } else if (GalleryPhotoViewActivity.imageSteps != null) {
                        for (int i = 0; i < GalleryPhotoViewActivity.imageSteps.getImages().size(); i++) {
                            if (GalleryPhotoViewActivity.imageSteps.getImages().get(i).id.equals(id)) {
                                GalleryPhotoViewActivity.imageSteps.getImages().remove(i);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_photo_remove"));

                                if (GalleryPhotoViewActivity.imageSteps.getImages().size() == 0)
                                    context.finish();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Expects a JSON object whose result object holds a boolean success; any other
                // shape makes these JSON calls throw.
                final JSONObject json = new JSONObject(rawJsonData);
                final JSONObject result = json.getJSONObject("result");
                return result.getBoolean("success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            }
        });
    }


    /**
     * Shows a cancelable confirmation. Only the positive button calls removePhoto; cancel, back or
     * a tap outside just close the dialog.
     */
    private void showDialogRemovePhoto(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setCancelable(true)

                .setPositiveButton(context.getString(R.string.application_alert_action_delete),
                        (dialog, which) -> removePhoto(id))
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                        (dialog, which) -> dialog.dismiss());


        final AlertDialog alert = builder.create();

        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);

        alert.show();

    }

    static class ViewHolder extends BaseListFlexibleViewHolder {


        public final AppCompatImageView photoItem;

        public final TextView txtCurrAge;
        public final TextView txtCurrAgeValue;
        public final TextView txtPhotoTakenAge;
        public final TextView txtPhotoTakenAgeValue;
        public final TextView txtDate;
        public final AppCompatImageView frameDots;

        final Button btnComment;

        ViewHolder(View view, FlexibleAdapter adapter, int width) {
            super(view, adapter, true);

            photoItem = view.findViewById(R.id.photoItem);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);

            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);

            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);

            txtDate = view.findViewById(R.id.txtDate);
            btnComment = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
            // The cast requires photoItem to sit inside a LinearLayout. Height and width are both
            // set to width so the photo is square.
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) photoItem.getLayoutParams();

            param1.height = width;
            param1.width = width;
            photoItem.setLayoutParams(param1);


        }
    }


}
