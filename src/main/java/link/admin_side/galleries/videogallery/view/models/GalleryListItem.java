/*
 * Shows one admin video as a full-width list row: an inline player with a thumbnail, the duration,
 * the upload date, the child's current age and the child's age when the video was uploaded. The
 * row button opens the comment screen, and the three-dots icon opens a bottom sheet with Edit and
 * Delete; the sheet calls back into onItemClicked because this item is its
 * DialogItemClickListener. Edit starts GalleryVideoEditActivity with the video's fields. Delete
 * asks for confirmation and then posts a delete request to the server. On success it removes the
 * video from the static GalleryVideoViewActivity.videoItemList and either finishes the Activity,
 * if that list is now empty, or calls IUpdate.update so the host can refresh.
 */
package link.admin_side.galleries.videogallery.view.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.comment.VideoCommentViewActivity;
import link.admin_side.galleries.videogallery.edit.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.galleries.videogallery.view.IUpdate;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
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

public class GalleryListItem extends AbstractItem<GalleryListItem.ViewHolder> implements DialogItemClickListener<String> {

    private Activity context;
    private VideoItem videoItem;
    private String id, task, year, month;
    private BaseChild child;
    /**
     * Called only after a successful delete that leaves at least one video in the shared list.
     */
    IUpdate iUpdate;
    private List<VideoItem> videoItemList;
    List<String> imgUrls;

    public GalleryListItem(String id, Activity context, IUpdate update) {
        super(id);
        this.context = context;
        this.iUpdate = update;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
    }

