/*
 * Builds the Apache HTTP client used for uploads and lends it the app's persistent session
 * cookies. getSSLClient only makes the client, with timeouts and an https scheme backed by
 * SSLSocketBaby. Callers then call setCookie so requests carry and store the shared cookies.
 * getJson flattens the same cookies into a JSON object of name to value.
 */
package link.general.utils;

import android.content.Context;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyStore;

import link.general.LogApp;

/**
 * The plain Apache client the photo and video uploads use, with the session cookies of the
 * app's cookie store.
 */
public class BasicCookie {

    public static DefaultHttpClient getSSLClient() {
        HttpParams params = new BasicHttpParams();
        // Connecting may take up to 60 s, and each read may then wait up to 120 s.
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 120000);
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls makes an empty but initialised store, which the socket factory
            // needs to be built.
            trustStore.load(null, null);
            SSLSocketBaby socketFactory = new SSLSocketBaby(trustStore);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));
            // The thread-safe connection manager lets one client serve requests from several
            // threads; both http on 80 and https on 443 are registered.
            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            LogApp.debug("BasicCookie", "getSSLClient " + e.getMessage());
            // On any failure the client still keeps the same timeouts, but uses the default scheme
            // registry.
            return new DefaultHttpClient(params);
        }
    }

    public static void setCookie(Context context, DefaultHttpClient client) {
        // Swaps in the singleton store, so cookies this client receives are persisted too.
        client.setCookieStore(CookieStorage.getInstance(context));
    }

    /**
     * The session cookies as a JSON object (name to value), sent along with uploads.
     */
    public static String getJson(Context context) {
        JSONObject json = new JSONObject();
        for (Cookie cookie : CookieStorage.getInstance(context).getCookies()) {
            try {
                // Two cookies with the same name leave only the later value, and an empty store
                // gives "{}".
                json.put(cookie.getName(), cookie.getValue());
            } catch (JSONException e) {
                LogApp.debug("BasicCookie", "getJson " + e.getMessage());
            }
        }
        return json.toString();
    }
}
