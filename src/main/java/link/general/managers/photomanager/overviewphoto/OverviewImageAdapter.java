/*
 * Pager adapter that shows a list of image locations as zoomable gesture views inside a ViewPager,
 * recycling holders through RecyclePagerAdapter. The constructor chosen fixes the source: the
 * four-argument one treats entries as remote and loads them through PicassoTrustAll, either as
 * given or prefixed with TotalApp.getBaseUrl(), while the three-argument one treats entries as
 * local file paths. Local images are decoded, sampled and rotated from their EXIF orientation on a
 * background executor, then posted back to the main thread. Each holder records the position it
 * was last bound to, so late results for recycled views are dropped.
 */
package link.general.managers.photomanager.overviewphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.util.List;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.executor.DefaultExecutorSupplier;

public class OverviewImageAdapter extends RecyclePagerAdapter<OverviewImageAdapter.ViewHolder> {

    /**
     * Pager that the image controller shares horizontal drags with, so a zoomed image can still be
     * paged.
     */
    private final ViewPager mViewPager;
    private final List<String> mPaintings;
    ImageUtils imageUtils;
    private Activity context;
    /**
     * inside selects local-file decoding when true; fullAddress is read only when inside is false
     * and decides whether entries already contain the base URL.
     */
    private boolean inside = false, fullAddress;

    /**
     * Remote mode: entries are full URLs or paths relative to TotalApp.getBaseUrl(), depending on
     * fullAddress.
     */
    public OverviewImageAdapter(Activity context, ViewPager viewPager, List<String> paintings, boolean fullAddress) {
        mViewPager = viewPager;
        mPaintings = paintings;
        inside = false;
        this.fullAddress = fullAddress;
        this.context = context;
        imageUtils = new ImageUtils(this.context);

    }

    /**
     * Local mode: entries are file paths on the device; fullAddress keeps its default false and is
     * never consulted.
     */
    public OverviewImageAdapter(Activity context, ViewPager viewPager, List<String> paintings) {
        mViewPager = viewPager;
        inside = true;
        mPaintings = paintings;
        this.context = context;
        imageUtils = new ImageUtils(this.context);
    }

    @Override
    public int getCount() {
        return mPaintings.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        ViewHolder holder = new ViewHolder(container);
        // Lets the GestureImageView pass drags on to the pager once the image cannot scroll
        // further, so paging keeps working while zoomed.
        holder.image.getController().enableScrollInViewPager(mViewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Recorded before the asynchronous load starts so the main-thread callback can tell
        // whether this holder has since been rebound to another page.
        holder.boundPosition = position;
        // Clears the zoom and pan left over from the page this recycled view showed before.
        holder.image.getController().resetState();
        LogApp.debug("DialogPhoto", " fullAddress " + fullAddress);
        if (!inside) {

            String name;
            // With fullAddress false an entry such as "img/a.jpg" is appended directly to the base
            // URL string, with no separator added here.
            if (fullAddress)
                name = mPaintings.get(position);
            else
                name = TotalApp.getBaseUrl() + mPaintings.get(position);
            LogApp.debug("DialogPhoto", " name " + name);
            PicassoTrustAll.loadImageFullSize(name, holder.image);
        } else {
            // Local files are decoded and rotated off the main thread
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                String path = mPaintings.get(position);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Falls back to ORIENTATION_UNDEFINED when the EXIF reader could not be created,
                // so rotateBitmap still receives a defined value.
                int rotation = exif != null
                        ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        : ExifInterface.ORIENTATION_UNDEFINED;
                // Sampling against 800x800 bounds keeps memory low for large camera files before
                // rotation.
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, 800, 800);
                ImageUtils.getScaledBitmap(bitmap, 1);

                Bitmap bitmapRotated = ImageUtils.rotateBitmap(bitmap, rotation);

                DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                        .execute(() -> {

                            LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                            // If the holder was recycled for another position while decoding ran,
                            // the stale bitmap is discarded rather than overwriting the newer
                            // page.
                            if (holder.boundPosition == position)
                                holder.image.setImageBitmap(bitmapRotated);

                        });
            });


        }
    }

    /**
     * Holder around a single GestureImageView built in code, with no inflated layout.
     */
    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

        public final GestureImageView image;
        /**
         * Position of the latest bind; compared on the main thread to filter out late background
         * results.
         */
        int boundPosition;

        public ViewHolder(ViewGroup parent) {
            super(new GestureImageView(parent.getContext()));
            image = (GestureImageView) itemView;
            // Enables pinch and double-tap zoom up to 10x, fills the viewport and turns off
            // rotation gestures.
            image.getController().getSettings()
                    .setZoomEnabled(true).setFillViewport(true).setDoubleTapEnabled(true)
                    .setMaxZoom(10f)
                    .setRotationEnabled(false);
        }


    }
}
