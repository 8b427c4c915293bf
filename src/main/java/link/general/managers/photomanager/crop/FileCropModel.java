/*
 * Starts a uCrop session that writes its result to one fixed file in the app's cache folder,
 * creating that folder when needed. The request code chooses the source: a gallery pick uses the
 * intent's data URI, and any other code uses the given file. Crops are locked to a 3:4 ratio at no
 * more than 600x800. The toolbar and status bar are themed from the current theme attributes.
 */
package link.general.managers.photomanager.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.photomanager.PhotoKeys;
import link.general.utils.ImageUtils;

public class FileCropModel {

    /**
     * Always the same path, so each crop overwrites the previous result.
     */
    public File fileNew;

    public FileCropModel(Activity activity, int requestCode, Intent data,
                         File mFile) {

        File dir = new File(TotalApp.folderCache, PhotoKeys.FOLDER_PHOTO_CROPPED);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileNew = new File(dir, PhotoKeys.FILE_PHOTO_CROPPED);
        // 132: the image was picked from the gallery
        if (requestCode == 132) {
            UCrop.of(data.getData(), Uri.fromFile(fileNew))
                    .withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800)
                    .withOptions(getOptions(activity))
                    .start(activity);
        } else {
            // For any other request code, mFile must be non-null because its path is the crop
            // source.
            UCrop.of(Uri.fromFile(mFile), Uri.fromFile(fileNew))
                    .withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800)
                    .withOptions(getOptions(activity))
                    .start(activity);
        }
    }

    private UCrop.Options getOptions(Activity activity) {
        UCrop.Options options = new UCrop.Options();
        // With the bottom controls hidden, only the first gesture setting applies; it allows all
        // gestures, and the rotate and aspect-ratio settings allow none.
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.NONE, UCropActivity.NONE);

        // One theme colour fills both the toolbar and the status bar, and a second colours the
        // toolbar icons and title.
        int toolbarColor = ImageUtils.getThemeColor(activity, R.attr._Header_background);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(toolbarColor);

        int navigationButtonsColor = ImageUtils.getThemeColor(activity, R.attr._Navigation_buttons);
        options.setToolbarWidgetColor(navigationButtonsColor);

        return options;
    }
}
