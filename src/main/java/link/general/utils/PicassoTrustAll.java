/*
 * Loads images into ImageViews with Glide, mostly from paths that getGlideUrl joins to TotalApp's
 * base URL and sends with shared cookie and host headers. It also keeps a lazily built Picasso
 * singleton on an OkHttp client. The private constructor sets both static singletons, mInstance
 * and lazyHeaders, at once; getInstance or getLazyHeaders triggers it whichever is asked for
 * first. glideSignKey is the cache signature for loadImage and loadBitmapNoCache, and
 * refreshGlideSignKey swaps it. Most load methods follow one path: check the URL and isValidView,
 * build a GlideUrl, start the request, and record an IllegalArgumentException to Crashlytics
 * instead of letting it propagate.
 */
package link.general.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;

import okhttp3.OkHttpClient;

public class PicassoTrustAll {
    /**
     * Picasso singleton, set only by the constructor; it stays null until getInstance or
     * getLazyHeaders first runs.
     */
    private static Picasso mInstance;
    /**
     * Headers given to every GlideUrl built through getLazyHeaders. They are captured once from
     * TotalApp's cookie name, value and domain at construction, so later changes to those values
     * reach requests only after setLazyHeaders replaces this object.
     */
    private static LazyHeaders lazyHeaders;
    /**
     * Glide signature that becomes part of the cache key; it starts as the class-load time in
     * milliseconds.
     */
    private static ObjectKey glideSignKey = new ObjectKey(System.currentTimeMillis());


    /**
     * The constructed object is discarded; only its side effect of filling mInstance and
     * lazyHeaders matters here.
     */
    public static Picasso getInstance(Context context) {
        if (mInstance == null) {
            new PicassoTrustAll(context);
        }
        return mInstance;
    }

    /**
     * If lazyHeaders was cleared through setLazyHeaders(null), this rebuilds both singletons, so
     * mInstance is replaced by a new Picasso as well.
     */
    private static LazyHeaders getLazyHeaders(Context context) {
        if (lazyHeaders == null) {
            new PicassoTrustAll(context);
        }
        return lazyHeaders;
    }

    /**
     * Results cached under the old key no longer match, so later loads through loadImage and
     * loadBitmapNoCache miss the memory cache for the same URL; disk caching is already off for
     * both.
     */
    public static void refreshGlideSignKey() {
        glideSignKey = new ObjectKey(System.currentTimeMillis());
    }

    /**
     * Builds the OkHttp client with a 30 second connect timeout and CookiesInjectInterceptor as a
     * network interceptor. The authenticator answers a challenge by returning a rebuilt copy of
     * the failed request with the same headers.
     */
    private PicassoTrustAll(final Context context) {
        final OkHttpClient.Builder okbuilder = new OkHttpClient.Builder();
        okbuilder.connectTimeout(30, TimeUnit.SECONDS);

        okbuilder.addNetworkInterceptor(new CookiesInjectInterceptor());
        okbuilder.authenticator((route, response) -> response.request().newBuilder().build());
        final OkHttpClient client = okbuilder.build();

        // Picasso downloads through the client above, and its listener only logs the failing URI
        // and message.
        mInstance = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(client))
                .loggingEnabled(true)
                .listener((picasso, uri, e) -> LogApp.debug("loadImage", "loadImage Error onImageLoadFailed "+e.getMessage()+" / "+uri)).build();

