/*
 * Full-width list row for one parent-side photo. It shows the resized photo, the child's current
 * age, the age at which the photo was taken, the formatted photo date, a comment button and, for
 * the parent task only, a menu. A tap on the photo opens DialogPhoto over the imgUrls list. The
 * comment button opens the comments screen with the item's child, year, month, id and task, and
 * the menu reports to the CardButtonsListener. Setters for image, child, imgUrls and the rest must
 * run before binding.
 */
package link.parent_side.gallery.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems.NewPhotoParentItem;
import link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentActivity;

public class GalleryPhotoParentListItem extends AbstractItem<GalleryPhotoParentListItem.ViewHolder> {

    int width;
    List<String> imgUrls;
    private Activity context;
    private String id;
    private String year;
    private String month;
    private NewPhotoParentItem image;
    private GalleriesPhotoItemsChanged.ParentPhotoItem child;
    private String task;
    /**
     * One dialog helper per row, reused for every tap on this row's photo.
     */
    DialogPhoto dialogPhoto;
    private CardButtonsListener<NewPhotoParentItem> listener;

    public GalleryPhotoParentListItem(String id, Activity context, CardButtonsListener<NewPhotoParentItem> listener) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
        dialogPhoto = new DialogPhoto();
        this.listener = listener;
        // The context must be an ActivityNavigateMoxy or this cast throws ClassCastException; its
        // width later becomes the photo view's layout height in the ViewHolder.
        width = ((ActivityNavigateMoxy)context).getWidth();
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public GalleriesPhotoItemsChanged.ParentPhotoItem getChild() {
        return child;
    }

    public void setChild(GalleriesPhotoItemsChanged.ParentPhotoItem child) {
        this.child = child;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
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
        return new ViewHolder(view, adapter, getImage(),getTask(),width);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {

        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        // getChild must return a child here, since the current age, the first name and both age
        // labels all read from it.
        int currentAge = getChild().getAgeInMonths();
        holder.txtPhotoTakenAge.setText(context.getString(R.string.ps_photographs_view_edittext_agePhotoTaken_android, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.ps_photographs_view_edittext_currentAge_android, getChild().getFirstName()));
        holder.dateHeader.setText(context.getString(R.string.ps_photographs_view_edittext_date));
        holder.btnComment.setText(context.getString(R.string.ps_photographs_view_button));

        // Same URL rule as the grid cell but with the resized base: resized plus imagename, or
        // resized plus image when imagename is empty.
        if(!TextUtils.isEmpty(image.imagename)) {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.path.resized + image.imagename, holder.photoItem);
        } else {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.path.resized + image.image, holder.photoItem);
        }

        holder.btnComment.setOnClickListener(v -> startCommentsActivity(getImage()));

        // Visibility is set in both branches because holders are recycled. Only a task equal to
        // parent, ignoring case, shows the menu, and its click passes the photo, null and this
        // position to the listener.
        if (!"parent".equalsIgnoreCase(task)) {
            holder.frameDots.setVisibility(View.GONE);
        } else {
            holder.frameDots.setVisibility(View.VISIBLE);
            holder.frameDots.setOnClickListener(v -> listener.onLACMenuClicked(image, null, position));
        }

        // Stays 0 when datetime is null or empty, which makes the taken age shown below equal to
        // the current age.
        int photoAge = 0;
        LogApp.debug("GalleryList", " RECYCLER date " + getImage().datetime);
        if (getImage().datetime != null && !android.text.TextUtils.isEmpty(getImage().datetime)) {
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(getImage().datetime)).getCurrentDateFormat());

            // Only the text before the first space goes to getStringAge, so a date followed by a
            // time is cut to the date part; the returned string must parse as an integer.
            if (getImage().datetime.contains(" ")) {
                String checkDate = getImage().datetime.substring(0, getImage().datetime.indexOf(" "));
                photoAge = Integer.parseInt(DateUtils.getStringAge(checkDate));
            } else {
                photoAge = Integer.parseInt(DateUtils.getStringAge(getImage().datetime));
            }

        }

        holder.photoItem.setOnClickListener(v -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            // Passes the bound position minus one as the photo index into imgUrls, so imgUrls must
            // list photos in row order with the first photo row at position 1.
            dialogPhoto.showDialogPhoto(context, position - 1, imgUrls);
        });

        holder.txtCurrAgeValue.setText(currentAge+context.getString(R.string.gallery_month));

        // The taken age is the current age minus the value from getStringAge, clamped at zero.
        // With a current age of 30 months and a value of 12, the row shows 18; a value of 35 gives
        // -5 and shows 0.
        photoAge = currentAge - photoAge;

        if (photoAge < 0){
            photoAge = 0;
        }

        holder.txtPhotoTakenAgeValue.setText(photoAge+context.getString(R.string.application_item_Months));
    }

    public void startCommentsActivity(NewPhotoParentItem image) {
        Intent i = new Intent(context, GalleryPhotoParentCommentActivity.class);
        i.putExtra("child", this.getChild())
                .putExtra("image", image)
                .putExtra("year", this.getYear())
                .putExtra("month", this.getMonth())
                .putExtra("id", this.getId())
                .putExtra("task", this.getTask());
        context.startActivityForResult(i, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_parent_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning spanCount makes each row take the whole width of the grid.
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {

        public final ImageView photoItem;
        public final TextView txtPhotoTakenAge;
        public final TextView txtPhotoTakenAgeValue;
        public final TextView txtCurrAge;
        public final TextView txtCurrAgeValue;
        final TextView dateHeader;
        public final TextView txtDate;
        final Button btnComment;
        public final AppCompatImageView frameDots;

        /**
         * The value passed as height comes from width in createViewHolder and is written to both
         * the photo's layout height and weight. The photo view's LayoutParams must be
         * LinearLayout.LayoutParams, or the cast throws.
         */
        ViewHolder(View view, FlexibleAdapter adapter, Object image, String task, int height) {
            super(view, adapter,true);
            photoItem = view.findViewById(R.id.photoItem);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            dateHeader = view.findViewById(R.id.date);
            txtDate = view.findViewById(R.id.txtDate);
            btnComment = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);

            // Hides the menu at creation for non-parent tasks; bindViewHolder sets it again on
            // every bind.
            if (!"parent".equalsIgnoreCase(task)) {
                frameDots.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoItem.getLayoutParams();
            params.height = height;
            params.weight = height;
            photoItem.setLayoutParams( params );
        }
    }
}
