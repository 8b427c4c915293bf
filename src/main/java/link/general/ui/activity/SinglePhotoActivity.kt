/*
 * Shows one image full screen in a zoomable view. The image comes either from the "path" intent
 * extra or from base64 text in the "base64" extra, and the activity closes at once when both
 * extras are null or blank.
 */
package link.general.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alexvasilkov.gestures.views.GestureImageView
import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class SinglePhotoActivity : ActivityNavigateMoxy() {

    private var path: String? = null
    private var base64: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_single_photo)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        path = intent.getStringExtra("path")
        base64 = intent.getStringExtra("base64")
        if (!path.isNullOrBlank() || !base64.isNullOrBlank()) init() else finish()
    }

    fun init() {
        val img: GestureImageView = findViewById<GestureImageView>(R.id.single_photo_img)
        toolbar.hideTitle()
        // When both extras are present, path wins and base64 is ignored. A base64 string that
        // fails to convert to a bitmap leaves the view empty.
        if (!path.isNullOrBlank()) {
            PicassoTrustAll.loadImageFullSize(path, img)
        } else if (!base64.isNullOrBlank()) {
            ImageUtils.convertToBitmapFromBase64(base64)?.let { img.setImageBitmap(it) };
        }
    }
}
