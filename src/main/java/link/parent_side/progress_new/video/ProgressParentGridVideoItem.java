/*
 * Shows one video of the newer progress model as a single grid cell. bindViewHolder loads its
 * thumbnail and makes a tap open ProgressParentVideoCommentActivity. ProgressParentVideoGrid
 * creates each item, calls setId with the same id and then sets the video, child, typeOf, tab and
 * eyo before the adapter binds it. startCommentsActivity rebuilds the BaseChild and the new video
 * in the legacy model classes before putting them into the intent. The hosting activity receives
 * the screen's result under request code 180.
 */
package link.parent_side.progress_new.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.general.models.BaseChild;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.video.ProgressParentVideoCommentActivity;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

/**
 * Grid cell of one progress video: its thumbnail, which opens the video with its comments.
 */
public class ProgressParentGridVideoItem extends AbstractItem<ProgressParentGridVideoItem.ViewHolder> {

    /**
     * Kept separately from the superclass's id. Only setId writes it, so it is null until then,
     * and both hashCode and getId depend on it.
     */
    private String id;
    private String typeOf;
    private String tab;
    private String eyo;
    private Activity context;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    private BaseChild child;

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

    public void setChild(BaseChild child) {
        this.child = child;
    }

    @Override
    public int hashCode() {
        // Requires a decimal integer id from setId: "17" gives 17, while a null or non-numeric id
        // throws NumberFormatException.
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
        // setVideoItem must be called first. The URL joins the video's base path, its image name
        // and a fixed query suffix.
        PicassoTrustAll.loadImageVideo(videoItem.path.path + videoItem.image + "?ctxfcghjdthm", holder.imageView);
        holder.imageView.setOnClickListener(v -> startCommentsActivity(videoItem));
    }

    /**
     * The comments screen reads the child and the video in the legacy progress models, so both are
     * handed over in that form (the video's fields carry the same names).
     */
    public void startCommentsActivity(ProgressParentVideoListModel.ProgressVideoItem progressVideoItem) {
        // Only the fields set below are filled; id and hasparentobs of the legacy child remain
        // null. child must have been set, or this throws NullPointerException.
        ProgressChildItem.ProgressChildItemInner commentChild = new ProgressChildItem.ProgressChildItemInner();
        commentChild.chid = String.valueOf(child.getId());
        commentChild.first_name = child.getFirstName();
        commentChild.last_name = child.getLastName();
        commentChild.child_image = child.getImage();
        commentChild.birth = DateUtils.getRightDate(child.getBirth());
        commentChild.age = String.valueOf(child.getAgeInMonths());
        commentChild.title = child.getRoomTitle();
        // Gson serializes the new video to JSON and reads it back as the legacy class, so fields
        // are copied by matching JSON name. Fields only the new class has are dropped, and fields
        // only the legacy class has keep their defaults.
        Gson gson = new Gson();
        link.parent_side.progress.model.ProgressParentVideoListModel.ProgressVideoItem commentVideo = gson.fromJson(
                gson.toJson(progressVideoItem), link.parent_side.progress.model.ProgressParentVideoListModel.ProgressVideoItem.class);
        Intent intent = new Intent(context, ProgressParentVideoCommentActivity.class);
        intent.putExtra("prCh", commentChild).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", commentVideo);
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
