/*
 * Static helpers for theme colours and icons, bitmap decoding, scaling, rotation and encoding, and
 * finding or creating media files. The upload path runs putImageToServerBase64 to
 * getStraightBitmap, then decodeSampledBitmap (power-of-two subsampling while reading the file),
 * then getScaledBitmap (exact cap on the long side), then rotateBitmap, and finally JPEG at
 * quality 90 in Base64. Media lookups query the content resolver and fall back to the Uri's own
 * path, or to an empty list, when the query fails. The constructor stores a Context, but every
 * method shown is static and takes its own.
 */
package link.general.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.general.LogApp;

/**
 * Image and colour helpers: theme colours, drawables and icons by name, and the photo pipeline
 * (temp files, sampling, rotation, Base64 for upload).
 */
public class ImageUtils {

    /**
     * Server path of the avatar shown for a child without a photo.
     */
    public static final String childDefaultPath = "images/sted/children/default.jpg";

    /**
     * Marker substring in a server avatar URL; getDefaultIconDrawable treats any URL containing it
     * as a default icon rather than a photo.
     */
    private static final String DEFAULT_ICONS_PATH = "default_icons";

    /**
     * Set only by the constructor; none of the static methods read it.
     */
    private final Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    // region Colours and drawables

    public static int getThemeColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // With resolveRefs true, references are followed. If a resource id remains and the type is
        // not an inline colour (a colour state list, for example), the colour is loaded from that
        // resource. Otherwise data already holds the ARGB value.
        if (value.resourceId != 0 && value.type != TypedValue.TYPE_INT_COLOR_ARGB8
                && value.type != TypedValue.TYPE_INT_COLOR_RGB8
                && value.type != TypedValue.TYPE_INT_COLOR_ARGB4
                && value.type != TypedValue.TYPE_INT_COLOR_RGB4) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static int getThemeColor(View view, @AttrRes int attr) {
        return getThemeColor(view.getContext(), attr);
    }

    public static Drawable getDrawableCompat(Context context, @DrawableRes int res) {
        return ContextCompat.getDrawable(context, res);
    }

    /**
     * A colour from the server ("#RRGGBB", or without the '#').
     */
    public static int parseColor(String color) {
        // "1A2B3C" becomes "#1A2B3C". Malformed text makes Color.parseColor throw
        // IllegalArgumentException, and null fails on startsWith.
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /**
     * The colour made 30% darker, as "#RRGGBB" (for light themes).
     */
    public static String darkenColor(String color) {
        int value = parseColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(value, hsv);
        // Only the HSV value (brightness) channel is scaled, so hue and saturation stay the same.
        hsv[2] *= 0.7f;
        // HSVToColor returns an opaque colour, so its int is negative. Masking to 24 bits drops
        // the alpha so %06X prints exactly six hex digits instead of eight. The fixed locale keeps
        // the output independent of the device language.
        return String.format(Locale.UK, "#%06X", 0xFFFFFF & Color.HSVToColor(hsv));
    }

    /**
     * The drawable resource of an icon name sent by the server (e.g. an area-of-learning icon);
     * the default when there is none.
     */
    public static int getIcon(Context context, String iconName, @DrawableRes int defaultRes) {
        if (TextUtils.isEmpty(iconName)) {
            return defaultRes;
        }
        // " Star-Icon " becomes "star_icon" and is looked up as a drawable. If that fails,
        // "ic_star_icon" is tried; getIdentifier returns 0 for a name it cannot find.
        String name = iconName.trim().toLowerCase(Locale.UK).replace('-', '_');
        int res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (res == 0) {
            res = context.getResources().getIdentifier("ic_" + name, "drawable", context.getPackageName());
        }
        return res != 0 ? res : defaultRes;
    }

    public static void setIcon(ImageView imageView, String iconName) {
        // An unknown name gives resource 0, which clears the image.
        imageView.setImageResource(getIcon(imageView.getContext(), iconName, 0));
    }

    public static void setIconWithTint(ImageView imageView, String iconName, ColorStateList tint) {
        int res = getIcon(imageView.getContext(), iconName, 0);
        Drawable drawable = res != 0 ? ContextCompat.getDrawable(imageView.getContext(), res) : null;
        if (drawable != null) {
            // mutate keeps the tint from reaching other views that share the same drawable's
            // state.
            drawable = drawable.mutate();
            drawable.setTintList(tint);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * For an avatar URL that is empty or one of the server's default icons, the app's own icon
     * (tinted to the theme) to show instead; null when the URL is a real photo.
     */
    public static Drawable getDefaultIconDrawable(View view, String url) {
        // Only a non-empty URL without the marker counts as a real photo; null or empty URLs fall
        // through to an icon.
        if (!TextUtils.isEmpty(url) && !url.contains(DEFAULT_ICONS_PATH)) {
            return null;
        }
        // The null check is needed because an empty-URL call can arrive with null. "parent"
        // anywhere in the URL picks the parent icon, and anything else gets the admin one.
        int res = url != null && url.contains("parent") ? R.drawable.login_parentalaccess : R.drawable.login_admin;
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), res);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setTint(getThemeColor(view.getContext(), R.attr._Brand_accent));
        }
        return drawable;
    }

