/*
 * Shows one progress video as a single grid cell. setId and the setters for the video, child,
 * typeOf, tab and eyo must run before the adapter calls createViewHolder and bindViewHolder.
 * Binding loads the thumbnail into the cell's image and makes a tap call startCommentsActivity.
 * The child and the three strings are never displayed; they only travel as intent extras to
 * ProgressParentVideoCommentActivity, whose result reaches the hosting activity under request code
 * 180.
 */
package link.parent_side.progress.video;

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
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentVideoListModel;

/**
 * Grid cell of one progress video: its thumbnail, which opens the video with its comments.
 */
public class ProgressParentGridVideoItem extends AbstractItem<ProgressParentGridVideoItem.ViewHolder> {

    /**
     * This is the item's own copy of the id. The constructor passes id only to the superclass, so
     * this field stays null until setId is called, and both hashCode and getId read it.
     */
    private String id;
    private String typeOf;
    private String tab;
    private String eyo;
    private Activity context;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    private ProgressChildItem.ProgressChildItemInner child;

    public ProgressParentGridVideoItem(String id, Activity context) {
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

    public void setChild(ProgressChildItem.ProgressChildItemInner child) {
        this.child = child;
    }

    @Override
    public int hashCode() {
        // Parses the id as a decimal int, so a numeric id must be set through setId first. For
        // example, "42" hashes to 42, while a null or non-numeric id throws NumberFormatException.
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

    public void setVideoItem(ProgressParentVideoListModel.ProgressVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // setVideoItem must be called before binding. The URL joins the path object's base, the
        // image name and a fixed query suffix.
        PicassoTrustAll.loadImageVideo(videoItem.path.path + videoItem.image + "?ctxfcghjdthm", holder.imageView);
        holder.imageView.setOnClickListener(v -> startCommentsActivity(videoItem));
    }

    public void startCommentsActivity(ProgressParentVideoListModel.ProgressVideoItem progressVideoItem) {
        Intent intent = new Intent(context, ProgressParentVideoCommentActivity.class);
        // The tab goes under the key "pos" and the video under "photo". Any field whose setter was
        // never called is sent as a null extra.
        intent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", progressVideoItem);
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ProgressParentGridVideoItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
