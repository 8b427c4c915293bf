/*
 * Defines a FlexibleAdapter grid cell that shows one progress photo as a thumbnail. The fragment
 * creates each item and then sets its id, image, child and AOL object. bindViewHolder reads those
 * values to load the thumbnail and wire a click listener. A tap converts the photo into a
 * GalleryImage.ImageGallery with an Images.Path. It then starts the comments screen for a result
 * with the original photo, the child, the AOL object and the task name. Each cell takes a single
 * span.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.imagegallery.view.models.GalleryImage;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class ProgressPhotoGridItem extends AbstractItem<ProgressPhotoGridItem.ViewHolder> {

    private String id;
    private ProgressPhotoList.ProgressPhotoItem image;
    private Activity context;
    private BaseChild child;
    private AOLObject aolObject;

    /**
     * The id here goes only to the superclass. The id field read by getId and hashCode stays null
     * until setId is called, which the grid fragment does straight after construction.
     */
    public ProgressPhotoGridItem(String id,  Activity context) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
    }

    public BaseChild getChild() {
        return child;
    }

    public void setChild(BaseChild child) {
        this.child = child;
    }


    /**
     * The id must be a decimal integer string already set through setId. A null or non-numeric id
     * makes parseInt throw NumberFormatException.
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

    public ProgressPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }

// *************  View Holder *************

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getImage());
    }

    /**
     * The thumbnail URL is the thumb folder path followed by the image name. The listener is
     * replaced on each bind, so a recycled holder always opens the photo it currently shows.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        PicassoTrustAll.loadImageWithoutResize(getImage().imagepath.getThumb() + getImage().imagename, holder.imageView);
        holder.imageView.setOnClickListener(v -> startCommentsActivity(getImage()));
    }

    /**
     * Copies the progress photo's id, title, name, upload date and description into a gallery
     * model. The three path variants (path, thumb, resized) are copied into an Images.Path. The
     * comments screen receives both the original photo and this converted image.
     */
    public void startCommentsActivity(ProgressPhotoList.ProgressPhotoItem image){
    GalleryImage.ImageGallery img =  new GalleryImage.ImageGallery();
    img.setId(image.id);
    img.setTitle(image.title);
    img.setImagename(image.imagename);
    img.setDateuploaded(image.uploaddate);
    img.setImagedesc(image.imgdesc);

    Images.Path path = new Images.Path();
    path.path = image.imagepath.getPath();
    path.thumb = image.imagepath.getThumb();
    path.resized = image.imagepath.getResized();

    img.setPath(path);

        Intent intent = new Intent(context, GalleryPhotoCommentsActivity.class);
        intent
                .putExtra("child", child)
                .putExtra("progress_aol_object", aolObject)
                .putExtra("photo", image)
                .putExtra("task", "newprogress")
                .putExtra("image", img);

        // context is an Activity, so the result for request code 180 comes back to that Activity's
        // onActivityResult, not to the fragment.
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object object) {
            super(view, adapter, true);
            this.imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    /**
     * With the grid fragment's span count of 3, a span size of 1 gives each photo one third of a
     * row.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    public AOLObject getAolObject() {
        return aolObject;
    }

    public void setAolObject(AOLObject aolObject) {
        this.aolObject = aolObject;
    }
}
