/*
 * Renders one row of a parent's video gallery in a FlexibleAdapter list: a video player loaded
 * with the clip URL and thumbnail, the duration and date, the child's current age and age when
 * filmed, a comments button and, for the "parent" task only, a menu button. The setters fill in
 * the child, video, task, month, year and id first, and bindViewHolder reads them when the row is
 * drawn. The comments button sends the same state to GalleryVideoParentCommentActivity. When task
 * is "parent", context has to be a GalleryVideoParentViewActivity, because the menu click casts to
 * it.
 */
package link.parent_side.gallery.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.video.GalleryVideoParentCommentActivity;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;

import org.apache.http.util.TextUtils;

public class GalleryVideoParentListItem extends AbstractItem<GalleryVideoParentListItem.ViewHolder> {

    /**
     * Kept as an Activity rather than a plain Context because this item calls
     * startActivityForResult and casts it to the view activity.
     */
    private Activity context;
    private String id;
    private VideoItemsInfoParent.VideoItemPar video;
    private GalleriesPhotoItems.ParentPhotoItem child;
    private String month;
    private String year;
    private String task;
    List<String> imgUrls;

    public GalleryVideoParentListItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }


    public void setImgUrls(List<String> mUrls) {
        this.imgUrls = mUrls;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setVideo(VideoItemsInfoParent.VideoItemPar video) {
        this.video = video;
    }

    // from who we get the general info ( like name , age, image)
    public GalleriesPhotoItems.ParentPhotoItem getChild() {
        return child;
    }

    public void setChild(GalleriesPhotoItems.ParentPhotoItem child) {
        this.child = child;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns this class's own id field, which only setId assigns; the id given to the constructor
     * goes to the superclass.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }


    // info unique ( id, file_name)
    public VideoItemsInfoParent.VideoItemPar getVideoItem() {
        return video;
    }


    public String getTask() {
        return task;
    }

    public void setTask(String task){
        this.task = task;
    }


    /**
     * The task is handed to the holder so it can already hide the menu button when the row's view
     * is first created.
     */
    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter,getTask());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }


    /**
     * Returning the whole span count makes each video row fill the full width of a grid.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Both setChild and setVideo must have been called before the adapter binds this item, or
        // these reads fail with a null reference.
        int childAgeMonths = getChild().getAgeInMonths();

        String monthsSuffix = context.getString(R.string.application_item_Months);

        holder.txtDurationHeader.setText(context.getString(R.string.ps_videos_gallery_view_item_duration));
        holder.txtDateHeader.setText(context.getString(R.string.ps_videos_gallery_view_item_date));
        holder .btnComment.setText(context.getString(R.string.ps_videos_gallery_view_button_comments));

        holder.txtPhotoTakenAge.setText(context.getString(R.string.ps_videos_gallery_view_item_ageVideoTaken_android,
                                                                    getChild().getFirstName()) );

        holder.txtCurrAge.setText(context.getString(R.string.ps_videos_gallery_view_item_currentAge_android,
                                                            getChild().getFirstName()) );
        holder.txtDuration.setText(video.video_duration);

        // Drops the extension so the clip is always requested as MP4: a file name of "clip.mov"
        // becomes "clip", then "clip.mp4". A name with no dot makes lastIndexOf return -1, and
        // substring then throws.
        String exFrame = video.video_filename.substring(0, video.video_filename.lastIndexOf("."));

        // The URL is the video path prefix, the base name, ".mp4" and a fixed query suffix; the
        // thumbnail URL has no suffix yet, because initVideoView adds it.
        String vPath = video.path.video + exFrame + ".mp4?ctxfcghjdthm";
        String iPath = video.path.thumb + video.image;

        initVideoView(holder.jcVideoPlayerStandard, vPath, iPath);

        holder.btnComment.setOnClickListener(v -> startCommentsActivity(getVideoItem()));

        // Visibility is set in both directions because holders are recycled, and a holder last
        // shown for another task may carry the wrong state.
        if (!"parent".equalsIgnoreCase(task))
            holder.frameDots.setVisibility(View.GONE);
        else {
            holder.frameDots.setVisibility(View.VISIBLE);
            holder.frameDots.setOnClickListener(v -> {
                ((GalleryVideoParentViewActivity)context).showDialogBottom(video);
            });

        }

        // Stays 0 when datetime is null or empty, so the age when filmed then equals the current
        // age.
        int ageVideo = 0;
        if (video.datetime != null && !TextUtils.isEmpty(video.datetime)) {
            DateFormat dt = new DateFormat(DateUtils.getRightDate(video.datetime));
            holder.txtDate.setText(dt.getCurrentDateFormat());
            String ageV;
            // Only the part before the first space, the date without its time, goes to
            // getStringAge. Its result is parsed as a whole number of months; a non-numeric result
            // throws NumberFormatException.
            if (video.datetime.contains(" ")) {
                ageV = video.datetime.substring(0, video.datetime.indexOf(" "));
                ageV = DateUtils.getStringAge(ageV);
            } else {
                ageV = DateUtils.getStringAge(video.datetime);
            }
            ageVideo = Integer.parseInt(ageV);
        }
        holder.txtCurrAgeValue.setText(childAgeMonths + monthsSuffix);

        // Age when filmed is the current age minus the months since the video: 30 - 6 gives 24
        // months. It is clamped to 0 when the video looks older than the child.
        int currAgeVideo = childAgeMonths - ageVideo;
        if (currAgeVideo < 0) currAgeVideo = 0;
        holder.txtPhotoTakenAgeValue.setText(currAgeVideo + monthsSuffix);
    }


    //BTN COMMENT ACTION
    public void startCommentsActivity(VideoItemsInfoParent.VideoItemPar video) {
        Intent intent = new Intent(context, GalleryVideoParentCommentActivity.class);
        intent.putExtra("video", video)
                .putExtra("child", child)
                .putExtra("year", year)
                .putExtra("month", month)
                .putExtra("id", id)
                .putExtra("task", task);
        context.startActivityForResult(intent, 180);
    }


    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }


    /**
     * Provide a reference to the views for each data item Complex data items may need more than one
     * view per item, and you provide access to all the views for a data item in a view holder
     */
    static class ViewHolder extends BaseListFlexibleViewHolder {

        public final TextView txtCurrAge;
        public final TextView txtDuration;
        final TextView txtDurationHeader;
        public final TextView txtCurrAgeValue;
        // Your holder should contain a member variable for any view that will be set as you render a row
        public final TextView txtPhotoTakenAge;
        public final TextView txtPhotoTakenAgeValue;
        public final TextView txtDate;
        final TextView txtDateHeader;

        final Button btnComment;
        public final ImageView frameDots;
        final JCVideoPlayerStandard jcVideoPlayerStandard;

        // We can use the constructor here to perform all required findViewById(...) for views
        ViewHolder(View view, FlexibleAdapter adapter,String  task ) {
            super(view,adapter,true);
            jcVideoPlayerStandard =  view.findViewById(R.id.custom_videoplayer_standard);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtDuration = view.findViewById(R.id.txtDurationValue);
            txtDurationHeader = view.findViewById(R.id.txtDuration);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = view.findViewById(R.id.txtDateValue);
            txtDateHeader = view.findViewById(R.id.txtDate);
            btnComment = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
            // Hides the menu button at creation for tasks other than "parent"; bindViewHolder sets
            // it again on every bind.
            if (!"parent".equalsIgnoreCase(task))
                frameDots.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up the player with an empty title, then loads the thumbnail into the player's own image
     * view with the same query suffix as the video. Called from bindViewHolder, thumb comes from
     * string concatenation and so is never null.
     */
    private void  initVideoView(JCVideoPlayerStandard jcVideoPlayerStandard,String path,String thumb){
        LogApp.debug("PushBaby"," jcVideoPlayerStandard "+jcVideoPlayerStandard+" / path "+path+" / "+thumb);
        jcVideoPlayerStandard.setUp(
                path, "");
        if(thumb != null)
            PicassoTrustAll.loadImageVideo(thumb+"?ctxfcghjdthm",jcVideoPlayerStandard.ivThumb);

    }

}
