/*
 * Renders one diary entry in a sectioned FlexibleAdapter list, either an accident or a medication.
 * bindViewHolder uses the accident layout when accidentsElement is set: a title with the type and
 * one large image that opens a photo dialog. Otherwise it uses the medication layout: an icon, the
 * time of the latest dose and a dose count. A tap on flFirst packs the entry's ids into a
 * PushModel and opens the accident or medication screen. The constructor puts the accident image
 * in imgUrls, so setBigImage and the photo dialog show the same picture. If both elements are
 * null, the bind only clears the content view's click listener.
 */
package link.parent_side.diary.models;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.push.PushModel;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.data.DiaryAccidentsElement;
import link.parent_side.diary.data.DiaryMedicationsElement;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDiaryMedicalItem extends AbstractItem<ParentDiaryMedicalItem.ParentDiaryMedicalViewHolder>
        implements ISectionable<ParentDiaryMedicalItem.ParentDiaryMedicalViewHolder, IHeader> {

    /**
     * Both flags are stored as given and logged in the constructor.
     */
    boolean isFirst;
    public boolean isLast;
    public View trickView;

    private String date;
    IHeader header;

    DiaryAccidentsElement accidentsElement;
    DiaryMedicationsElement medicationsElement;

    /**
     * One dialog instance per item; each tap on the large image reuses it.
     */
    DialogPhoto dialogPhoto;
    /**
     * Holds at most one URL, the accident image, which the dialog opens at index 0. It stays empty
     * for medication entries.
     */
    List<String> imgUrls;

    /**
     * When both elements are passed, bindViewHolder checks accidentsElement first, so the accident
     * layout is the one shown.
     */
    public ParentDiaryMedicalItem(@Nullable String id, boolean isFirst, boolean isLast,
                                  DiaryAccidentsElement accidentsElement,
                                  DiaryMedicationsElement medicationsElement) {
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.accidentsElement = accidentsElement;
        this.medicationsElement = medicationsElement;
        this.dialogPhoto = new DialogPhoto();
        imgUrls = new ArrayList<>();
        LogApp.debug("ParentHome", "ParentDiaryMedicalItem " + isFirst + " / " + isLast);
        if (accidentsElement != null) {
            imgUrls.add(accidentsElement.getImage());
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public ParentDiaryMedicalViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentDiaryMedicalViewHolder(view, adapter);
    }

    @SuppressLint({"SetTextI18n", "Range"})
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentDiaryMedicalViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // Drops any listener a recycled content view still carries, so only flFirst and the large
        // image react to taps.
        holder.getContentView().setOnClickListener(null);
        // Visibilities are set in both branches because a holder last used for a medication may
        // now show an accident, and the reverse.
        if (accidentsElement != null) {
            holder.llImages.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.GONE);
            holder.tvDesc.setVisibility(View.GONE);
            // Underscores become spaces before each word is capitalised, so "minor_head_injury"
            // reads "Minor Head Injury". The type must not be null.
            holder.tvTitle.setText(accidentsElement.getTitle() + " - " + WordUtils.capitalizeFully(accidentsElement.getType().replace("_", " ")));
            // Replaces any image views left in llImages by an earlier bind with a new one.
            setBigImage(context, holder, accidentsElement.getImage());
            holder.ivIcon.setImageResource(R.drawable.ic_accident);
            // Only the accident id and the child id are set; unlike the medication tap, no type is
            // put on the PushModel.
            holder.flFirst.setOnClickListener(v -> {
                PushModel pushModel = new PushModel();
                PushModel.PushModelItem pushItem = new PushModel.PushModelItem();
                pushItem.setAccident_id(accidentsElement.getId());
                pushItem.setChildId(accidentsElement.getChildId());
                pushModel.setOption(pushItem);
                Intent intent = new Intent(context, MedicalParentInjuryActivity.class);
                intent.putExtra("babysPushOption", pushModel);
                context.startActivity(intent);
            });
        } else if (medicationsElement != null) {
            holder.llImages.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(medicationsElement.getTitle());

            // A built-in icon matching the image value is used when one exists; otherwise the
            // value is loaded as an image URL into ivIcon.
            Drawable drawable = ImageUtils.getDefaultIconDrawable(holder.getContentView(), medicationsElement.getImage());
            if (drawable != null) {
                holder.ivIcon.setImageDrawable(drawable);
            } else {
                PicassoTrustAll.loadImage(medicationsElement.getImage(), holder.ivIcon);
            }

            // Dose details need relationships, a doses list and at least one dose. Any of these
            // being missing or empty shows the "none" text and hides the time.
            if (medicationsElement.getRelationships() != null && medicationsElement.getRelationships().getDoses() != null && medicationsElement.getRelationships().getDoses().size() > 0) {
                holder.tvDate.setVisibility(View.VISIBLE);
                // Time of the most recent dose
                Date date = DateUtils.getDateObjectFromISO(medicationsElement.getRelationships().getDoses().get(medicationsElement.getRelationships().getDoses().size() - 1).getDatetime());
                // The locale only sets the calendar's week rules; the time zone is still the
                // device default.
                Calendar cal1 = Calendar.getInstance(Locale.UK);
                cal1.setTime(date);
                DateFormat df1 = new DateFormat(cal1);
                holder.tvDate.setText(df1.getTime12hFormatted());
                int doses = medicationsElement.getRelationships().getDoses().size();
                // The plural form is chosen by the count, and the same count fills the text, so 3
                // doses picks the "other" form with 3 substituted.
                holder.tvDesc.setText(context.getResources().getQuantityString(R.plurals.parent_diary_medical_doses, doses, doses));
            } else {
                holder.tvDesc.setText(context.getString(R.string.parent_diary_medical_doses_none));
                holder.tvDate.setVisibility(View.GONE);
            }

            // Besides the medication id and the child id, the element's type is put on the
            // PushModel, and MedicalParentShortActivity reads all three from the "babysPushOption"
            // extra.
            holder.flFirst.setOnClickListener(v -> {
                PushModel pushModel = new PushModel();
                PushModel.PushModelItem pushItem = new PushModel.PushModelItem();
                pushItem.setMedical_id(medicationsElement.getId());
                pushItem.setChildId(medicationsElement.getChildId());
                pushModel.setOption(pushItem);
                pushModel.setType(medicationsElement.getType());
                Intent intent = new Intent(context, MedicalParentShortActivity.class);
                intent.putExtra("babysPushOption", pushModel);
                context.startActivity(intent);
            });
        }
    }

    /**
     * Clears llImages first, so repeated binds on a recycled holder leave exactly one image view.
     * It inflates a single-image layout at full width with a top margin from
     * R.dimen.figma_margin_10.
     */
    private void setBigImage(Context context, ParentDiaryMedicalViewHolder holder, String url) {
        holder.llImages.removeAllViews();
        @SuppressLint("InflateParams")
        View childView = View.inflate(holder.getContentView().getContext(), R.layout.layout_image_1_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.figma_margin_10);
        holder.llImages.addView(childView, params);

        ProgressBar progress1 = childView.findViewById(R.id.progress1);
        ImageView firstImage = childView.findViewById(R.id.firstImage);

        // The spinner is tinted with the theme text colour and hidden only when the image is
        // ready. After a failed load it stays visible.
        progress1.setVisibility(VISIBLE);
        progress1.getIndeterminateDrawable().setColorFilter(ImageUtils.getThemeColor(progress1, R.attr._Text_pole_text), PorterDuff.Mode.MULTIPLY);
        // The context is cast to Activity, so binding from a non-Activity context throws
        // ClassCastException.
        firstImage.setOnClickListener(getListenerPhotos((Activity) context));
        PicassoTrustAll.loadImageWithListener(url, firstImage, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogApp.debug("loadImage", "onLoadFailed ");
                // Returning false in both callbacks lets Glide go on and set the result, or its
                // error handling, on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress1.setVisibility(GONE);
                return false;
            }
        });
    }

    private View.OnClickListener getListenerPhotos(Activity activity) {
        // The dialog always opens at the first entry of imgUrls, which holds only the accident
        // image.
        return v -> dialogPhoto.showDialogPhoto(activity, 0, imgUrls);
    }

    @Override
    public String getBubbleText(int position) {
        // The same text is returned for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_medical_item;
    }

    /**
     * Looks up the views once per holder; bindViewHolder decides which of them are visible for an
     * accident or a medication.
     */
    final static class ParentDiaryMedicalViewHolder extends FeedViewHolder {

        LinearLayout llImages;
        TextView tvTitle, tvDesc, tvDate;
        ImageView ivIcon;
        TextView flFirst;

        ParentDiaryMedicalViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            llImages = view.findViewById(R.id.llImages);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            flFirst = view.findViewById(R.id.flFirst);
        }
    }
}
