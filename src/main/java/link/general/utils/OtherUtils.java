/*
 * Device and UI helpers used across screens: a connectivity check, showing and hiding the soft
 * keyboard, chunked logging of long strings, a camera and storage permission prompt, and reading
 * saved logins from a cursor. The one instance-based part is getChooser, which opens the camera or
 * the gallery for a result. For the camera it keeps the output file in the photo field, so the
 * same instance must be kept until the result with code 133 arrives. Gallery picks use code 132,
 * and permission requests use REQUEST_READ_STORAGE.
 */
package link.general.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.TextInputField;

public class OtherUtils {
    /**
     * Request code for the camera capture started in getChooser; the gallery pick uses 132
     * instead.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 133;

    /**
     * Returns false when the connectivity service is unavailable, when there is no active network,
     * or when that network is not connected.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }

        return netInfo != null && netInfo.isConnected();
    }

    public static void hideKeyboard(TextInputField textInputField) {
        hideKeyboard(textInputField.getEditText());
    }

    /**
     * A null field is ignored, and the keyboard is hidden only while the input method reports that
     * it is accepting text.
     */
    public static void hideKeyboard(EditText editText) {
        if (editText == null) return;
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, TextInputField textInputField) {
        LogApp.debug("TagKeyboard", "context " + context);
        LogApp.debug("TagKeyboard", "INPUT_METHOD_SERVICE " + context.getSystemService(Context.INPUT_METHOD_SERVICE));

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(textInputField.getEditField().getWindowToken(), 0);
        }
    }

    /**
     * Asks for the keyboard only when isAcceptingText is already true, so nothing is shown if no
     * editor is connected to the input method yet.
     */
    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Splits output longer than 4000 characters into 4000-character chunks, each logged with its
     * index. For a 9500-character string, chunkCount is 2 and the chunks run 0 to 4000, 4000 to
     * 8000 and 8000 to the end. When the length is an exact multiple such as 8000, the last chunk
     * starts at the end and logs an empty piece.
     */
    public static void showLog(String tag, String response) {
        if (response.length() > 4000) {
            LogApp.debug(tag, "sb.length = " + response.length());
            int chunkCount = response.length() / 4000;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                if (max >= response.length()) {
                    LogApp.debug(tag, "chunk " + i + " of " + chunkCount + ":" + response.substring(4000 * i));
                } else {
                    LogApp.debug(tag, "chunk " + i + " of " + chunkCount + ":" + response.substring(4000 * i, max));
                }
            }
        } else {
            LogApp.debug(tag, response);
        }
    }

    /**
     * The single request code used for every permission requested here, camera included.
     */
    public static final int REQUEST_READ_STORAGE = 111;

    /**
     * Shows an explanation dialog first. The system request is made only when the user taps the
     * done button; cancel or a touch outside dismisses the dialog with nothing requested. The
     * message holds the camera text, the library text, or both separated by a blank line,
     * depending on which permissions are in the list.
     */
    private static void requestSystemPermission(final Activity activity, final List<String> permissionsArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.btn_done), (dialog, which) -> {
                    ActivityCompat.requestPermissions(activity,
                            permissionsArray.toArray(new String[permissionsArray.size()]),
                            REQUEST_READ_STORAGE);

                    dialog.dismiss();
                })
                .setNegativeButton(activity.getString(R.string.btn_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(activity.getString(R.string.warning));

        String message = "";
        if (permissionsArray.contains(Manifest.permission.CAMERA)) {
            message = activity.getString(R.string.request_camera_permission);
        }

        if (permissionsArray.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (message.equals("")) {
                message = activity.getString(R.string.request_library_permission);
            } else {
                message += "\n\n" + activity.getString(R.string.request_library_permission);
            }
        }

        alertDialog.setMessage(message);

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Returns true before Android M or when everything needed is granted. On Android Q and later,
     * storage write access counts as granted without a check. Otherwise it shows the prompt and
     * returns false, so the caller must stop and retry after the permission result arrives.
     */
    public static Boolean requestPermissionsIfNeed(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean camera = (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            boolean library = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            List<String> permissionsArray = new ArrayList<>();

            if (!camera) {
                permissionsArray.add(Manifest.permission.CAMERA);
            }
            if (!library) {
                permissionsArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionsArray.size() > 0) {
                requestSystemPermission(activity, permissionsArray);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one model per row, starting from the first row; a closed or empty cursor gives an
     * empty list. The cursor is left open and positioned after the last row, so closing it is
     * still the caller's job.
     */
    public static List<UserLoginModel> getSavedUsers(Cursor cursorUsers) {
        List<UserLoginModel> userList = new ArrayList<>();
        if (!cursorUsers.isClosed()) {
            cursorUsers.moveToFirst();
            while (!cursorUsers.isAfterLast()) {
                UserLoginModel user = BabysDataBaseQueryHandler.getUserLoginModel(cursorUsers);
                userList.add(user);
                cursorUsers.moveToNext();
            }
        }
        return userList;
    }

    /**
     * The camera output file, set when the camera option is chosen and kept for the caller to read
     * once the capture result arrives.
     */
    public File photo;
    public AlertDialog alertDialog;

    /**
     * Shows a two-choice dialog: index 0 starts a camera capture into a fresh temp file, and index
     * 1 starts a gallery picker. Any exception while starting either one is reported as a Crouton
     * alert on the parent, after croutons already showing are cleared.
     */
    public void getChooser(final Activity parent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setTitle(parent.getString(R.string.application_select_photoSource));
        builder.setCancelable(true);

        builder.setItems(new CharSequence[]
                        {parent.getString(R.string.application_photo_fromCamera), parent.getString(R.string.application_photo_fromLibrary)},
                (dialog, which) -> {
                    switch (which) {
                        case 0:
                            try {
                                photo = ImageUtils.createTempFile(parent);
                                // If no temp file could be created, the camera is not started and
                                // no error is shown.
                                if (photo == null)
                                    return;

                                // The camera app writes through a content URI from FileProvider
                                // rather than a file path. The authority string must match a
                                // provider declared in the manifest, and the grant flags let the
                                // camera app write to that URI.
                                Uri photoURI = FileProvider.getUriForFile(
                                        parent,
                                        parent.getString(R.string.fileprovider_name),
                                        photo
                                );
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                parent.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                                dialog.cancel();

                            } catch (Exception e) {
                                Crouton.cancelAllCroutons();
                                Crouton.makeText(parent,
                                        "Error on " + parent.getLocalClassName()
                                                + " " + e.getMessage(), Style.ALERT).show();
                            }
                            break;
                        case 1:
                            try {
                                // The gallery result arrives under request code 132, with the
                                // chosen image's URI in the result intent's data.
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                photoPickerIntent.setType("image/*");
                                parent.startActivityForResult(Intent.createChooser(photoPickerIntent,
                                        "Select Picture"), 132);
                                dialog.cancel();
                            } catch (Exception e) {
                                Crouton.cancelAllCroutons();
                                Crouton.makeText(parent,
                                        "Error on " + parent.getLocalClassName()
                                                + " " + e.getMessage(), Style.ALERT).show();
                            }
                            break;
                    }
                });
        builder.show();
    }
}
