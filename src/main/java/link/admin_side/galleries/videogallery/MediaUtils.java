/*
 * Gathers short videos, longer than 0 ms and shorter than 180000 ms, into a map keyed by the name
 * of the folder holding each file. getGalleryVideos runs three content resolver queries: external
 * files with no media type whose title contains ".nomedia", and the external and internal video
 * tables. The ".nomedia" rows go to checkCollectionNoMedia, which lists each marker's folder
 * through isDirHaveVideos and reads every file's duration with MediaMetadataRetriever. The two
 * video cursors go to checkCollection, which trusts the stored duration column. All three add into
 * one shared map, so folders with the same last name merge into one list.
 */
package link.admin_side.galleries.videogallery;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.galleries.videogallery.multichoice.CustomGallery;
import link.general.LogApp;

public class MediaUtils {


    private static final String FILE_TYPE_NO_MEDIA = ".nomedia";

    /**
     * If any query or scan throws, the exception is printed and the map is returned with whatever
     * entries were added before the failure; the finally block closes every cursor that was
     * opened.
     */
    public static HashMap<String, ArrayList<CustomGallery>> getGalleryVideos(Context context) {

        HashMap<String, ArrayList<CustomGallery>> hashMap = new HashMap<>();
        Cursor cursorNonMedia = null;
        Cursor cursorVideo = null;
        Cursor cursorVideoInternal = null;
        try {
            String videoFileNoMedia = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    + " AND "
                    + MediaStore.Video.Media.TITLE + " LIKE ?";
            // The LIKE pattern is bound as an argument, giving "%.nomedia%", so any title
            // containing the marker name matches.
            String arguments[] = new String[]{"%" + FILE_TYPE_NO_MEDIA + "%"};
            cursorNonMedia =
                    context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                            new String[]{MediaStore.Video.Media.DATA}, videoFileNoMedia, arguments, null);


            String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE};

            cursorVideo = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

