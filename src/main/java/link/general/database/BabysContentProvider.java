package link.general.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import link.babysdays.R;
import link.general.LogApp;

public class BabysContentProvider extends ContentProvider {
    public static Uri URI; // This is the URI of the ContentProvider (include authority)
    public static Uri CONTENT_URI_ADMINS; // This is the URI of the admins table (include authority and table name)

    private static String AUTHORITY; // The authority is the symbolic name of the ContentProvider
    private static final String PATH_ADMINS = "admins"; // Path part for the admins URI
    private static final String PATH_IMAGES = "images"; // Path part for the images URI

    private static final int ADMINS = 10; // Numeric code for the admins URI
    private static final int IMAGES = 20; // Numeric code for the images URI

    private BabysDataBase babysDataBase;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); // The incoming URI matcher

    private SQLiteDatabase sqLiteDatabase;

    /**
     * URI, CONTENT_URI_ADMINS and the authority come from a string resource, so they are null
     * until this runs; the matcher is static, so creating the provider twice adds the patterns
     * again.
     */
    @Override
    public boolean onCreate() {
        // This is the URI of the ContentProvider (include authority)
        URI = Uri.parse("content://" + getContext().getResources().getString(R.string.content_provider_name));

        // The authority is the symbolic name of the ContentProvider
        String uriString = getContext().getResources().getString(R.string.content_provider_name);
        AUTHORITY = getContext().getResources().getString(R.string.content_provider_name);
        // Publicly accessible Uri
        CONTENT_URI_ADMINS = Uri.parse("content://" + uriString + "/" + PATH_ADMINS);

        // Add the URI pattern matches that should be recognized
        sURIMatcher.addURI(uriString, PATH_ADMINS, ADMINS);
        sURIMatcher.addURI(uriString, "images", IMAGES);

        babysDataBase = BabysDataBase.getInstance(getContext());

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor;
        // Only the admins path is served; images is registered in the matcher but falls to the
        // default branch and throws.
        int uriType = sURIMatcher.match(uri);
        LogApp.debug("Table", "Uri " + uri.getPath() + " uriType " + uriType);
        switch (uriType) {
            case ADMINS:
                table = PATH_ADMINS;
                queryBuilder.setTables(table);
                sqLiteDatabase = babysDataBase.getWritableDatabase();
                // Queries the admins rows with the caller's projection, selection, arguments and
                // sort order.
                cursor = sqLiteDatabase.query(PATH_ADMINS, projection, selection,
                        selectionArgs, null, null, sortOrder);
                // make sure that potential listeners are getting notified
                cursor.setNotificationUri(getContext().getContentResolver(), URI);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID;
        try {
            sqLiteDatabase = babysDataBase.getWritableDatabase();
            // Every insert goes to the admins table whatever the URI; on any failure null is
            // returned instead of a row URI.
            rowID = sqLiteDatabase.insertOrThrow(PATH_ADMINS, null, values);
            LogApp.debug("pinok", "rowID " + rowID);
            // If record is added successfully
            Uri resultUri = ContentUris.withAppendedId(URI, rowID);
            LogApp.debug("pinok", "resultUri " + resultUri);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        sqLiteDatabase = babysDataBase.getWritableDatabase();
        // Always deletes from admins; a null selection deletes every row.
        int result = sqLiteDatabase.delete(PATH_ADMINS, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        try {
            sqLiteDatabase = babysDataBase.getWritableDatabase();
            rowsUpdated = sqLiteDatabase.update(PATH_ADMINS, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return rowsUpdated;
        } catch (Exception e) {
            // Any failure is reported as -1 rather than a row count.
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
