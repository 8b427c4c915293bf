package link.general.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import link.general.signmenu.data.UserLoginModel;

import static link.general.database.BabysDataBase.COLUMN_ADMIN_ACL;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_FIRST;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_ID;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_IMAGE;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_LAST;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_SYSTEM;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_URL;
import static link.general.database.BabysDataBase.COLUMN_ADMIN_USER;

/**
 * Writes the saved accounts through BabysContentProvider off the main thread, and reads a cursor
 * row back into a UserLoginModel. Every selection takes its values as ? arguments.
 */
public class BabysDataBaseQueryHandler extends AsyncQueryHandler {

    public BabysDataBaseQueryHandler(ContentResolver cr) {
        super(cr);
    }

    public void insert(String userName, String firstName, String lastName, String imageUrl,
                       String adminId, String system, byte[] image, String acl) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ADMIN_USER, userName);
        values.put(COLUMN_ADMIN_FIRST, firstName);
        values.put(COLUMN_ADMIN_LAST, lastName);
        values.put(COLUMN_ADMIN_URL, imageUrl);
        values.put(COLUMN_ADMIN_ID, adminId);
        values.put(COLUMN_ADMIN_SYSTEM, system);
        values.put(COLUMN_ADMIN_IMAGE, image);
        values.put(COLUMN_ADMIN_ACL, acl);
        startInsert(0, null, BabysContentProvider.CONTENT_URI_ADMINS, values);
    }

    public void updateImageAdmin(String adminId, String system, byte[] image) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ADMIN_IMAGE, image);
        startUpdate(0, null, BabysContentProvider.CONTENT_URI_ADMINS, values,
                COLUMN_ADMIN_ID + " = ? AND " + COLUMN_ADMIN_SYSTEM + " = ?", new String[]{adminId, system});
    }

    public void updateAdmin(String adminId, String userName, String firstName, String lastName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ADMIN_USER, userName);
        values.put(COLUMN_ADMIN_FIRST, firstName);
        values.put(COLUMN_ADMIN_LAST, lastName);
        startUpdate(0, null, BabysContentProvider.CONTENT_URI_ADMINS, values,
                COLUMN_ADMIN_ID + " = ?", new String[]{adminId});
    }

    public void delete(String adminId) {
        startDelete(0, null, BabysContentProvider.CONTENT_URI_ADMINS,
                COLUMN_ADMIN_ID + " = ?", new String[]{adminId});
    }

    /**
     * The account at the cursor's current row.
     */
    public static UserLoginModel getUserLoginModel(Cursor cursor) {
        UserLoginModel user = new UserLoginModel(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_USER)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_FIRST)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_LAST)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_SYSTEM)));
        user.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_URL)));
        user.setImgArray(cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_IMAGE)));
        user.setAcl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADMIN_ACL)));
        return user;
    }
}