        // For example, a cookie name "sid" and value "abc" give the header
        // "sid=abc;joomla_user_state=logged_in", and Host is whatever TotalApp.getDomain() returns
        // at this moment.
        lazyHeaders = new LazyHeaders.Builder()
                .addHeader("Cookie", TotalApp.CookieName + "=" + TotalApp.CookieValue + ";joomla_user_state=logged_in")
                .addHeader("Host", TotalApp.getDomain())
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8").build();
    }

    /**
     * GlideUrls already built keep the headers object they were given. Passing null makes the next
     * getLazyHeaders call rebuild both singletons.
     */
    public static void setLazyHeaders(LazyHeaders lazyHeaders) {
        PicassoTrustAll.lazyHeaders = lazyHeaders;
    }


    /**
     * The url is used as given, not passed through getGlideUrl, so it must already be absolute.
     * The shared headers are sent and the image is fitted inside the view without disk caching.
     */
    public static void loadImageFullSize(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                // Glide.with throws IllegalArgumentException in cases such as a destroyed
                // activity; recording it keeps the caller from crashing.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // In this branch no request starts, so the view keeps whatever image it had.
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * The url is read as a local file path and loaded from disk, with no network and no headers.
     */
    public static void loadImageFullPath(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {

            try {
                GlideApp.with(imageView)
                        .load(new File(url))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * The absolute url is wrapped without lazyHeaders, so this class adds no cookie or host header
     * to the request.
     */
    public static void loadImageVideo(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {

            GlideUrl glideUrl =new GlideUrl(url);
            LogApp.debug("loadImage", "loadImageVideo "+glideUrl);

            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * RoundedCornersTransformation(15, 0) rounds corners with a 15 pixel radius and no margin,
     * applied to the decoded bitmap.
     */
    public static void loadImageVideoRounded(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {

            GlideUrl glideUrl =new GlideUrl(url);

            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * A relative path is resolved through getGlideUrl. Skipping both memory and disk cache forces
     * a fresh network fetch on each call, with the loading drawable shown meanwhile.
     */
    public static void loadImageWithoutCache(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);
            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * Same fetch as loadImageWithoutCache, but with no placeholder and CenterInside given as the
     * bitmap transform.
     */
    public static void loadImageWithoutCacheAndPlaceHolder(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);
            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .skipMemoryCache(true)
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * Only this view loader uses glideSignKey, so refreshGlideSignKey forces it to reload URLs it
     * already showed.
     */
    public static void loadImage(String url, final ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));

            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(glideSignKey)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                LogApp.debug("loadImage", "onLoadFailed model " + model);
                                if (e != null) {
                                    e.printStackTrace();
                                    LogApp.debug("loadImage", "onLoadFailed error " + e.getMessage());
                                }
                                // Returning false lets Glide continue its normal failure handling
                                // on the target instead of treating the failure as consumed.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The data source name shows where the result came from, such as
                                // REMOTE or MEMORY_CACHE.
                                LogApp.debug("loadImage", "onResourceReady /" + dataSource.name());
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * The bitmap goes to glideLoadListener and is never set on imageView, which only scopes the
     * request lifecycle and passes the validity check. The SimpleTarget overrides only
     * onResourceReady, so the listener hears only of successful loads.
     */
    public static void loadBitmapNoCache(String url, ImageView imageView, GlideLoadListener glideLoadListener) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {


            // Uses Glide rather than GlideApp, so only the options applied here take effect; the
            // memory cache is still used, keyed with glideSignKey.
            Glide.with(imageView)
                    .asBitmap()
                    .load(glideUrl)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .apply(RequestOptions.signatureOf(glideSignKey))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_profile_foto_loading))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            glideLoadListener.onResourceReady(resource);
                        }
                    });
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * No transformation is requested here, unlike loadImageWithResize.
     */
    public static void loadImageWithoutResize(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * Fits the image inside the view's bounds without cropping and shows the loading drawable
     * until it arrives.
     */
    public static void loadImageWithResize(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .apply(RequestOptions.centerInsideTransform())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * Same fetch and placeholder as loadImageWithResize, with CenterInside given as the bitmap
     * transform.
     */
    public static void loadImageDiagram(String url, final ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * The only URL loader that caches to disk (DiskCacheStrategy.ALL). The thumbnail at 0.8 of
     * full size can show first, the timeout is 15000 ms, and the caller's listener decides by its
     * return value whether Glide updates the view.
     */
    public static void loadImageWithListener(String url, final ImageView imageView, RequestListener<Drawable> listener) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .thumbnail(0.8f)
                        .timeout(15000)
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .listener(listener)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * The drawable is checked for null instead of a URL; the options match loadImageWithListener
     * except that no listener is attached.
     */
    public static void loadImageAsDrawable(Drawable drawable, final ImageView imageView) {
        if (drawable != null && isValidView(imageView)) {

            try {
                GlideApp.with(imageView)
                        .load(drawable)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .thumbnail(0.8f)
                        .timeout(15000)
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either drawable is null: " + drawable + " OR imageView is null: " + imageView);
        }
    }


    /**
     * Like loadImageWithListener, but the result is cropped to fill the view and given rounded
     * corners.
     */
    public static void loadImageWithListenerRounded(String url, final ImageView imageView, RequestListener<Drawable> listener) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            url = getGlideUrl(url);

            // MultiTransformation applies in order: crop first, then round the corners of the
            // final cropped bitmap, so the corners are not cut off by a later crop.
            MultiTransformation mMultiTransform = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(15, 0));

            GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
            try {
                GlideApp.with(imageView)
                        .load(glideUrl)

                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .thumbnail(0.8f)
                        .timeout(15000)
                        .apply(RequestOptions.bitmapTransform(mMultiTransform))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_profile_foto_loading)
                        .listener(listener)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * Glide is bound to the view's context rather than the view, so the request follows that
     * context's lifecycle instead of a fragment holding the view. Both caches are skipped.
     */
    public static void loadSignature(String url, final ImageView imageView) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {
            Context context = imageView.getContext();

            GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(context));

            try {
                GlideApp.with(context)
                        .load(glideUrl)
                        .skipMemoryCache(true)
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * The bitmap is handed to glideLoadListener and not shown in imageView. Without a signature
     * this load is unaffected by refreshGlideSignKey, and failures are not reported to the
     * listener.
     */
    public static void loadSignature(String url, final ImageView imageView, GlideLoadListener glideLoadListener) {
        if (!TextUtils.isEmpty(url) && isValidView(imageView)) {

            GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));

             try {
              Glide.with(imageView)
                    .asBitmap()
                    .load(glideUrl)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            glideLoadListener.onResourceReady(resource);
                        }
                    });
             } catch (IllegalArgumentException e) {
                 FirebaseCrashlytics.getInstance().recordException(e);
             }
        } else {
            LogApp.debug("PicassoTrustAll", "Either url is empty: " + url + " OR imageView is null: " + imageView);
        }
    }

    /**
     * For a base B, "/img/a.jpg" and "img/a.jpg" both become B + "/img/a.jpg". Only one slash is
     * removed, so "//x" becomes B + "//x".
     */
    private static String getGlideUrl(String url) {
        // strip a leading slash so the joined url has no double slash
        if (url != null && url.startsWith("/")) {
            url = url.substring(1);
        }

        LogApp.debug("UsersBugTag", "loadImageWithListener " + TotalApp.getBaseUrl() + "/" + url);

        return  TotalApp.getBaseUrl() + "/" + url;
    }

    /**
     * Returns false for a null view or an AppCompatActivity context that is destroyed or
     * finishing. Any other context, including a wrapper around an activity, counts as valid
     * because only a direct instanceof check is made.
     */
    public static boolean isValidView(View view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        // check if context is a destroyed activity
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = ((AppCompatActivity) context);
            return (!activity.isDestroyed() && !activity.isFinishing());
        }
        return true;
    }

    /**
     * Unlike the other loaders there is no empty-path or validity check, and Glide's default
     * caching and options apply.
     */
    public static void loadImageFromSDCard(String fullPathOfFile, ImageView imageView) {
        Uri uri = Uri.fromFile(new File(fullPathOfFile));
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }

    /**
     * fitCenter with override(size, size) keeps the aspect ratio within a size-by-size box; with
     * size 200, an 800x400 image loads at 200x100.
     */
    public static void loadImageFromSDCard(Uri uri, ImageView imageView, int size) {
        Glide.with(imageView.getContext()).load(uri).apply(new RequestOptions().fitCenter().override(size, size)).into(imageView);
    }

}
