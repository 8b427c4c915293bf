/*
 * Shows one video as a grid cell in a FlexibleAdapter list and opens the video's comment screen
 * when the thumbnail is tapped. Callers fill in the video, child, year, month and task through the
 * setters before the adapter binds the item, because bindViewHolder reads videoItem directly. A
 * tap packs those same fields into an Intent and starts VideoCommentViewActivity for a result, so
 * the hosting Activity gets the answer in onActivityResult under request code 180.
 */
package link.admin_side.galleries.videogallery.view.models;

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
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class GalleryGridItem extends AbstractItem<GalleryGridItem.ViewHolder> {

    private Activity context;
    private VideoItem videoItem;
    /**
     * The constructor passes its id to the superclass and does not assign this field, so getId,
     * setId and hashCode see null here until setId is called.
     */
    private String id, task, year, month;
    private BaseChild child;


    public GalleryGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        // The cell is fixed in place: it cannot be dragged or selected, and it is visible from the
        // start.
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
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
    public int hashCode() {
        // Parses the id as a decimal integer, so the id must be numeric; for example "42" hashes
        // to 42, while a non-numeric or null id throws NumberFormatException.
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

    public VideoItem getImage() {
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
        return R.layout.gallery_media_grid_item_temp;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // A span of 1 makes each video take one column, so a grid with spanCount 3 shows three
        // thumbnails per row.
        return 1;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        LogApp.debug("VideoRefactor", " bindViewHolder "+videoItem.path.thumb+videoItem.screenshot + "?ctxfcghjdthm");

        // The thumbnail URL is the thumb base path, then the screenshot file name, then the same
        // fixed query suffix that the debug log above prints.
        PicassoTrustAll.
                loadImageVideo(videoItem.path.thumb + videoItem.screenshot + "?ctxfcghjdthm", holder.imageView);

        // The listener is set again on every bind, so a recycled holder always opens the comments
        // for the item bound to it now.
        holder.imageView.setOnClickListener((v) -> {
            startCommentsActivity();
        });
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object item) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }

    }


    public void startCommentsActivity() {
        Intent intent = new Intent(context, VideoCommentViewActivity.class);
        intent.putExtra("video", videoItem).
                putExtra("child", child).
                putExtra("year", year).
                putExtra("month", month).
                putExtra("id", id).
                putExtra("task", task);

        // Both item classes in this package use request code 180 for the comment screen.
        context.startActivityForResult(intent, 180);
    }


    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }
}
