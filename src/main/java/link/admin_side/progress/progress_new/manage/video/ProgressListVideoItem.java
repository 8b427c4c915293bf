/*
 * Shows one video as a full-width list row that plays the video inline and shows two month counts
 * for the child: the current age and that age minus an age derived from the upload date.
 * bindViewHolder builds the stream and screenshot URLs from the VideoItem, sets up the player, and
 * wires the comments button and a three-dot options dialog. From that dialog the user can open
 * GalleryVideoEditActivity with the child's and video's details, or confirm a delete that is
 * posted to the server. When the server reports success, the video is removed from the shared
 * ProgressViewVideo.videoList, a "baby_video_change" local broadcast goes out, and the Activity
 * finishes with RESULT_OK once that list is empty. setChild and setVideoItem must be called before
 * binding.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.comment.VideoCommentViewActivity;
import link.admin_side.galleries.videogallery.edit.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class ProgressListVideoItem extends AbstractItem<ProgressListVideoItem.ViewHolder> {

    private String typeOf, tab, eyo;

    private String id;
    private Activity context;
    private VideoItem videoItem;

    private BaseChild child;

    public ProgressListVideoItem(String id, Activity context) {
        super(id);
        this.context = context;

        setDraggable(false);
        setHidden(false);
        setSelectable(false);

    }

    public void setTypeOf(String typeOf) {
        this.typeOf = typeOf;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setEyo(String eyo) {
        this.eyo = eyo;
    }

    public BaseChild getChild() {
        return child;
    }

    public void setChild(BaseChild child) {
        this.child = child;
    }

    @Override
    public int hashCode() {
        // The id field is set only through setId and must be a decimal integer string, or
        // Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(id);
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

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
    }


    @Override
    public ProgressListVideoItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressListVideoItem.ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressListVideoItem.ViewHolder holder, int position, List payloads) {

        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        // PhotoTakenAge starts at 0, so when there is no upload date the second label shows
        // currAge unchanged.
        int currAge, PhotoTakenAge = 0;

        // The string from getStringAge is parsed as an int, so a non-numeric result throws; child
        // must be non-null here.
        currAge = Integer.parseInt(DateUtils.getStringAge(getChild().getBirth()));

        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirstName()));

        holder.txtDuration.setText(videoItem.duration);

        // Cuts the name at its last dot, so "clip.mov" becomes "clip"; a name without a dot makes
        // lastIndexOf return -1 and substring throw.
        String createNewName = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));

        // The screenshot comes from the resized path here, while the grid cell uses the thumb
        // path.
        String imageUrl = videoItem.path.resized + videoItem.screenshot;

        // The stream URL always ends in .mp4 whatever the original extension was, for example
        // path.video + "clip" + ".mp4" followed by the query string.
        String videoUrl = videoItem.path.video + createNewName + ".mp4?ctxfcghjdthm";

        initVideoView(holder.jcVideoPlayerStandard, videoUrl, imageUrl);

        holder.button.setOnClickListener(v -> startCommentsActivity(getVideoItem()));
        // The dialog captures this bind's videoUrl and imageUrl, so the edit screen gets the same
        // URLs the player uses.
        holder.frameDots.setOnClickListener(v -> showDialogBottom(videoItem.id, videoUrl, videoItem, imageUrl));


        // The date label and the upload age are set only when there is a non-empty upload date.
        if (videoItem.dateuploaded != null && !TextUtils.isEmpty(videoItem.dateuploaded)) {

            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded));
            holder.txtDate.setText(dateFormat.getCurrentDateFormat());
            // A value in the form "<date> <time>" is cut at the first space, so only the date part
            // goes to getStringAge.
            if (videoItem.dateuploaded.contains(" ")) {
                int index = videoItem.dateuploaded.indexOf(" ");
                String dateTime = videoItem.dateuploaded.substring(0, index);
                PhotoTakenAge = Integer.parseInt(DateUtils.getStringAge(dateTime));
            } else {
                PhotoTakenAge = Integer.parseInt(DateUtils.getStringAge(videoItem.dateuploaded));
            }
        }

        holder.txtCurrAgeValue.setText(currAge + context.getString(R.string.gallery_month));

        // For example, currAge 30 and PhotoTakenAge 12 give 18. If PhotoTakenAge is larger, such
        // as 35, the result of -5 is clamped to 0 below.
        int age = currAge - PhotoTakenAge;

        if (age < 0) {
            age = 0;
        }

        holder.txtPhotoTakenAgeValue.setText(age + context.getString(R.string.gallery_month));


    }

    public void startCommentsActivity(VideoItem videoItem) {
        Intent intentComments = new Intent(context, VideoCommentViewActivity.class);
        intentComments.putExtra("child", child).putExtra("video", videoItem)
                .putExtra("task", "newprogress");
        context.startActivityForResult(intentComments, 180);
    }


    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }


    /**
     * Holds the video player, age labels, comments button and the options menu trigger.
     */
    static class ViewHolder extends BaseListFlexibleViewHolder {

        JCVideoPlayerStandard jcVideoPlayerStandard;
        public TextView txtCurrAge, txtDuration, txtCurrAgeValue, txtPhotoTakenAge, txtPhotoTakenAgeValue, txtDate;
        public Button button;

        public FrameLayout frameDots;

        ViewHolder(View view, FlexibleAdapter adapter) {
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

    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // The row fills the whole grid row: with spanCount 3 it returns 3.
        return spanCount;
    }


    private void initVideoView(final JCVideoPlayerStandard player, String file, String imageUrl) {

        // The second setUp argument is the title, left empty.
        player.setUp(file, "");

        if (imageUrl != null) {
            PicassoTrustAll.loadImageVideo(imageUrl + "?ctxfcghjdthm", player.ivThumb);
        }

    }

    public void showDialogBottom(String id, String pathVideo, VideoItem videoItem, String imageUrl) {
        final Dialog bottomDialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        // The same style resource is used as the dialog theme and as its window animation.
        bottomDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        View popupView = View.inflate(context, R.layout.popup_list, null);
        ListView listview = popupView.findViewById(R.id.listView);

        TextView txtPopup = popupView.findViewById(R.id.textPopup);
        View viewLine = popupView.findViewById(R.id.viewLine);
        // Hides the popup's header text and divider, so only the menu list shows.
        txtPopup.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);


        listview.setOnItemClickListener((parent, view, position, rowId) -> {
            // Position 0 opens the edit screen, 1 opens the delete confirmation, and 2 only closes
            // the menu; any other position does nothing.
            switch (position) {
                case 0:
                    Intent intent = new Intent(context, GalleryVideoEditActivity.class);
                    // The edit screen gets the child's details and the stream and screenshot URLs
                    // built in bindViewHolder, under the keys shown, including "chid".
                    intent.putExtra("task", "newprogress")
                            .putExtra("chid", String.valueOf(child.getId()))
                            .putExtra("idUpdate", id)
                            .putExtra("age", DateUtils.getStringAge(child.getBirth()))
                            .putExtra("birth", child.getBirth())
                            .putExtra("rTitle", child.getRoomTitle())
                            .putExtra("fName", child.getFirstName())
                            .putExtra("image", child.getImage())
                            .putExtra("path", pathVideo)
                            .putExtra("thumb", imageUrl)
                            .putExtra("child", child);

                    String month = "";
                    String day = "";
                    String year = "";

                    // Rearranges the upload date into day.month.year. A value with a dot is read
                    // as dd.mm.yyyy, with the year taken from index 6 to the end. Any other value
                    // is read by fixed positions as yyyy-mm-dd, and one shorter than ten
                    // characters throws StringIndexOutOfBoundsException.
                    if (videoItem.dateuploaded == null || TextUtils.isEmpty(videoItem.dateuploaded)) {
                        // no upload date: day, month and year stay empty
                    } else if (videoItem.dateuploaded.contains(".")) {
                        day = videoItem.dateuploaded.substring(0, 2);
                        month = videoItem.dateuploaded.substring(3, 5);
                        year = videoItem.dateuploaded.substring(6);
                    } else {
                        day = videoItem.dateuploaded.substring(8, 10);
                        month = videoItem.dateuploaded.substring(5, 7);
                        year = videoItem.dateuploaded.substring(0, 4);
                    }

                    // With no upload date all three parts are empty, so this extra is "..".
                    intent.putExtra("date", day + "." + month + "." + year)
                            .putExtra("title", videoItem.title)
                            .putExtra("desc", videoItem.videodesc);


                    context.startActivity(intent);
                    bottomDialog.dismiss();
                    break;
                case 1:
                    bottomDialog.dismiss();
                    // The menu closes before the confirmation opens, so only one dialog is on
                    // screen.
                    showDialogRemoveVideo(id);
                    break;
                case 2:
                    bottomDialog.dismiss();
                    break;
            }
        });

        DialogMediaAdapter menuAdapter = new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsVideo);
        listview.setAdapter(menuAdapter);

        bottomDialog.setContentView(popupView);
        bottomDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        bottomDialog.show();

    }

    private void showDialogRemoveVideo(String id) {


        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setCancelable(true)
                .setPositiveButton(context.getString(R.string.progress_delete), (dialogInterface, i) -> {
                    // The delete request is posted only from the positive button; Cancel and
                    // touches outside just dismiss.
                    removeVideo(id);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(context.getString(R.string.progress_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert = dialog.create();

        alert.setTitle(context.getString(R.string.warning));
        alert.setMessage(context.getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    void removeVideo(final String id) {

        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();

        // A null id posts the request with no parameters at all.
        if (id != null) {

            params.put("gallery_type", "newprogress");
            params.put("id", id);
        }

        // The auth token string is appended directly after the fixed query string of the endpoint.
        httpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video"
                        + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                        LogApp.debug("GalleryRem", "Data " + response);
                        JSONObject jsonRootObject = new JSONObject(response);
                        // The response must be a JSON object whose "result" object holds a boolean
                        // "complete"; a missing key makes parseResponse throw JSONException.
                        JSONObject jsonObject = jsonRootObject.getJSONObject("result");

                        return jsonObject.getBoolean("complete");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean completed) {
                        super.onSuccess(statusCode, headers, rawJsonData, completed);

                        // Local state changes only when complete is true; a false result leaves
                        // the list and the screen as they are.
                        if (completed) {

                            // Removes the first entry in the shared list whose id equals the
                            // deleted id, broadcasts only when one was found, and stops scanning
                            // right away so the index shift after remove is never reached.
                            for (int i = 0; i < ProgressViewVideo.videoList.videos.size(); i++) {
                                if (ProgressViewVideo.videoList.videos.get(i).id.equals(id)) {
                                    ProgressViewVideo.videoList.videos.remove(i);

                                    LocalBroadcastManager.getInstance(ProgressListVideoItem.this.context)
                                            .sendBroadcast(new Intent("baby_video_change"));
                                    break;
                                }
                            }

                            // This runs whether or not a match was found: once the shared list is
                            // empty, the Activity returns RESULT_OK to its caller and closes.
                            if (ProgressViewVideo.videoList.videos.size() == 0) {
                                ProgressListVideoItem.this.context.setResult(Activity.RESULT_OK);
                                ProgressListVideoItem.this.context.finish();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable responseString, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, responseString, rawJsonData, errorResponse);
                    }
                });
    }


}
