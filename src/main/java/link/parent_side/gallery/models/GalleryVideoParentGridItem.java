/*
 * A grid cell for one parent-side gallery video that loads the video's thumbnail and opens that
 * video's comment screen when tapped. The creator sets the video, child, year, month, id and task
 * through the setters before binding. startCommentsActivity passes all of them as extras, so any
 * field left unset travels as null.
 */
package link.parent_side.gallery.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.video.GalleryVideoParentCommentActivity;

public class GalleryVideoParentGridItem extends AbstractItem<GalleryVideoParentGridItem.ViewHolder> {

    private Activity context;
    private String id;
    private VideoItemsInfoParent.VideoItemPar video;
    private GalleriesPhotoItems.ParentPhotoItem child;
    private String month;
    private String year;
    private String task;

    public GalleryVideoParentGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        // The cell stays fixed in place: no dragging, hiding or selection.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setVideo(VideoItemsInfoParent.VideoItemPar video) {
        this.video = video;
    }

    public void setChild(GalleriesPhotoItems.ParentPhotoItem child) {
        this.child = child;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * The id is parsed as a decimal int, so it must be set to a string of digits before the item
     * is hashed; for example, id 42 gives hash 42.
     */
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

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Each cell takes one column, whatever the span count.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The URL is the thumbnail folder, then the image file name, then a fixed query string, so
        // video must be set before binding.
        PicassoTrustAll.loadImageVideo(video.path.thumb + video.image + "?ctxfcghjdthm", holder.imageView);
        holder.imageView.setOnClickListener(v -> startCommentsActivity());
    }

    public void startCommentsActivity() {
        Intent intent = new Intent(context, GalleryVideoParentCommentActivity.class);
        intent.putExtra("video", video)
                .putExtra("child", child)
                .putExtra("year", year)
                .putExtra("month", month)
                .putExtra("id", id)
                .putExtra("task", task);
        // The screen is started for a result, so the outcome returns to the activity given to the
        // constructor under request code 180.
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