    // endregion

    // region Bitmaps

    public static Bitmap getBitmapFromArray(byte[] bytes) {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap convertToBitmapFromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Drops a data-URI prefix up to the first comma, so "data:image/png;base64,iVBOR…" decodes
        // as "iVBOR…". Invalid Base64 makes Base64.decode throw IllegalArgumentException.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String convertToBase64FromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG discards transparency. NO_WRAP keeps the Base64 on one line with no newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public static String convertToBase64FromBitmapPNG(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and keeps alpha, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes a file at about the requested size (power-of-two sampling).
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample doubles while both halved sides still meet the request. For example,
        // 4000×3000 against 1280×1280 gives 2000×1500 (still large enough, so sample 2), then
        // 1000×750 (too small, stop). An unreadable file gives no usable size, so the sample stays
        // 1 and the second decode returns null.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Type 0 keeps the photo at most 1280 px on its long side; type 1 makes a thumbnail of at most
     * 320 px; type 2 at most 800 px.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int type) {
        if (bitmap == null) {
            return null;
        }
        // Any type other than 1 or 2 gets the 1280 cap.
        int maxSide = type == 1 ? 320 : type == 2 ? 800 : 1280;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The scale is capped at 1 so an image is never enlarged. For example, 2000×1500 with type
        // 0 gives 1280/2000 = 0.64, which becomes 1280×960.
        float scale = Math.min(1f, (float) maxSide / Math.max(width, height));
        if (scale >= 1f) {
            // Returns the same instance, not a copy, when no scaling is needed.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    /**
     * Turns a photo upright; orientation is the EXIF orientation of the file (or plain degrees).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        int degrees;
        // The EXIF rotation constants (6, 3 and 8) map to their degrees. Mirrored orientations and
        // ORIENTATION_NORMAL reach the default branch.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // Plain degree values that are multiples of 90, such as 90, 180 or 270, pass
                // through unchanged. Anything else, including EXIF 1 and the flip codes, means no
                // rotation.
                degrees = orientation % 90 == 0 ? orientation : 0;
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new rotated bitmap with filtering; for 90 or 270 degrees the width and height
        // swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A photo file read at the size of the given type and turned upright.
     */
    public static Bitmap getStraightBitmap(String path, int type, int orientation) {
        // The same caps as getScaledBitmap, so the sampled decode never comes out smaller than the
        // final size. A 4000×3000 file is read at 2000×1500, scaled to 1280×960, then rotated.
        int side = type == 1 ? 320 : type == 2 ? 800 : 1280;
        return rotateBitmap(getScaledBitmap(decodeSampledBitmap(path, side, side), type), orientation);
    }

    /**
     * A photo prepared for upload: type 0 the picture, type 1 its thumbnail; JPEG in Base64.
     */
    public static String putImageToServerBase64(String path, int type, int orientation) {
        Bitmap bitmap = getStraightBitmap(path, type, orientation);
        // Null when the file could not be decoded.
        return bitmap != null ? convertToBase64FromBitmap(bitmap) : null;
    }

    public static String putImageToServerBase64(File file, int type, int orientation) {
        return putImageToServerBase64(file.getPath(), type, orientation);
    }

    public static Bitmap negateBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Each colour channel becomes 255 minus its value and alpha is kept, so red (255,0,0)
        // turns cyan (0,255,255). The source bitmap is left unchanged.
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Shows the image view's picture with its colours inverted (dark theme).
     */
    public static void invertColors(ImageView imageView) {
        // Same inversion as negateBitmap, but applied as the view's filter, so the drawable's
        // pixels are untouched. setColorFilter replaces rather than stacks, so a second call does
        // not undo the first.
        imageView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));
    }

    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and paints the given colour wherever the source is
        // opaque, producing a silhouette in that colour.
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    // endregion

