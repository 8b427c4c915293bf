/*
 * Shows a grid of gallery thumbnails, each with a checkbox, and keeps a shared counter label in
 * step with how many entries in the list are selected. Selection lives in each CustomGallery's
 * isSeleted flag, so it survives view recycling. Every checkbox change recounts the whole list,
 * checks the count against limit and rewrites the label's text and click listener. The photo and
 * isReceipt flags choose between photo, receipt and video wording.
 */
package link.general.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.babysdays.R;
import link.general.utils.ToastUtilsKt;

public class ImageQuickSelectAdapter extends RecyclerView.Adapter<ImageQuickSelectAdapter.ImageViewHolder> {
    public List<CustomGallery> strings;
    public Context context;
    TextView textView;
    boolean photo;
    View.OnClickListener clickListenerGallery;
    View.OnClickListener clickListenerSelector;

    private boolean isReceipt = false;
    /**
     * Maximum number of checked items. At the default of 0, any check is undone at once and the
     * limit toast is shown, so setLimit must be called before a selection can stay checked.
     */
    private int limit = 0;

    public ImageQuickSelectAdapter(Context context, List<CustomGallery> strings) {
        this.strings = strings;
        this.context = context;
    }

    /**
     * Photos and Videos
     */
    public ImageQuickSelectAdapter(Context context, List<CustomGallery> assestPath, TextView textView, boolean photo, View.OnClickListener clickListenerGallery, View.OnClickListener clickListenerSelector) {
        this.strings = assestPath;
        this.context = context;
        this.textView = textView;
        this.photo = photo;
        this.clickListenerGallery = clickListenerGallery;
        this.clickListenerSelector = clickListenerSelector;
    }

    /**
     * Receipts
     */
    public ImageQuickSelectAdapter(Context context, List<CustomGallery> assestPath, TextView textView, View.OnClickListener clickListenerGallery, View.OnClickListener clickListenerSelector, boolean isReceipt) {
        // Delegates with photo set to false, so receipts take the non-photo branches, where
        // isReceipt picks receipt strings over video ones.
        this(context, assestPath, textView, false, clickListenerGallery, clickListenerSelector);
        this.isReceipt = isReceipt;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_pick_item, parent, false);
        return new ImageViewHolder(view, strings);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        CustomGallery singleString = strings.get(position);

        // The old listener is removed first so that setChecked below does not run a listener
        // captured for the item this recycled holder showed before.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(singleString.isSeleted);
        holder.checkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            singleString.isSeleted = isChecked;
            // Counts over the whole list, not just the visible rows, so each tap costs one pass
            // over every item.
            int countCheckedItems = 0;
            for (int pos = 0; pos < strings.size(); pos++) {
                if (strings.get(pos).isSeleted)
                    countCheckedItems++;
            }
            // Example with limit 3: checking a third item gives a count of 3, the plural text and
            // the selector listener; checking a fourth gives 4, which goes to the else branch.
            if (countCheckedItems <= limit) {
                if (countCheckedItems > 0) {
                    // A single selected item uses the singular string; two or more use the plural
                    // one.
                    if (countCheckedItems == 1) {
                        if (photo)
                            textView.setText(context.getString(R.string.photographs_upload_countPhoto, String.valueOf(countCheckedItems)));
                        else {
                            if (isReceipt)
                                textView.setText(context.getString(R.string.monthlyExpensesEdit_countReceipt_android, String.valueOf(countCheckedItems)));
                            else textView.setText(context.getString(R.string.videos_upload_countVideo, String.valueOf(countCheckedItems)));
                        }
                    } else {
                        if (photo)
                            textView.setText(context.getString(R.string.photographs_upload_countPhotos, String.valueOf(countCheckedItems)));
                        else {
                            if (isReceipt)
                                textView.setText(context.getString(R.string.monthlyExpensesEdit_countReceipts_android, String.valueOf(countCheckedItems)));
                            else textView.setText(context.getString(R.string.videos_upload_countVideos, String.valueOf(countCheckedItems)));
                        }
                    }
                    textView.setOnClickListener(clickListenerSelector);
                } else if (countCheckedItems == 0) {
                    if (photo) {
                        textView.setText(context.getString(R.string.gallery_upload_select_item2));
                    } else {
                        if (isReceipt)
                            textView.setText(context.getString(R.string.monthlyExpensesEdit_dialog_receiptFromLib));
                        else
                            textView.setText(context.getString(R.string.gallery_video_view_take_library));
                    }
                    textView.setOnClickListener(clickListenerGallery);
                }
            } else {
                // setChecked(false) fires this same listener again with isChecked false, which
                // recounts back to the limit and rewrites the label for that count; the toast is
                // shown afterwards.
                singleString.isSeleted = false;
                holder.checkbox.setChecked(false);
                // context must be an Activity here, or the cast throws.
                ToastUtilsKt.showErrorToast(((Activity) context), context.getString(R.string.photoLimit, String.valueOf(limit)));
            }
        });

        // Thumbnails are center-cropped and not animated, and DiskCacheStrategy.ALL caches both
        // the source data and the transformed result on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(singleString.sdcardPath)
                .into(holder.thumb);

        holder.thumb.setOnClickListener(view -> {
            // Tapping the image toggles the checkbox through performClick, which runs the same
            // change listener.
            holder.checkbox.performClick();
        });
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        CheckBox checkbox;

        ImageViewHolder(View itemView, List<CustomGallery> strings) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.imageBetter);
            this.checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
