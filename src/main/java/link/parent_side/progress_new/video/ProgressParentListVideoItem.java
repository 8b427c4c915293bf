/*
 * Shows one video of the newer progress model as a full-width list row. The row has an inline
 * player, the video's duration, its recording date and two month counts. bindViewHolder derives
 * the current count from the child's birth and the taken-age count from the video's path_date. It
 * also sets up the JCVideoPlayer with the mp4 URL and thumbnail through initVideoView, and wires
 * the row's button to startCommentsActivity. That method converts the child and the video into the
 * legacy progress models for ProgressParentVideoCommentActivity. Both child and videoItem must be
 * set before the adapter binds the row.
 */
package link.parent_side.progress_new.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import com.google.gson.Gson;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.general.models.BaseChild;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.video.ProgressParentVideoCommentActivity;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

import org.apache.http.util.TextUtils;

public class ProgressParentListVideoItem extends AbstractItem<ProgressParentListVideoItem.ViewHolder> {
    /**
     * The item's own copy of the id, written only by setId. hashCode parses it, so it must be set
     * to a decimal integer before the item is hashed.
     */
    private String id;
    private Activity context;
    private BaseChild child;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    private String typeOf;
    private String tab;
    private String eyo;

    public ProgressParentListVideoItem(String id, Activity context) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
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

    public ProgressParentVideoListModel.ProgressVideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(ProgressParentVideoListModel.ProgressVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressParentListVideoItem.ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ProgressParentListVideoItem.ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        // getStringAge must return an integer string for the child's birth, or parseInt throws.
        // This value is shown as the current month count.
        int month = Integer.parseInt(DateUtils.getStringAge(getChild().getBirth()));

        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirstName()));
        holder.txtDuration.setText(videoItem.video_duration);
        String thumb = getVideoItem().path.path + getVideoItem().image;
        // The video URL is the path's video base plus the mp4 name and the fixed query suffix. The
        // thumbnail is the image base plus the image name.
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + videoItem.video_types.mp4 + "?ctxfcghjdthm", thumb);
        holder.button.setOnClickListener((View v) -> {
            startCommentsActivity(getVideoItem());
        });
        // Stays 0 when path_date is null or empty, and the taken-age value below then equals the
        // current month count.
        int monthAge2 = 0;
        // Cleared first so that a recycled row whose video has no path_date does not keep the
        // previous row's date.
        holder.txtDate.setText("");
        if (videoItem.path_date != null && !TextUtils.isEmpty(videoItem.path_date)) {
            String date = DateUtils.getRightDate(videoItem.path_date);
            holder.txtDate.setText(date);

            String age = "0";
            // Keeps only the part before the first space, so "D T" becomes "D" before it is passed
            // to getStringAge.
            if (videoItem.path_date.contains(" ")) {
                age = videoItem.path_date.substring(0, videoItem.path_date.indexOf(" "));
            } else {
                age = videoItem.path_date;
            }
            monthAge2 = Integer.parseInt(DateUtils.getStringAge(age));
        }
        holder.txtCurrAgeValue.setText(month + context.getString(R.string.gallery_month));
        // The difference of the two month counts, clamped at zero: 30 and 12 give 18, while 5 and
        // 9 give 0.
        int months = month - monthAge2;
        if (months < 0) months = 0;
        holder.txtPhotoTakenAgeValue.setText(months + context.getString(R.string.gallery_month));
    }

    /**
     * The comments screen reads the child and the video in the legacy progress models, so both are
     * handed over in that form (the video's fields carry the same names).
     */
    public void startCommentsActivity(ProgressParentVideoListModel.ProgressVideoItem progressVideoItem) {
        // The legacy child gets only these fields; its id and hasparentobs stay null.
        ProgressChildItem.ProgressChildItemInner commentChild = new ProgressChildItem.ProgressChildItemInner();
        commentChild.chid = String.valueOf(child.getId());
        commentChild.first_name = child.getFirstName();
        commentChild.last_name = child.getLastName();
        commentChild.child_image = child.getImage();
        commentChild.birth = DateUtils.getRightDate(child.getBirth());
        commentChild.age = String.valueOf(child.getAgeInMonths());
        commentChild.title = child.getRoomTitle();
        // A round trip through JSON copies the fields that share a name into the legacy video
        // class; other fields are dropped or left at their defaults.
        Gson gson = new Gson();
        link.parent_side.progress.model.ProgressParentVideoListModel.ProgressVideoItem commentVideo = gson.fromJson(
                gson.toJson(progressVideoItem), link.parent_side.progress.model.ProgressParentVideoListModel.ProgressVideoItem.class);
        Intent intent = new Intent(context, ProgressParentVideoCommentActivity.class);
        // The tab goes under "pos" and the converted video under "photo". The result comes back to
        // the hosting activity with request code 180.
        intent.putExtra("prCh", commentChild).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", commentVideo);
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {
        public TextView txtCurrAge;
        JCVideoPlayerStandard jcVideoPlayerStandard;
        public TextView txtDuration;


        // Meta
        public TextView txtCurrAgeValue;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public TextView txtDate;
        public Button button;
        public ImageView frameDots;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            //video
            this.jcVideoPlayerStandard = view.findViewById(R.id.custom_videoplayer_standard);
            //age
            this.txtCurrAge = view.findViewById(R.id.txtCurrAge);
            this.txtDuration = view.findViewById(R.id.txtDurationValue);

            // Meta
            this.txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            this.txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            this.txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            this.txtDate = view.findViewById(R.id.txtDateValue);
            this.button = view.findViewById(R.id.button);
            this.frameDots = view.findViewById(R.id.frameDots);
            // The dots frame of this layout is hidden for every row of this type.
            frameDots.setVisibility(View.GONE);
        }
    }

    private void initVideoView(JCVideoPlayerStandard myVideoView, String media, String imageUrl) {
        // The player gets only the media URL, with an empty title.
        myVideoView.setUp(media, "");
        if (imageUrl != null) {
            PicassoTrustAll.loadImageVideo(imageUrl + "?ctxfcghjdthm", myVideoView.ivThumb);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Takes all spans of the grid, so each video fills a whole row.
        return spanCount;
    }
}
