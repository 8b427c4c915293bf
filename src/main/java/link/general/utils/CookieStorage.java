package link.general.utils;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

/**
 * The one cookie store of the app: the loopj clients read and write it, the login puts the
 * session cookie in it, and logout clears it. It persists across restarts.
 */
public class CookieStorage extends PersistentCookieStore {

    private static CookieStorage instance;

    private CookieStorage(Context context) {
        super(context);
    }

    public static synchronized CookieStorage getInstance(Context context) {
        if (instance == null) {
            instance = new CookieStorage(context.getApplicationContext());
        }
        return instance;
    }
}
