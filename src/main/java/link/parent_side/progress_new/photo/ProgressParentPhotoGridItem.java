/*
 * One progress photo shown as a square-grid cell in a FlexibleAdapter. The fragment fills the id,
 * image, child and strings through setters after construction and before binding. bindViewHolder
 * loads the thumbnail. A tap on the image opens the comment activity with the child, the image and
 * the strings, and it waits for a result with request code 180.
 */
package link.parent_side.progress_new.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

public class ProgressParentPhotoGridItem extends AbstractItem<ProgressParentPhotoGridItem.ViewHolder> {

    private String id;
    private String typeOf;
    private String tab;
    private String eyo;
    private Activity context;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private BaseChild child;


    /**
     * The id goes to the superclass only, and the local id field stays null until setId runs.
     * Dragging, hiding and selection are all disabled.
     */
    public ProgressParentPhotoGridItem(String id, Activity context) {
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

    /**
     * The hash is the id parsed as an integer, so setId must have run with a numeric string. A
     * null or non-numeric id throws NumberFormatException.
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

    public ProgressParentPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressParentPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The thumbnail URL is the thumb base path joined to the file name. Both image and
        // image.path must be set before binding.
        PicassoTrustAll.loadImageWithoutResize(image.path.thumb + image.image, (holder.imageView));

        // The listener is set again on every bind, because a recycled holder would otherwise still
        // open the previous item's photo.
        holder.imageView.setOnClickListener((v) -> {
            startCommentsActivity(getImage());
        });
    }

    /**
     * The tab string is sent under the key "pos". startActivityForResult needs an Activity, so the
     * context is typed as Activity rather than Context.
     */
    public void startCommentsActivity(ProgressParentPhotoList.ProgressPhotoItem image) {
        Intent intent = new Intent(context, ProgressParentViewCommentActivity.class);
        intent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", image);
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

    /**
     * Each cell takes one span, whatever the span count: with 3 spans, three cells per row.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    /**
     * The holder looks up the image view once and then reuses it for every bind.
     */
    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object image) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
