/*
 * Lets the user pick several photos from the device's image folders and returns each one's path
 * with two encoded copies. onCreate reads the tag, the "else" flag and an optional photo limit
 * from the intent. init wires the album field, the grid and the OK button, then posts the folder
 * scan to the main-thread handler. The scan fills the parallel lists strings and values, which
 * both adapters read. On OK, AsyncLoadImage fills the static arrays allPath, resized and thumbnail
 * and finishes with RESULT_OK.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;
import link.general.utils.ToastUtilsKt;

public class CustomGalleryActivity extends ActivityNavigateMoxy {

    private GridView gridGallery;
    private Handler handler;
    private GalleryAdapter adapter;
    private ImageUtils imageUtils;
    private Button btnGalleryOk;
    private TextView imgNoMedia;
    private GalleryPopUpAdapter galleryPopUpAdapter;
    private TextInputField editText;
    public static final String PHOTO_LIMIT = "photo_limit";
    private String stringTag;
    private boolean isElse;

    /**
     * After RESULT_OK the caller reads these three arrays; index i in each refers to the same
     * selected photo, in the grid's order.
     */
    public static String[] allPath = null;
    public static String[] thumbnail = null;
    public static String[] resized = null;
    /**
     * strings and values are parallel: strings.get(i) is the label ("Folder - N photos") for the
     * photo list values.get(i). They are cleared and refilled in place, so adapters that hold
     * these references see the new contents.
     */
    private List<String> strings=new ArrayList<>();
    private List<ArrayList<CustomGallery>> values=new ArrayList<ArrayList<CustomGallery>>();
    /**
     * Defaults to 30 and is replaced by a nonzero PHOTO_LIMIT extra. Because the field is static,
     * a limit set by one launch stays in force for later launches in the same process that pass no
     * limit.
     */
    public static int PHOTO_UPLOAD = 30;
    private static final String FILE_TYPE_NO_MEDIA = ".nomedia";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips the layout and the scan when the activity is already closing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.gallerymain);
        setTextToActionBar(getString(R.string.gallery_multiply_photo_title));

        try {
            imageUtils = new ImageUtils(getApplicationContext());

            stringTag = getIntent().getStringExtra("tag");
            isElse = getIntent().getBooleanExtra("else", false);
            // A missing or zero extra keeps the current value of PHOTO_UPLOAD.
            if (getIntent().getIntExtra(PHOTO_LIMIT, 0) != 0)
                PHOTO_UPLOAD = getIntent().getIntExtra(PHOTO_LIMIT, 0);

            LogApp.debug("limitPhoto", "Duplication Custom: " + PHOTO_UPLOAD);

            try {
                init();
            } catch (Exception e) {
                System.gc();
                ToastUtilsKt.showErrorToast(this, "Error " + e.getMessage());
            }
        } catch (Exception e) {
            ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
        }
    }

    private void init() {
        editText = findViewById(R.id.selectImgs);
        editText.setHint(getString(R.string.duplicationPhoto_edittext_album));
        // Until the delayed scan has filled strings, tapping the field shows the "No gallery
        // photographs" toast instead of the album popup.
        editText.setPickerMode(view -> {
            if(strings.size()>0)
            showPopup();
            else
                ToastUtilsKt.showErrorToast(this,"No gallery photographs");
        });

        handler = new Handler();
        imgNoMedia = findViewById(R.id.imgNoMedia);
        imgNoMedia.setText(R.string.duplicationPhoto_noPhotos);
        btnGalleryOk = findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setEnabled(true);
        btnGalleryOk.setOnClickListener(mOkClickListener);
        gridGallery = findViewById(R.id.gridGallery);
        gridGallery.setOnItemClickListener(mItemMulClickListener);
        adapter = new GalleryAdapter(getApplicationContext());
        adapter.setMultiplePick(true);
        gridGallery.setAdapter(adapter);
        showProgressDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // This runs inside a Runnable posted to the main-thread handler, so the scan and
                // the UI updates below run on the UI thread, not on a new thread; so the thread's
                // priority is left as it is.
                getGalleryPhotos();
                // addAll chooses the album to show first and records its position in indexCamera,
                // so the field below shows that album's label.
                adapter.addAll(strings,values);

                if (strings != null && strings.size() > 0) {
                    editText.setText(strings.get(adapter.indexCamera));
                }
                checkImageStatus();
                // The popup adapter gets the same list instances, so it is built only after
                // populateData has filled them.
                galleryPopUpAdapter = new GalleryPopUpAdapter(CustomGalleryActivity.this,strings,values);
            }
        };

        thread.setPriority(Thread.MIN_PRIORITY);
        // The progress dialog shown above stays up until getGalleryPhotos dismisses it at the end
        // of the scan.
        handler.postDelayed(thread, 1000);
    }

    View.OnClickListener mOkClickListener = view -> {
        ArrayList<CustomGallery> selected = adapter.getSelected();
        LogApp.debug("selected", "Custom: " + selected.size());
        // The limit is read again on each click, so an extra given at launch takes precedence over
        // the static value.
        if(getIntent().getIntExtra(PHOTO_LIMIT,0)!=0)
            PHOTO_UPLOAD=getIntent().getIntExtra(PHOTO_LIMIT,0);

        LogApp.debug("limitPhoto", "Custom: " + PHOTO_UPLOAD);
        // A selection equal to the limit is accepted. With a limit of 30, 30 photos proceed and 31
        // show the limit toast. The button is disabled so that a second tap cannot start another
        // encoding task.
        if (selected.size() <= PHOTO_UPLOAD) {
            btnGalleryOk.setEnabled(false);
            new AsyncLoadImage(selected).execute();
        }else
            ToastUtilsKt.showErrorToast(this,getString(R.string.photoLimit, String.valueOf(PHOTO_UPLOAD)));
    };

    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.changeSelection(view, position);
        }
    };

    class AsyncLoadImage extends AsyncTask<Void, Void, Void> {

        ArrayList<CustomGallery> selected;


        public AsyncLoadImage(ArrayList<CustomGallery> selected) {
            this.selected = selected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * For each photo this reads its EXIF orientation and encodes the file twice. The call
         * passes 0 for the resized copy and 1 for the thumbnail, and both use the same
         * orientation.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // An empty selection leaves the static arrays empty, so a caller reading them after
            // RESULT_OK adds nothing rather than an earlier pick.
            if (selected != null) {
                allPath = new String[selected.size()];
                resized = new String[selected.size()];
                thumbnail = new String[selected.size()];

                for (int i = 0; i < allPath.length; i++) {
                    allPath[i] = selected.get(i).sdcardPath;
                    // If the EXIF data cannot be read, the IOException is printed and orientation
                    // stays 0.
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(selected.get(i).sdcardPath);
                        orientation =
                                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_UNDEFINED);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    resized[i] =
                            imageUtils.putImageToServerBase64(selected.get(i).sdcardPath, 0,
                                    orientation);
                    thumbnail[i] =
                            imageUtils.putImageToServerBase64(selected.get(i).sdcardPath,
                                    1, orientation);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            disProgressDialog();

            // The intent carries only the tag and the flag back. The photo data reaches the caller
            // through the static arrays filled above.
            Intent intent = new Intent().putExtra("tag", stringTag).putExtra("else", isElse);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Merges three sources into one map keyed by parent-folder name: folders that hold a .nomedia
     * file, external MediaStore images and internal MediaStore images. An exception stops the
     * remaining queries, but populateData and the dialog dismissal still run with whatever was
     * collected.
     */
    private void getGalleryPhotos() {
        HashMap<String,ArrayList<CustomGallery>> hashMap=new HashMap<String,ArrayList<CustomGallery>>();
        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            // folders hidden by a .nomedia marker are looked up separately
            final String orderBy = MediaStore.Images.Media._ID;
            final String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};


            // Matches Files-table rows of media type none whose title contains ".nomedia". The
            // pattern is bound through selectionArgs rather than built into the SQL string.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    + " AND " + MediaStore.Files.FileColumns.TITLE + " LIKE ?";
            String[] selectionArgs = {"%" + FILE_TYPE_NO_MEDIA + "%"};


            @SuppressLint("Recycle")
            Cursor cursor = this.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null) {
                checkCollectionNoMedia(cursor, hashMap);
            }

            @SuppressLint("Recycle")
            Cursor imagecursor = managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null,
                    orderBy);

            if (imagecursor != null) {
                checkPhotos(imagecursor, hashMap);
            }

            @SuppressLint("Recycle")
            Cursor internalCursor = managedQuery(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, columns,
                    null, null,
                    orderBy);

            if (internalCursor != null) {
                checkPhotos(internalCursor, hashMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        populateData(hashMap);
        disProgressDialog();
    }

    /**
     * Builds one label per map entry with the photo count. For example, key "Camera" with 12
     * photos gives "Camera - 12 photos". Each photo list is reversed, so MediaStore rows read in
     * _ID order end up with the highest _ID first. strings and values are then reversed together
     * so they stay aligned. HashMap iteration order is unspecified, so albums are not sorted by
     * name.
     */
    private void populateData(HashMap<String,ArrayList<CustomGallery>> hashMap) {
        strings.clear();
        values.clear();
        for (Map.Entry<String,ArrayList<CustomGallery>> entry : hashMap.entrySet()) {
            strings.add(entry.getKey()+ " - " + entry.getValue().size()+" photos");
            Collections.reverse(entry.getValue());
            values.add(entry.getValue());
        }
        Collections.reverse(strings);
        Collections.reverse(values);
    }

    /**
     * For each .nomedia path, lists the image files in that folder and groups them under the
     * folder's name. For example, "/sdcard/Pics/Hidden/.nomedia" yields files such as
     * "/sdcard/Pics/Hidden/a.jpg" under the key "Hidden".
     */
    private void checkCollectionNoMedia(Cursor cursorCollectionTag, HashMap<String,ArrayList<CustomGallery>> hashMap) {
        if(cursorCollectionTag.getCount() > 0){
            while (cursorCollectionTag.moveToNext()){
                String hiddenFilePath = cursorCollectionTag.getString(cursorCollectionTag.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                LogApp.debug("PathFinder"," hiddenFilePath " + hiddenFilePath);
                ArrayList<File> listDirPhotos = isDirHavePhotos(hiddenFilePath);
                for (int i = 0; i < listDirPhotos.size(); i++) {
                    CustomGallery customGallery = new CustomGallery();
                    customGallery.sdcardPath = listDirPhotos.get(i).getPath();

                    // Cuts off the file name, then keeps the last path segment.
                    // "/sdcard/Pics/Hidden/a.jpg" becomes "/sdcard/Pics/Hidden" and then "Hidden".
                    String tempPath = customGallery.sdcardPath.substring(0, customGallery.sdcardPath.lastIndexOf("/"));
                    int lastIndex = tempPath.lastIndexOf("/");
                    String fileName = tempPath.substring(lastIndex + 1);



                    File file=new File(customGallery.sdcardPath);


                    // File.length() returns 0 for empty files and for files that do not exist, so
                    // neither kind creates or joins an album.
                    if(file.length()>0) {


                        if (hashMap.containsKey(fileName)) {
                            hashMap.get(fileName).add(customGallery);
                        } else {
                            ArrayList<CustomGallery> list = new ArrayList<>();
                            list.add(customGallery);
                            hashMap.put(fileName, list);
                        }
                    }
                }
                LogApp.debug("PathFinder"," hashMap " + hashMap.size());
            }
        }
    }

    /**
     * Removes every ".nomedia" occurrence from the path and lists what remains as a directory.
     * Only names ending in ".jpg", ".jpeg" or ".png" are kept, and the match is case-sensitive. A
     * path that is not a readable directory makes listFiles return null, which gives an empty
     * list.
     */
    public ArrayList<File> isDirHavePhotos(String mediaFilePath) {
        mediaFilePath = mediaFilePath.replace(FILE_TYPE_NO_MEDIA, "");
        File dir = new File(mediaFilePath);
        File[] listFile = dir.listFiles();
        LogApp.debug("PathFinder"," listFile " + listFile);
        ArrayList<File> resultImages = new ArrayList<>();
        if (listFile != null && listFile.length > 0) {
            for (File file : listFile) {
                if (file.getName().endsWith(".jpg") ||
                        file.getName().endsWith(".jpeg") ||
                        file.getName().endsWith(".png")) resultImages.add(file);
            }
        }
        return resultImages;
    }

    /**
     * Applies the same grouping to each MediaStore row. The key is only the parent folder's name,
     * so folders with the same name under different paths merge into one album.
     */
    private void checkPhotos(Cursor cursorWithPhotos, HashMap<String,ArrayList<CustomGallery>> hashMap){
        if(cursorWithPhotos.getCount() > 0){
            while (cursorWithPhotos.moveToNext()){
                CustomGallery customGallery = new CustomGallery();
                customGallery.sdcardPath = cursorWithPhotos.getString(cursorWithPhotos.getColumnIndex(MediaStore.Images.Media.DATA));

                File file=new File(customGallery.sdcardPath);


                String tempValue = customGallery.sdcardPath.substring(0, customGallery.sdcardPath.lastIndexOf("/"));
                int lastIndex = tempValue .lastIndexOf("/");
                String fileName = tempValue.substring(lastIndex + 1);

                LogApp.debug("GalleryTag","tempValue "+tempValue+"\nfileName "+fileName
                +"\nfile.length() "+file.length());
                if(file.length()>0) {
                    if (hashMap.containsKey(fileName)) {
                        ArrayList<CustomGallery> tempCustomGallery = hashMap.get(fileName);
                        tempCustomGallery.add(customGallery);
                        hashMap.put(fileName, tempCustomGallery);
                    } else {
                        ArrayList<CustomGallery> list = new ArrayList<>();
                        list.add(customGallery);
                        hashMap.put(fileName, list);
                    }
                }
            }
        }
    }
    Dialog builder;
    /**
     * Builds a new dialog on each call. Tapping row i shows label i in the field and replaces the
     * grid's contents with values.get(i). Positions match because the popup lists strings in the
     * same order.
     */
    public void showPopup(){
        View view = getLayoutInflater().inflate(R.layout.popup_list, null);
        builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
        ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            editText.setText(strings.get(position));
            adapter.addValues(values.get(position));
            builder.dismiss();
        });

        listView.setAdapter(galleryPopUpAdapter);
        builder.setContentView(view);
        builder.show();
    }
}
