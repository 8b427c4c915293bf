/*
 * Loads a cropped image file off the UI thread and shows it. doInBackground reads the file's EXIF
 * orientation, hands a mode-2 base64 encoding to the callback and builds a straightened mode-2
 * bitmap. onPostExecute hides the progress and sets the bitmap, but only if the ImageView still
 * exists. onPreExecute and onPostExecute call showProgress and hideProgress on the UI thread.
 */
package link.general.managers.photomanager.crop;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import link.general.LogApp;
import link.general.utils.ImageUtils;

public class CroppedAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Held weakly so a running task does not keep the view alive; it may be null by the time
     * onPostExecute runs.
     */
    private WeakReference<ImageView> ivPicture;
    private File fileNew;
    private ImageUtils imageUtils;
    private String realPath, imageBase64;
    private CroppedImageActionable croppedImageActionable;
    private int orientation;

    public CroppedAsyncTask(ImageUtils imageUtils, WeakReference<ImageView> ivPicture,
                            File fileNew, CroppedImageActionable croppedImageActionable) {
        this.fileNew = fileNew;
        this.imageUtils = imageUtils;
        this.ivPicture = ivPicture;
        this.croppedImageActionable = croppedImageActionable;
        LogApp.debug("CroppedAsyncTask", " CroppedAsyncTask  / " + ivPicture.get());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        croppedImageActionable.showProgress();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            realPath = fileNew.getPath();
            ExifInterface exif = new ExifInterface(realPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            imageBase64 = ImageUtils.putImageToServerBase64(realPath, 2, orientation);
            // Called on the worker thread, so implementations must not touch views directly.
            croppedImageActionable.getImageBase64(imageBase64);
        } catch (Exception e) {
            // Errors are only printed, and the bitmap is still built below with whatever
            // orientation was read, 0 if EXIF failed.
            e.printStackTrace();
        }
        return ImageUtils.getStraightBitmap(realPath, 2, orientation);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        croppedImageActionable.hideProgress();
        ImageView imageView = ivPicture.get();
        // A null bitmap or a collected view leaves the image unchanged, although the progress is
        // hidden either way.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public interface CroppedImageActionable {

        void showProgress();

        void getImageBase64(String imageBase64);

        void hideProgress();
    }
}
