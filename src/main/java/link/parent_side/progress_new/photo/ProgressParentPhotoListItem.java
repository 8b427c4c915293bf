/*
 * One progress photo shown as a full-width row in a FlexibleAdapter, with its date, the child's
 * age when it was taken and the child's current age. The fragment sets the fields after
 * construction. The constructor reads the screen width from the host activity so the photo can be
 * sized square. A tap on the photo opens a viewer over the shared URL list at the row's position.
 * A tap on the button opens the comment activity and waits for a result with request code 180.
 */
package link.parent_side.progress_new.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChild;
import link.general.ui.DynamicImageViewWidth;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

import org.apache.http.util.TextUtils;

public class ProgressParentPhotoListItem extends AbstractItem<ProgressParentPhotoListItem.ViewHolder> {

    private String id;
    private String task;
    private String typeOf;
    private String tab;
    private String eyo;
    private Activity context;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private BaseChild child;
    /**
     * Each row creates and keeps its own dialog helper.
     */
    DialogPhoto dialogPhoto;
    List<String> imgUrls;
    /**
     * The width in pixels comes from the host activity and is used for both sides of the photo.
     */
    private int width;


    /**
     * The context must be an ActivityNavigateMoxy, or the cast below throws ClassCastException.
     */
    public ProgressParentPhotoListItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);

        width = ((ActivityNavigateMoxy) context).getWidth();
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

    public BaseChild getChild() {
        return child;
    }

    public void setChild(BaseChild child) {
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

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The child must be set before the holder is created, because its first name is read here.
        return new ViewHolder(view, adapter, width, child.getFirstName());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " +position);
        // Both labels are formatted with the child's first name, which needs the child's string
        // resources to accept one argument.
        holder.txtPhotoTakenAge.setText(context.getString(R.string.ps_photographs_view_edittext_agePhotoTaken_android, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.ps_photographs_view_edittext_currentAge_android, getChild().getFirstName()));
        // The row uses the resized image, while the grid cell uses the thumb variant.
        PicassoTrustAll.loadImageWithoutResize(image.path.resized + image.image, holder.photoItem);
        // The age holds months between the child's birth and the photo date. It stays 0 when the
        // photo has no date.
        int age = 0;
        holder.button.setOnClickListener((v) -> {
            startCommentsActivity(getImage());
        });
        // A null or empty datetime clears the date text, because the holder may be showing another
        // row's date.
        if (getImage().datetime == null || TextUtils.isEmpty(getImage().datetime)) {
            age = 0;
            holder.txtDate.setText("");
        } else {
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(getImage().datetime)).getCurrentDateFormat());
            // The month difference comes back as a string and is parsed here. It can be negative
            // when the photo date is before the birth date.
            age = Integer.parseInt(DateUtils.getDiffInMonths(DateUtils.getRightDate(getChild().getBirth()), DateUtils.getRightDate(getImage().datetime)));
        }

        // The row's adapter position becomes the viewer's starting index into imgUrls.
        holder.photoItem.setOnClickListener( v -> {
                LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
                dialogPhoto.showDialogPhoto(context, position, imgUrls);
        });

        // The current age depends only on the child, so every row shows the same value.
        holder.txtCurrAgeValue.setText(child.getAgeFormatted(context));
        // Negative ages are clamped: -2 gives "0" and the month suffix, and 5 gives "5" and the
        // month suffix.
        age = age >= 0 ? age : 0;
        holder.txtPhotoTakenAgeValue.setText(age + context.getString(R.string.gallery_month));
    }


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
        return R.layout.gallery_media_parent_photo_list_item;
    }

    /**
     * Returning the full span count keeps one row per line, even if the layout manager uses more
     * than one span.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {

        public DynamicImageViewWidth photoItem;
        public ImageView frameDots;
        public TextView txtCurrAge;
        public TextView txtCurrAgeValue;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public TextView txtDate;
        public Button button;


        /**
         * The size and the name are passed once at creation, so a later change in the activity's
         * width does not affect holders that already exist.
         */
        ViewHolder(View view, FlexibleAdapter adapter, int width, String name) {
            super(view, adapter, true);
            photoItem = view.findViewById(R.id.photoItem);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = view.findViewById(R.id.txtDate);
            button = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);

            // The dots frame in the shared layout is never shown for these rows.
            frameDots.setVisibility(View.GONE);

            // square photo sized to the activity's width
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoItem.getLayoutParams();
            // These values are written into the view's existing params object and take effect on
            // its next layout pass.
            lp.height = width;
            lp.width = width;
        }
    }
}
