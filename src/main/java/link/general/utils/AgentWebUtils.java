/*
 * Supplies the settings and helpers that configure an AgentWeb page for the app. getSettings hands
 * AgentWeb a CustomSettings, which tunes zoom and file access and swaps in AgentWebDownloadImpl as
 * the download handler. That handler gives PDF-like downloads that lack an extension a ".pdf" file
 * name, writing a private field of the download task through setField. manageCookie resets the
 * WebView cookie jar for the base URL, and getWebUrl builds the start page from the signed-in
 * user's role.
 */
package link.general.utils;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;

import java.lang.reflect.Field;

import link.general.TotalApp;
import link.general.utils.executor.DefaultExecutorSupplier;

public class AgentWebUtils {

    /**
     * Path prefixes that getWebUrl appends to the base URL, one for admins and one for parents.
     */
    private static final String webKitRootUrl = "/component/sted";
    private static final String webKitStudentsRootUrl = "/component/sted_parent";

    private static class CustomSettings extends AbsAgentWebSettings {

        /**
         * Set by bindAgentWebSupport, and read in setDownloader for its permission interceptor, so
         * binding has to happen before the downloader is installed.
         */
        private AgentWeb mAgentWeb;
        private Activity mActivity;

        CustomSettings(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected void bindAgentWebSupport(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        // Replaces the given listener with a downloader that names extensionless PDF downloads
        @Override
        public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
            return super.setDownloader(webView,
                    new AgentWebDownloadImpl(mActivity, webView, mAgentWeb.getPermissionInterceptor()));
        }

        @Override
        public IAgentWebSettings toSetting(WebView webView) {
            // The parent call runs first so that getWebSettings returns the settings it has
            // already filled in; the lines below then override them.
            super.toSetting(webView);
            WebSettings settings = getWebSettings();
            // Wide viewport with overview mode opens pages zoomed out to fit the screen, and pinch
            // zoom stays on while the on-screen zoom buttons are hidden.
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);

            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            // File and content URLs can load, but scripts in a file URL may not reach other file
            // URLs or any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            return this;
        }

    }

    private static class AgentWebDownloadImpl extends DefaultDownloadImpl {
        AgentWebDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
            super(activity, webView, permissionInterceptor);
        }
        @Override
        protected void taskEnqueue(ResourceRequest request) {
            final DownloadTask task = request.getDownloadTask();

            String url = task.getUrl();
            if (url.contains("pdf")){
                Uri uri = Uri.parse(url);
                String name = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
                if(name.lastIndexOf('.') == -1){
                    name = name.concat(".pdf");
                    // The caller ignores the boolean result, so if the field is not found the task
                    // keeps its original content disposition.
                    AgentWebUtils.setField(task, "mContentDisposition", "attachment;filename=" + name);
                }
            }

            request.enqueue(new DownloadListenerAdapter() {
                @Override
                public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                    // Drops the finished or failed URL from the inherited mDownloadTasks, then
                    // returns the adapter's default result.
                    mDownloadTasks.remove(url);
                    return super.onResult(throwable, path, url, extra);
                }
            });

        }
    }

    /**
     * Looks up the field on the object's own class first, then walks up the superclasses until one
     * declares it. It returns false if no class has the field or the write is refused.
     */
    private static boolean setField(Object task, String fieldName, Object value) {
        Field field = null;

        try {
            field = task.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // ignore
        }

        Class superclass = task.getClass().getSuperclass();
        while (field == null && superclass != null) {
            try {
                field = superclass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                superclass = superclass.getSuperclass();
            }
        }

        if (field == null) {
            return false;
        }

        // Lifts the access check so that private fields can be written.
        field.setAccessible(true);
        try {
            field.set(task, value);
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }


    public static AbsAgentWebSettings getSettings(Activity activity) {
        // Builds a new settings object on every call, so each AgentWeb instance gets its own bound
        // state.
        return new CustomSettings(activity);
    }

    public static void manageCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie first, so only the two cookies set below remain for the base URL.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(TotalApp.getBaseUrl(), TotalApp.CookieName + "=" + TotalApp.CookieValue);
        cookieManager.setCookie(TotalApp.getBaseUrl(), "web_view=1");
        // Flushes on a background executor so that cookies are written to disk without blocking
        // the caller.
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(cookieManager::flush);
    }

    public static String getWebUrl() {
        // The admin check wins over the parent check. An admin with start page "feed" gets base +
        // "/component/sted/feed/main", and "control" gives "/main/main". A parent gets
        // "/component/sted_parent/diary/main". Any other user, or an admin whose start page is
        // null or something else, gets the bare base URL.
        StringBuilder stringRootBuilder = new StringBuilder(TotalApp.getBaseUrl());
        if (TotalApp.isAdmin()) {
            if (TotalApp.optionsAdmin.getStartpage() != null) {
                if (TotalApp.optionsAdmin.getStartpage().equals("feed")) {
                    stringRootBuilder.append(webKitRootUrl).append("/feed/main");
                } else if (TotalApp.optionsAdmin.getStartpage().equals("control")) {
                    stringRootBuilder.append(webKitRootUrl).append("/main/main");
                }
            }
        } else if (TotalApp.isParent()) {
            stringRootBuilder.append(webKitStudentsRootUrl).append("/diary/main");
        }
        return stringRootBuilder.toString();
    }
}