    // region Files and media

    public static File createTempFile(Context context) {
        return createTemp(context, Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
    }

    public static File createTempVideoFile(Context context) {
        return createTemp(context, Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
    }

    private static File createTemp(Context context, String type, String prefix, String suffix) {
        // getExternalFilesDir returns null when shared storage is unavailable, in which case the
        // internal cache is used.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        try {
            // createTempFile inserts its own unique part between the prefix and the suffix.
            return File.createTempFile(prefix + System.currentTimeMillis() + "_", suffix, dir);
        } catch (IOException e) {
            LogApp.debug("ImageUtils", "createTemp " + e.getMessage());
            // The fallback File is only a name, IMG_<millis>.jpg for example; it is not created on
            // disk here.
            return new File(dir, prefix + System.currentTimeMillis() + suffix);
        }
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return getRealPath(context, uri, MediaStore.Images.Media.DATA);
    }

    public static String getRealPathVideoFromURI(Context context, Uri uri) {
        return getRealPath(context, uri, MediaStore.Video.Media.DATA);
    }

    private static String getRealPath(Context context, Uri uri, String column) {
        if (uri == null) {
            return null;
        }
        // File and scheme-less Uris already carry a filesystem path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every exit, including the early return below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider lacks the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogApp.debug("ImageUtils", "getRealPath " + e.getMessage());
        }
        // Reached when there is no row or column or the query threw.
        return uri.getPath();
    }

    /**
     * A frame of a local video saved as a JPEG in the cache, for the player's preview.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri uri) {
        String path = getRealPathVideoFromURI(context, uri);
        // The thumbnail is null when the path is unknown or no frame can be extracted; the method
        // then returns the video's own path.
        Bitmap thumbnail = path != null ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND) : null;
        if (thumbnail == null) {
            return path;
        }
        File file = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogApp.debug("ImageUtils", "thumbnail " + e.getMessage());
        }
        // The path is returned even after a logged write failure.
        return file.getPath();
    }

    /**
     * The device's photos, newest first.
     */
    public static ArrayList<CustomGallery> getAllShownImagesPath(Context context) {
        return queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED);
    }

    /**
     * The device's videos, newest first.
     */
    public static ArrayList<CustomGallery> getAllShownVideosPath(Context context) {
        return queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED);
    }

    private static ArrayList<CustomGallery> queryMedia(Context context, Uri uri, String dataColumn, String orderColumn) {
        ArrayList<CustomGallery> items = new ArrayList<>();
        // Only the path column is fetched, sorted by date added in descending order.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{dataColumn}, null, null,
                orderColumn + " DESC")) {
            if (cursor != null) {
                // getColumnIndexOrThrow throws when the column is missing, which the catch below
                // turns into an empty list.
                int index = cursor.getColumnIndexOrThrow(dataColumn);
                while (cursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();
                    // Each item carries only its path; no other CustomGallery field is set here.
                    item.sdcardPath = cursor.getString(index);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            LogApp.debug("ImageUtils", "queryMedia " + e.getMessage());
        }
        // Never null. After a failure it holds whatever rows were read before it, possibly none.
        return items;
    }

    // endregion
}
