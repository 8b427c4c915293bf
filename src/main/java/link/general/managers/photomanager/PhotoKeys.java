package link.general.managers.photomanager;

/**
 * Folder (under the app cache) and file name that every crop result is written to.
 */
public class PhotoKeys {
    public static final String FOLDER_PHOTO_CROPPED = "cropped";
    public static final String FILE_PHOTO_CROPPED = "photo_cropped.jpg";
}
