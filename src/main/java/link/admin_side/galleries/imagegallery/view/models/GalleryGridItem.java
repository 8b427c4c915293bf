/*
 * Grid cell for a FlexibleAdapter gallery. Each item holds one photo, either an Images.Image or an
 * ImageSteps.ImgStepItem, and the caller fills the item through its setters before the adapter
 * binds it. Binding loads the photo's thumbnail with PicassoTrustAll. It also wires a tap that
 * opens GalleryPhotoCommentsActivity with the child, photo, year, month, id and task as extras.
 * Drag, hide and select are switched off when the item is constructed.
 */
package link.admin_side.galleries.imagegallery.view.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class GalleryGridItem extends AbstractItem<GalleryGridItem.ViewHolder> {


    /**
     * Holds either an Images.Image or an ImageSteps.ImgStepItem. Binding and the comments launch
     * branch on which one it is, and anything that is not an Images.Image is treated as an
     * ImgStepItem.
     */
    private Object image;
    /**
     * Set only through setId, separately from the value passed to super; getId and hashCode read
     * this field.
     */
    private String id;
    private String task;
    /**
     * Activity used to build the Intent and to receive the result of startActivityForResult.
     */
    private Activity context;
    private String year;
    private String month;
    private BaseChild child;

    public GalleryGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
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
    public int hashCode() {
        // Needs setId to have stored a decimal integer string first; a null or non-numeric id
        // makes parseInt throw NumberFormatException.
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
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        // For Images.Image photos, getImage() is the file name, with getImagename() used instead
        // when it is null; the name is appended to the thumb base path.
        if (image instanceof Images.Image) {

            LogApp.debug("GalleryImages", " Photo " + ((Images.Image) image).getPath().thumb + ((Images.Image) image).getImage());
            if (((Images.Image) image).getImage() != null)
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((Images.Image) image).getPath().thumb + ((Images.Image) image).getImage(), holder.imageView);
            else
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((Images.Image) image).getPath().thumb + ((Images.Image) image).getImagename(), holder.imageView);
        } else {
            // Any other image is cast to ImgStepItem, so an object of a third type throws
            // ClassCastException here.
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((ImageSteps.ImgStepItem) image).getPath().thumb + ((ImageSteps.ImgStepItem) image).imagename, holder.imageView);
        }

        // getImage() is read when the tap happens, so a later setImage changes which photo is
        // opened.
        holder.imageView.setOnClickListener(view -> startCommentsActivity(getImage()));
    }

    public void startCommentsActivity(Object image) {
        Intent intent = new Intent(context, GalleryPhotoCommentsActivity.class);

        // Image photos go under the extra key image and step photos under imagestep; the other
        // five extras are the same in both branches.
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
        // The comments screen's result comes back to this activity's onActivityResult with request
        // code 180.
        context.startActivityForResult(intent, 180);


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
        // Each item fills exactly one column of the grid.
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object image) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }

}