            cursorVideoInternal = context.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, projection, null, null, null);

            // Hidden folders are scanned first, so their items come before MediaStore items in a
            // list that shares a folder name.
            if (cursorNonMedia != null) {
                LogApp.debug("PathFinder", " cursorNonMedia " + cursorNonMedia.getCount());
                checkCollectionNoMedia(context, cursorNonMedia, hashMap);
            }
            if (cursorVideo != null) {
                LogApp.debug("PathFinder", " cursorVideo " + cursorVideo.getCount());
                checkCollection(cursorVideo, hashMap);
            }

            if (cursorVideoInternal != null) {
                LogApp.debug("PathFinder", " cursorVideo " + cursorVideoInternal.getCount());
                checkCollection(cursorVideoInternal, hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorNonMedia != null) {
                cursorNonMedia.close();
            }
            if (cursorVideo != null) {
                cursorVideo.close();
            }
            if (cursorVideoInternal != null) {
                cursorVideoInternal.close();
            }
        }
        LogApp.debug("VideoBug", " hashMap " + hashMap.size());
        return hashMap;
    }


    /**
     * A failure from setDataSource is not caught here, so it ends the whole scan in the caller's
     * catch; the finally still releases the retriever for the current row.
     */
    private static void checkCollectionNoMedia(Context context, Cursor cursor, HashMap<String, ArrayList<CustomGallery>> hashMap) throws Exception {
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String hiddenFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                LogApp.debug("PathFinder", " hiddenFilePath " + hiddenFilePath);

                ArrayList<File> filesVideos = isDirHaveVideos(hiddenFilePath);
                LogApp.debug("PathFinder", " filesVideos " + filesVideos.size());
                // One retriever is made per marker row and reused for every file in that folder.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                for (int i = 0; i < filesVideos.size(); i++) {
                    retriever.setDataSource(context, Uri.fromFile(filesVideos.get(i)));
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A file with no usable duration metadata is skipped so the scan goes on.
                    if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
                        continue;
                    }
                    // The earlier digit check means parsing only fails on numbers too large for a
                    // long.
                    long timeInmillisec = Long.parseLong(time);

                    CustomGallery item = new CustomGallery();
                    item.sdcardPath = filesVideos.get(i).getPath();
                    item.setDuration(String.valueOf(timeInmillisec));
                    item.setName(filesVideos.get(i).getName());

                    String fullFilePath = item.sdcardPath;

                    // The folder name is the last segment before the file name, e.g.
                    // "/storage/emulated/0/Clips/a.mp4" gives folder path
                    // "/storage/emulated/0/Clips" and name "Clips".
                    String folderPath = fullFilePath.substring(0, fullFilePath.lastIndexOf("/"));

                    String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
                    ArrayList<CustomGallery> gallery;

                    // Only clips shorter than three minutes are kept; a zero duration is also
                    // dropped.
                    if (timeInmillisec > 0 && timeInmillisec < 180000) {
                        LogApp.debug("VideoBug", "item.sdcardPath " + item.sdcardPath + " / " + hashMap.containsKey(folderName));
                        if (hashMap.containsKey(folderName)) {
                            gallery = hashMap.get(folderName);
                            gallery.add(item);
                        } else {
                            gallery = new ArrayList<CustomGallery>();
                            gallery.add(item);
                            hashMap.put(folderName, gallery);
                        }
                    }
                }

                } finally {
                    retriever.release();
                }
                LogApp.debug("PathFinder", " hashMap " + hashMap.size());

            }
        }
    }

    /**
     * Column indexes are looked up once before the loop; rows whose duration is empty or not all
     * digits are skipped, and names come from the title column rather than the file name used for
     * hidden folders.
     */
    private static void checkCollection(Cursor cursor, HashMap<String, ArrayList<CustomGallery>> hashMap) {
        if (cursor.getCount() > 0) {
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            // Despite its name, this index points at the DATA column, which holds the file's full
            // path.
            int dateTakenColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {

                String durationText = cursor.getString(durationColumn);
                if (!TextUtils.isEmpty(durationText) && TextUtils.isDigitsOnly(durationText)) {
                    long duration = Long.valueOf(durationText);

                    if (duration > 0 && duration < 180000) {
                        String title = cursor.getString(titleColumn);

                        String fullFilePath = cursor.getString(dateTakenColumn);
                        // A path without any "/" would make lastIndexOf return -1 and substring
                        // throw, which ends the scan in the caller.
                        String folderPath = fullFilePath.substring(0, fullFilePath.lastIndexOf("/"));

                        String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);

                        CustomGallery item = new CustomGallery();
                        item.sdcardPath = fullFilePath;
                        item.setDuration(durationText);
                        item.setName(title);

                        ArrayList<CustomGallery> gallery;
                        // Same grouping as the hidden-folder path: the first item for a folder
                        // name creates its list, and later items are appended to it.
                        if (hashMap.containsKey(folderName)) {
                            gallery = hashMap.get(folderName);
                        } else {
                            gallery = new ArrayList<>();
                            hashMap.put(folderName, gallery);
                        }
                        gallery.add(item);

                    }
                }
            }
        }
    }

    /**
     * Turns a marker path like "/x/Clips/.nomedia" into "/x/Clips/" by removing every ".nomedia"
     * occurrence, then returns the direct children whose names end in .mp4, .webm, .3gp or .mkv;
     * subfolders are not searched.
     */
    public static ArrayList<File> isDirHaveVideos(String path) {
        String pathToFolder = path.replace(FILE_TYPE_NO_MEDIA, "");

        File file = new File(pathToFolder);
        // listFiles gives null when the path is not a readable directory, and that case falls
        // through to an empty list.
        File[] listFile = file.listFiles();
        LogApp.debug("PathFinder", " listFile " + listFile);

        ArrayList<File> files = new ArrayList<>();
        if (listFile != null && listFile.length > 0) {
            for (File fileItem : listFile) {
                // The extension check is case-sensitive, so a name such as "A.MP4" is not
                // included.
                if (fileItem.getName().endsWith(".mp4") || fileItem.getName().endsWith(".webm") || fileItem.getName().endsWith(".3gp") || fileItem.getName().endsWith(".mkv")) {
                    files.add(fileItem);
                }
            }
        }
        return files;
    }

}
