package link.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: one table, "admins", with the accounts saved on this device
 * (user, names, domain, avatar, ACL). BabysContentProvider serves it.
 */
public class BabysDataBase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "babysdays.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ADMINS = "admins";
    public static final String COLUMN_ROW_ID = "_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_ADMIN_USER = "admin_user";
    public static final String COLUMN_ADMIN_FIRST = "admin_first";
    public static final String COLUMN_ADMIN_LAST = "admin_last";
    public static final String COLUMN_ADMIN_URL = "admin_url";
    public static final String COLUMN_ADMIN_SYSTEM = "admin_system";
    public static final String COLUMN_ADMIN_IMAGE = "admin_image";
    public static final String COLUMN_ADMIN_ACL = "admin_acl";

    private static final String CREATE_TABLE_ADMINS = "CREATE TABLE " + TABLE_ADMINS + " ("
            + COLUMN_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ADMIN_ID + " TEXT, "
            + COLUMN_ADMIN_USER + " TEXT, "
            + COLUMN_ADMIN_FIRST + " TEXT, "
            + COLUMN_ADMIN_LAST + " TEXT, "
            + COLUMN_ADMIN_URL + " TEXT, "
            + COLUMN_ADMIN_SYSTEM + " TEXT, "
            + COLUMN_ADMIN_IMAGE + " BLOB, "
            + COLUMN_ADMIN_ACL + " TEXT)";

    private static BabysDataBase instance;

    private BabysDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized BabysDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new BabysDataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ADMINS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADMINS);
        onCreate(db);
    }
}
