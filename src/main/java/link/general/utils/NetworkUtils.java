/*
 * Creates, configures and caches one blocking and one asynchronous HTTP client for the whole
 * process. Each getter builds its client only on the first call after start or after onLogout, so
 * later calls return the same instance and ignore their Context. Both clients get an SSLSocketBaby
 * factory over an empty key store, a cookie store from CookieStorage, and default headers. These
 * headers include Host, taken from the domain on TotalApp or from the last domain saved in
 * preferences. Separately, two helpers look up the platform default trust manager and install it
 * for HttpsURLConnection.
 */
package link.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import link.general.LogApp;
import link.general.TotalApp;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class NetworkUtils {
    /**
     * Cached clients; each is null until first requested and is reset to null by onLogout.
     */
    private static SyncHttpClient syncHttpClient;
    private static AsyncHttpClient asyncHttpClient;

    /**
     * Returns the platform default X509 trust manager. The factory is initialised with a null
     * KeyStore, meaning the system store. Throws IllegalStateException if none is available.
     */
    public static TrustManager getDefaultTrustManager() {
        // Use the platform's default trust manager, which validates certificate chains
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // Returns the first X509TrustManager found and ignores any others the factory offers.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    /**
     * Sets the process-wide default factory used by HttpsURLConnection instances created
     * afterwards. An IllegalStateException from getDefaultTrustManager is thrown before the try
     * and reaches the caller. Failures while building the SSLContext are only printed and leave
     * the previous default in place. Null key managers mean no client certificate is offered.
     */
    public static void installDefaultSslSocketFactory() {
        // Use the platform's default trust manager, which validates certificate chains
        TrustManager[] defaultTrustManagers = new TrustManager[]{getDefaultTrustManager()};

        // Install the trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, defaultTrustManagers, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AsyncHttpClient getAsyncHttp(Context context) {
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();

            try {
                // load(null, null) initialises an empty key store, which is then handed to
                // SSLSocketBaby. If any of this throws, the client keeps its own default factory
                // and the rest of the setup continues.
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketBaby sf = new SSLSocketBaby(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                asyncHttpClient.setSSLSocketFactory(sf);
            } catch (Exception ex) {
                LogApp.debug("AsyncHttpClient", "Create Error " + ex.getMessage());
                ex.printStackTrace();
            }

            // Uses a sixty-second timeout, compared with fifteen seconds for the blocking client.
            asyncHttpClient.setTimeout(60000);
            asyncHttpClient.removeAllHeaders();
            asyncHttpClient.setCookieStore(CookieStorage.getInstance(context));
            asyncHttpClient.addHeader("Accept-Language", "en-us");
            asyncHttpClient.addHeader("Connection", "Keep-Alive");
            // Restores the domain saved under "last_domain" when none is held in memory. If both
            // are empty, no Host header is sent.
            if (TotalApp.isDomainEmpty()) {
                SharedPreferences settings = context.getSharedPreferences("name", Context.MODE_PRIVATE);
                TotalApp.setDomain(settings.getString("last_domain", ""));
            }

            LogApp.debug("AsyncHttpClient", "TotalApp.getDomain() " + TotalApp.getDomain());
            if (!TotalApp.isDomainEmpty()) {
                asyncHttpClient.addHeader("Host", TotalApp.getDomain());
            }
            asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            asyncHttpClient.addHeader("Accept", "*/*");
            asyncHttpClient.setUserAgent(System.getProperty("http.agent"));
        }
        return asyncHttpClient;
    }

    /**
     * Blocking counterpart of getAsyncHttp, with a 15-second timeout and no Connection header.
     * Only the listed checked exceptions are caught, so a runtime exception from the SSL setup
     * reaches the caller. The domain is logged before it is restored, so the log can show it
     * empty.
     */
    public static SyncHttpClient getSyncHttp(Context context) {
        if (syncHttpClient == null) {
            syncHttpClient = new SyncHttpClient();
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketBaby sf = new SSLSocketBaby(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                syncHttpClient.setSSLSocketFactory(sf);
            } catch (KeyStoreException ex) {
                ex.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            syncHttpClient.setTimeout(15000);
            syncHttpClient.removeAllHeaders();
            syncHttpClient.setCookieStore(CookieStorage.getInstance(context));

            syncHttpClient.addHeader("Accept-Language", "en-us");

            LogApp.debug("MainMenuParentActivity", "syncHttpClient SUBDOMAIN "
                    + TotalApp.getDomain());
            if (TotalApp.isDomainEmpty()) {
                SharedPreferences settings = context.getSharedPreferences("name", Context.MODE_PRIVATE);
                TotalApp.setDomain(settings.getString("last_domain", ""));
            }
            if (!TotalApp.isDomainEmpty()) {
                syncHttpClient.addHeader("Host", TotalApp.getDomain());
            }
            syncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            syncHttpClient.addHeader("Accept", "*/*");
            syncHttpClient.setUserAgent(System.getProperty("http.agent"));
        }
        return syncHttpClient;
    }

    /**
     * Only clears the cached references, so the next getter call builds fresh clients with the
     * current domain. Nothing here cancels requests still running on the old clients.
     */
    public static void onLogout() {
        syncHttpClient = null;
        asyncHttpClient = null;
    }
}
