/*
 * A full-width vertical banner with a title and an optional icon, both set from XML attributes in
 * init or later by chainable setters. loadIcon first asks ImageUtils for a built-in drawable
 * matching the URL and only otherwise hands the URL to PicassoTrustAll, choosing clipping and
 * scale type to suit each source. loadDrawable shows a given drawable cropped and clipped.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class TextBanner : LinearLayout {
    private lateinit var title: TextView
    private lateinit var icon: ImageView

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int, defStyleRes: Int
    ) : super(context, attrs, defStyle, defStyleRes) {
        init(context, attrs, defStyle, defStyleRes)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_text_banner, this)
        // Fixes this view's own layout params to full width and content height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Checkbox_background))
        title = findViewById(R.id.txt_banner_title)
        icon = findViewById(R.id.txt_banner_icon)

        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.TextBanner, defStyle, defStyleRes)
            val text = array.getString(R.styleable.TextBanner_tb_text)
            val drawable = array.getResourceId(R.styleable.TextBanner_tb_icon, 0)
            array.recycle()
            // Empty or missing tb_text keeps the title text from the layout.
            if (!TextUtils.isEmpty(text)) {
                title.text = text
            }
            // The icon is made visible only when tb_icon names a resource; otherwise it keeps the
            // visibility set in the layout.
            if (drawable != 0) {
                icon.visibility = VISIBLE
                icon.setImageResource(drawable)
            }
        }
    }

    fun setText(str: Int): TextBanner {
        title.setText(str)
        return this
    }

    fun setText(str: String?): TextBanner {
        title.text = str
        return this
    }

    fun setText(str: CharSequence?): TextBanner {
        title.text = str
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }


    fun loadIcon(url: String?): TextBanner {
        // The icon is shown even for a null or empty URL, in which case it keeps any image it
        // already had.
        icon.visibility = VISIBLE
        if (url != null && url.isNotEmpty()) {
            val drawable = ImageUtils.getDefaultIconDrawable(this, url)
            // Built-in drawables are stretched to fill without clipping; for any other URL the
            // image is fetched, clipped to its outline and centred inside without upscaling.
            if (drawable != null) {
                icon.setImageDrawable(drawable)
                icon.clipToOutline = false
                icon.scaleType = ImageView.ScaleType.FIT_XY
            } else {
                icon.clipToOutline = true
                PicassoTrustAll.loadImage(url, icon)
                icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        return this
    }

    /**
     * A null drawable clears the image but the icon stays visible and keeps its space.
     */
    fun loadDrawable(drawable: Drawable?): TextBanner {
        icon.clipToOutline = true
        icon.scaleType = ImageView.ScaleType.CENTER_CROP
        icon.setImageDrawable(drawable)
        icon.visibility = VISIBLE
        return this
    }

}