    public void setVideoItemList(List<VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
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

    public void setVideo(VideoItem videoItem) {
        this.videoItem = videoItem;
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

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_admin_video_list_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getTask());
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full spanCount makes each row as wide as the whole grid, unlike the grid
        // item, which takes one column.
        return spanCount;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        // Both age labels put a space before the child's first name, so child must be set before
        // binding.
        holder.txtPhotoTakenAge.setText(context.getString(R.string.videos_gallery_view_edittext_ageVideoTaken_android, " " + child.getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.videos_gallery_view_edittext_currentAge_android, " " + child.getFirstName()));
        holder.txtDuration.setText(videoItem.duration);

        // Cuts the extension off the stored file name, so "clip.mov" becomes "clip" and ".mp4" is
        // added below; the name must contain a dot, because lastIndexOf returns -1 otherwise and
        // substring throws.
        String vidName = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));


        // The thumbnail URL is passed without the query suffix because initVideoView adds it.
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + vidName + ".mp4?ctxfcghjdthm",
                videoItem.path.thumb + videoItem.screenshot);


        holder.button.setOnClickListener((v) -> {
            startCommentsActivity(getVideoItem());
        });

        // The bottom sheet gets the playable .mp4 URL, and onItemClicked receives it back as path
        // when Edit is chosen.
        holder.frameDots.setOnClickListener((v) -> {
            showDialogBottom(videoItem.path.video + vidName + ".mp4?ctxfcghjdthm");
        });

        String date = "";
        if (videoItem.dateuploaded != null && !TextUtils.isEmpty(videoItem.dateuploaded)) {
            // Keeps only the part before the first space, so "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd"; a value with no space is used as it is.
            if (videoItem.dateuploaded.contains(" ")) {
                date = videoItem.dateuploaded.substring(0, videoItem.dateuploaded.indexOf(" "));
            } else {
                date = videoItem.dateuploaded;
            }
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }

        holder.txtCurrAgeValue.setText(child.getAgeFormatted(context));
        // If the upload date was null or empty, date is still "" here and the date label is left
        // unchanged, but the age-at-upload is still computed from that empty string.
        String diffInMonths = DateUtils.getDiffInMonths(DateUtils.getRightDate(getChild().getBirth()),
                DateUtils.getRightDate(date));
        holder.txtPhotoTakenAgeValue.setText(diffInMonths + context.getString(R.string.application_item_Months));
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {


        JCVideoPlayerStandard jcVideoPlayerStandard;
        public TextView txtCurrAge, txtDuration, txtCurrAgeValue, txtPhotoTakenAge, txtPhotoTakenAgeValue, txtDate;
        public Button button;
        public AppCompatImageView frameDots;

        ViewHolder(View view, FlexibleAdapter adapter, String task) {
            super(view, adapter, true);
            jcVideoPlayerStandard = view.findViewById(R.id.custom_videoplayer_standard);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtDuration = view.findViewById(R.id.txtDurationValue);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = view.findViewById(R.id.txtDateValue);
            button = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
        }
    }

    public void startCommentsActivity(VideoItem videoItem) {
        Intent intent = new Intent(context, VideoCommentViewActivity.class);
        intent.putExtra("video", videoItem).
                putExtra("child", child).
                putExtra("year", year).
                putExtra("month", month).
                putExtra("id", id).
                putExtra("task", task);

        context.startActivityForResult(intent, 180);
    }


    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    public void showDialogBottom(String path) {
        ArrayList<BottomSheetDialogItem> itemList = new ArrayList<>();
        // The sheet lists Edit first and then Delete; onItemClicked tells them apart by comparing
        // ids with these same companion items, not by position.
        itemList.add(BottomSheetDialogItem.Companion.getEdit());
        itemList.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(itemList, this, path);
        // The cast requires the hosting Activity to be an ActivityNavigateMoxy; any other Activity
        // throws ClassCastException when the dots are tapped.
        bottomSheetFragment.show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int id, String path, CardInfo cardInfo, int postion) {

        if (id == BottomSheetDialogItem.Companion.getEdit().getId()) {
            Intent intent = new Intent(context, GalleryVideoEditActivity.class);

            // idUpdate carries the server id of the video, and path is the .mp4 URL built in
            // bindViewHolder.
            intent.putExtra("task", task).
                    putExtra("idUpdate", videoItem.id).
                    putExtra("path", path).
                    putExtra("child", child);

            // Upload date comes either as dd.MM.yyyy or as yyyy-MM-dd, with or without a time
            String date = DateUtils.getRightDate(videoItem.dateuploaded);

            intent.putExtra("date", date).
                    putExtra("title", videoItem.title).
                    putExtra("desc", videoItem.videodesc);

            context.startActivity(intent);

        } else if (id == BottomSheetDialogItem.Companion.getDelete().getId()) {
            showDialogRemoveVideo(videoItem.id);
        }

    }


    /**
     * Nothing is deleted until the user presses the delete button; cancel, a back press or a touch
     * outside the dialog only dismisses it.
     */
    private void showDialogRemoveVideo(String mid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).
                setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    removeVideo(mid);
                    dialog.dismiss();
                }).
                setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setTitle(context.getString(R.string.application_alert_warning));
        dialog.setMessage(context.getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void removeVideo(String mid) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();

        // With a null id no form fields are added, so the request is sent with an empty body.
        if (mid != null) {
            params.put("gallery_type", task);
            params.put("id", mid);
        }

        LogApp.debug("GalleryRem", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + "&" + params);

        // The auth token is appended straight onto the query string, while the gallery type and
        // video id go in the POST body.
        client.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                super.onSuccess(statusCode, headers, responseString, complete);
                // A false complete value does nothing. If it is true, the first video in the
                // shared static list with a matching id is removed; when none matches, nothing
                // changes and update is not called.
                if (complete) {
                    for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                        if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(mid)) {
                            GalleryVideoViewActivity.videoItemList.remove(i);
                            // An empty list after the removal closes the whole Activity instead of
                            // refreshing, so the user never sees an empty gallery.
                            if (GalleryVideoViewActivity.videoItemList.size() == 0) {
                                context.finish();
                                return;

                            }
                            iUpdate.update();
                            return;
                        }
                    }
                    return;
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                // A failed request only runs the base handler; the list and the screen stay as
                // they were.
                super.onFailure(statusCode, headers, throwable, responseString, complete);
            }

            @Override
            protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                // Reads result.complete from the response body, so a body such as
                // {"result":{"complete":true}} counts as a successful delete.
                boolean complete = jsonObject.getJSONObject("result").getBoolean("complete");
                return complete;
            }
        });


    }


    private void initVideoView(JCVideoPlayerStandard jcVideoPlayerStandard,
                               String videoUrl, String imgThumbUrl) {

        LogApp.debug("VideoRefactor", " / path " + videoUrl + " / " + imgThumbUrl + "?ctxfcghjdthm");

        // The player gets an empty title, so only the video URL is set on it.
        jcVideoPlayerStandard.setUp(videoUrl, "");
        // The thumbnail is loaded only when a URL is given; the fixed query suffix is added here,
        // matching the one on the video URL.
        if (imgThumbUrl != null)
            PicassoTrustAll.
                    loadImageVideo(imgThumbUrl + "?ctxfcghjdthm", jcVideoPlayerStandard.ivThumb);

    }

}
