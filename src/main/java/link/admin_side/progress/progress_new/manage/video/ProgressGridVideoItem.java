/*
 * Shows one video as a single-column grid cell in a FlexibleAdapter list. The adapter inflates
 * gallery_media_grid_item_temp, createViewHolder finds the thumbnail ImageView, and bindViewHolder
 * fills it from the VideoItem. Tapping the thumbnail opens VideoCommentViewActivity for that video
 * and the child given to setChild, so setVideoItem and setChild must be called before the cell is
 * bound or tapped.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.comment.VideoCommentViewActivity;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class ProgressGridVideoItem extends AbstractItem<ProgressGridVideoItem.ViewHolder> {

    private String id;

    private Activity context;
    private VideoItem videoItem;

    private BaseChild child;

    public ProgressGridVideoItem(String id, Activity context) {
        super(id);
        this.context = context;

        // Cells are fixed in the list: they cannot be dragged or selected, and they start visible.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    public BaseChild getChild() {
        return child;
    }


    public void setChild(BaseChild child) {
        this.child = child;
    }

    @Override
    public int hashCode() {
        // The hash is the numeric value of id, which only setId assigns (the constructor hands its
        // id to super, not to this field), so id must hold a decimal integer string or
        // Integer.parseInt throws.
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
    public ProgressGridVideoItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressGridVideoItem.ViewHolder(view, adapter, getVideoItem());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressGridVideoItem.ViewHolder holder, int position, List payloads) {
        // The URL joins the thumb directory path, the screenshot file name and a fixed query
        // string; videoItem must already be set or this throws NullPointerException.
        PicassoTrustAll.loadImageVideo(videoItem.path.thumb + videoItem.screenshot + "?ctxfcghjdthm", holder.imageView);
        // The listener is attached again on each bind, so a recycled holder opens the video of
        // whichever item is bound to it now.
        holder.imageView.setOnClickListener(v -> startCommentsActivity(getVideoItem()));
    }

    public void startCommentsActivity(VideoItem videoItem) {
        Intent intentComments = new Intent(context, VideoCommentViewActivity.class);
        intentComments.putExtra("child", child).putExtra("video", videoItem)
                .putExtra("task", "newprogress");
        // The hosting Activity gets the outcome in onActivityResult under request code 180, and
        // the "newprogress" task extra goes to the comments screen.
        context.startActivityForResult(intentComments, 180);
    }


    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }


    /**
     * Holds the thumbnail that opens the video comments.
     */
    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object item) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }


    @Override
    public int getSpanSize(int spanCount, int position) {
        // Each grid cell takes exactly one column, whatever the span count.
        return 1;
    }

}
