package link.general.utils;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded by PicassoTrustAll.loadBitmapNoCache.
 */
public interface GlideLoadListener {

    void onResourceReady(Bitmap bitmap);
}
