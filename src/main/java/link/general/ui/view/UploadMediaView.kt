/*
 * A vertical LinearLayout that inflates layout_photo_upload and drives two of its children: an
 * ImageView that shows either a tinted icon or a loaded picture, and a TextView label. Every
 * constructor funnels into onCreateView, which finds both children and then applies the optional
 * umv_label, umv_icon and umv_tint attributes. The tint read there is kept in tintColor and used
 * only when setIconDrawable builds an icon. Icon mode uses CENTER_INSIDE, while loadImage and
 * setImageBitmap switch to FIT_CENTER. Most setters return the view itself, so calls can be
 * chained.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class UploadMediaView : LinearLayout {

    private lateinit var label: TextView
    private lateinit var photo: ImageView
    /**
     * Zero until umv_tint supplies a non-zero colour. setIconDrawable reads it at call time, so an
     * icon set before the tint is known keeps the old filter.
     */
    private var tintColor: Int = 0

    var hostFragment: Fragment? = null

    constructor(context: Context) : super(context) {
        onCreateView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onCreateView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onCreateView(context, attrs, defStyleAttr)
    }

    /**
     * All three constructors call this, so photo and label are assigned before any setter can run.
     * A setter called before this would fail on the uninitialised lateinit fields.
     */
    fun onCreateView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Passing this as the root attaches the layout's views to this LinearLayout. The
        // findViewById calls below depend on that and must come after it.
        inflate(context, R.layout.layout_photo_upload, this)
        orientation = VERTICAL

        // CENTER_INSIDE is the icon mode. It is restored by setIconDrawable whenever an icon
        // replaces a loaded picture.
        photo = findViewById<ImageView>(R.id.photo_upload_view_image).apply {
            clipToOutline = true
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        label = findViewById(R.id.photo_upload_view_label)

        attrs?.let {
            // The same defStyle value is passed as both the default style attribute and the
            // default style resource. Attributes are read only when an AttributeSet exists, so a
            // view built in code skips this block.
            val a = context.obtainStyledAttributes(it, R.styleable.UploadMediaView, defStyle, defStyle)

            val labelText = a.getString(R.styleable.UploadMediaView_umv_label)
            val src = a.getResourceId(R.styleable.UploadMediaView_umv_icon, 0)
            // The default of 0 stands for "no tint given", so the check below cannot tell a
            // missing attribute from a colour whose int value is 0.
            val color = a.getColor(R.styleable.UploadMediaView_umv_tint, 0)

            // The TypedArray is recycled only after all three values are copied into locals.
            // Reading from it after recycle is not allowed.
            a.recycle()

            // tintColor must be stored before setIconDrawable runs below, because that call builds
            // its colour filter from tintColor.
            if (color != 0) {
                tintColor = color
            }

            if (src != 0) {
                setIconDrawable(src)
            }

            // A missing or empty umv_label leaves whatever text the inflated layout already gives
            // the label.
            if (!TextUtils.isEmpty(labelText)) {
                label.text = labelText
            }
        }
    }

    /**
     * A null or empty url is ignored, leaving the current image and scale type in place. Otherwise
     * the view switches to FIT_CENTER before the load starts.
     */
    fun loadImage(url: String?): UploadMediaView {
        if (!TextUtils.isEmpty(url)) {
            photo.scaleType = ImageView.ScaleType.FIT_CENTER;
            PicassoTrustAll.loadImage(url, photo);
        }
        return this

    }

    /**
     * A resource id of 0 does nothing. Any other id is loaded through
     * ImageUtils.getDrawableCompat. If that returns null, no filter is set and the ImageView is
     * cleared, because null is still passed to setImageDrawable.
     */
    fun setIconDrawable(@DrawableRes drawableResId: Int): UploadMediaView {
        if (drawableResId != 0) {
            val iconDrawable = ImageUtils.getDrawableCompat(context, drawableResId)
            // SRC_ATOP paints tintColor over the drawable's own pixels only, so transparent parts
            // of the icon stay transparent.
            iconDrawable?.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
            photo.scaleType = ImageView.ScaleType.CENTER_INSIDE
            photo.setImageDrawable(iconDrawable)
        }
        return this
    }

    /**
     * The scale type is left as it is, so the drawable is shown in whichever mode the last load or
     * icon call set.
     */
    fun setImageDrawable(drawable: Drawable?): UploadMediaView {
        photo.setImageDrawable(drawable)
        return this
    }

    /**
     * This setter switches to FIT_CENTER and returns nothing, so it cannot be chained. setBitmap
     * below keeps the scale type, ignores null and returns the view.
     */
    fun setImageBitmap(bitmap: Bitmap) {
        photo.scaleType = ImageView.ScaleType.FIT_CENTER;
        photo.setImageBitmap(bitmap);

    }

    fun setBitmap(bitmap: Bitmap?): UploadMediaView {
        bitmap?.let {
            photo.setImageBitmap(it)
        }
        return this
    }

    /**
     * Always makes the label visible, even if an earlier setText(String) or hideText hid it.
     */
    fun setText(@StringRes stringId: Int): UploadMediaView {
        label.visibility = View.VISIBLE
        label.setText(stringId)
        return this
    }

    /**
     * A null or empty string hides the label with GONE, so it takes no space. Any other text makes
     * it visible again.
     */
    fun setText(text: String?): UploadMediaView {
        if (text.isNullOrEmpty()) {
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
            label.text = text
        }
        return this
    }

    /**
     * Unlike the String overload, a null or empty Spanned still makes the label visible, and it
     * shows empty text.
     */
    fun setText(text: Spanned?): UploadMediaView {
        label.visibility = View.VISIBLE
        label.text = text
        return this
    }

    fun getImageView(): ImageView {
        return photo
    }

    fun hideText() {
        label.visibility = View.GONE
    }

    companion object {
        const val REQUEST_CODE_PICK_FILE = 132;
        const val REQUEST_CODE_CAMERA = 133;
    }
}
