/*
 * Binds one progress photo into a list row that shows the photo, its date, the child's current age
 * and the child's age when the photo was taken. The fragment that builds the row fills it through
 * the setters before the adapter binds it, and bindViewHolder then reads the child, the image and
 * the shared imgUrls list. Tapping the photo opens a DialogPhoto viewer at the row's position.
 * Tapping the button starts ProgressParentViewCommentActivity with the row's context values. Each
 * row spans the full width of its grid.
 */
package link.parent_side.progress.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.ui.DynamicImageViewWidth;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

import org.apache.http.util.TextUtils;

public class ProgressParentPhotoListItem extends AbstractItem<ProgressParentPhotoListItem.ViewHolder> {
    DialogPhoto dialogPhoto;
    private String id;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private Activity context;
    private String task;
    private ProgressChildItem.ProgressChildItemInner child;
    private String typeOf;
    private String tab;
    private String eyo;
    List<String> imgUrls;

    /**
     * The id goes to the base item but getId returns only the local field, so setId must also be
     * called. Dragging, hiding and selection are turned off for every row.
     */
    public ProgressParentPhotoListItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
        dialogPhoto = new DialogPhoto();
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

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public ProgressChildItem.ProgressChildItemInner getChild() {
        return child;
    }

    public void setChild(ProgressChildItem.ProgressChildItemInner child) {
        this.child = child;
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

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    /* ViewHolder */
    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, final int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        // getChild() must be set before binding, and getStringAge must return a whole-number
        // string, or parseInt throws NumberFormatException.
        int currentAge = Integer.parseInt(DateUtils.getStringAge(getChild().birth));

        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirst_name()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirst_name()));

        // No image load is started when the path is null.
        if (image.path != null) {
            PicassoTrustAll.loadImageWithoutResize(image.path.resized + image.image, holder.photoItem);
        }


        holder.button.setOnClickListener(v -> startCommentsActivity(getImage()));


        // photoAge stays 0 when the photo has no date, so the taken-at age then equals the current
        // age.
        int photoAge = 0;
        if (getImage().datetime != null && !TextUtils.isEmpty(getImage().datetime)) {
            holder.txtDate.setText(DateUtils.getRightDate(getImage().datetime));
            // For a value such as "D T", only the text before the first space is passed to
            // getStringAge, which drops the time part.
            if (getImage().datetime.contains(" ")) {
                photoAge = Integer.parseInt(DateUtils.getStringAge(getImage().datetime.substring(0, getImage().datetime.indexOf(" "))));
            } else {
                photoAge = Integer.parseInt(DateUtils.getStringAge(getImage().datetime));
            }
        }

        // position is the adapter position, which the viewer uses as the start index into imgUrls.
        holder.photoItem.setOnClickListener(v -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            dialogPhoto.showDialogPhoto(context, position, imgUrls);
        });


        holder.txtCurrAgeValue.setText(currentAge + context.getString(R.string.gallery_month));
        // Subtracting the photo's age from the child's current age gives the child's age in the
        // photo; for example, current 20 and photo 6 give 14. A photo age above the current age
        // would give a negative value, which is clamped to 0.
        int photoAgeValue = currentAge - photoAge;
        if (photoAgeValue < 0) {
            photoAgeValue = 0;
        }
        holder.txtPhotoTakenAgeValue.setText(photoAgeValue + context.getString(R.string.gallery_month));


    }

    /**
     * Passes the child, typeOf, eyo and the chosen photo, with tab sent under the key "pos". The
     * host activity receives request code 180 in its result callback.
     */
    public void startCommentsActivity(ProgressParentPhotoList.ProgressPhotoItem pr) {
        Intent intent = new Intent(context, ProgressParentViewCommentActivity.class);
        intent.putExtra("prCh", child)
                .putExtra("typeOf", typeOf)
                .putExtra("pos", tab)
                .putExtra("eyo", eyo)
                .putExtra("photo", pr);
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_list_item;
    }

    /**
     * Returning spanCount makes each row fill every column of the grid.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {
        public DynamicImageViewWidth photoItem;
        public TextView txtCurrAge;
        public TextView txtCurrAgeValue;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public TextView txtDate;
        public FrameLayout frameDots;
        public Button button;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            photoItem = view.findViewById(R.id.photoItem);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = view.findViewById(R.id.txtDate);
            button = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
            // The dots frame from the shared layout is hidden in every row of this list.
            frameDots.setVisibility(View.GONE);

        }
    }
}
