/*
 * Image view for showing a signature, with the loading passed to PicassoTrustAll.
 */
package link.general.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import link.general.utils.PicassoTrustAll

class SignatureView : AppCompatImageView {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {}


    /**
     * Takes a nullable URL and hands it, with this view as the target, to PicassoTrustAll.
     */
    fun loadSignature(url : String?) {
        PicassoTrustAll.loadSignature(url, this)
    }



}
