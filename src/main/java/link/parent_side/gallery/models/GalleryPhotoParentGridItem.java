/*
 * Grid cell for one parent-side photo in a FlexibleAdapter list. The caller sets the photo, child,
 * year, month, task and id before binding. bindViewHolder loads the thumbnail into the cell and
 * wires a tap that opens the comments screen with those same values as extras. The cell is never
 * dragged, hidden or selected, and it occupies one grid column.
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
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems.ParentPhotoItem;
import link.parent_side.gallery.data.NewPhotoParentItems.NewPhotoParentItem;
import link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentActivity;

public class GalleryPhotoParentGridItem extends AbstractItem<GalleryPhotoParentGridItem.ViewHolder> {

    private Activity context;
    private String id;
    private String year;
    private String month;
    private NewPhotoParentItem image;
    private ParentPhotoItem child;
    private String task;

    public GalleryPhotoParentGridItem(String id, Activity context) {
        super(id);
        this.context = context;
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

    public ParentPhotoItem getChild() {
        return child;
    }

    public void setChild(ParentPhotoItem child) {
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
        // The hash is the integer value of the id given to setId; a null or non-numeric id makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(this.id);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public NewPhotoParentItem getImage() {
        return image;
    }

    public void setImage(NewPhotoParentItem image) {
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
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {

        // The URL is the thumb base plus imagename, falling back to image when imagename is empty,
        // so image and its path must be set before binding.
        if(!TextUtils.isEmpty(image.imagename)) {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.path.thumb + image.imagename, holder.imageView);
        } else {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.path.thumb + image.image, holder.imageView);
        }

        // The listener is set on each bind, replacing the one left by the item that last used this
        // recycled holder.
        holder.imageView.setOnClickListener(v -> startCommentsActivity(getImage()));
    }

    /**
     * Starts the comments screen for a result under request code 180, so the hosting Activity's
     * onActivityResult receives the outcome with that code; the photo and child travel as
     * Serializable extras.
     */
    public void startCommentsActivity(NewPhotoParentItem image) {
        Intent i = new Intent(context, GalleryPhotoParentCommentActivity.class);
        i.putExtra("child", this.child)
                .putExtra("image", image)
                .putExtra("year", this.year)
                .putExtra("month", this.month)
                .putExtra("id", this.id)
                .putExtra("task", this.task);
        context.startActivityForResult(i, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // One column per cell, unlike the list row and header, which take the whole row.
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        /**
         * Only the image view is looked up here; the photo is drawn later in bindViewHolder.
         */
        ViewHolder(View view, FlexibleAdapter adapter, Object image) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
