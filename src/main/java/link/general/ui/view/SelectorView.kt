/*
 * A vertical selector row that inflates its own layout and drives an embedded card's title,
 * subtitle and left image, alongside its own avatar, icon, chevron and selected-text views. Every
 * constructor passes its arguments to init, which finds the child views, reads theme colors and
 * then applies any XML attributes over those defaults. The lateinit views exist only once init has
 * run, so a subclass overriding init has to call the base version before any setter is used.
 * Setters that return the view can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import link.babysdays.R
import link.general.utils.ImageUtils

open class SelectorView : LinearLayout {
    private lateinit var ivAvatar: ImageView
    lateinit var card: LeftAvatarCard
        private set
    private lateinit var ivIcon: ImageView
    private lateinit var chevron: ImageView
    private lateinit var txtSelectLabel: TextView
    private lateinit var txtSelected: TextView
    /**
     * Starts as the theme text color and is replaced only by a nonzero sv_color.
     */
    private var tintColor = 0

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

    open fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_selector_view, this)
        orientation = VERTICAL
        card = findViewById(R.id.selector_card)
        // The default title may wrap to two lines; setSelectLabelText with text cuts it to one.
        card.titleTv.maxLines = 2
        card.setTitle(context.getString(R.string.application_selector_selectChildren))

        ivAvatar = findViewById(R.id.sv_avatar)
        ivIcon = findViewById(R.id.sv_icon)
        chevron = findViewById(R.id.sv_chevron)
        txtSelectLabel = findViewById(R.id.txtSelectLabel)
        txtSelected = findViewById(R.id.txtSelectedChildren)
        tintColor = ImageUtils.getThemeColor(this, R.attr._Text_pole_text)
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_background))
        if (attrs != null) {
            // Values are copied out before recycle, so the TypedArray is not touched after it is
            // released.
            val array = context.obtainStyledAttributes(attrs, R.styleable.SelectorView, defStyle, defStyleRes)
            val drawable = array.getResourceId(R.styleable.SelectorView_sv_icon, 0)
            val color = array.getColor(R.styleable.SelectorView_sv_color, 0)
            val selectLabel = array.getString(R.styleable.SelectorView_sv_selectLabel)
            val chevronVisibility = array.getBoolean(R.styleable.SelectorView_sv_chevronVisible, true)
            array.recycle()
            // A color of 0 counts as unset, so a fully transparent sv_color cannot override the
            // theme tint.
            if (color != 0) {
                tintColor = color
            }
            if (drawable != 0) {
                setIcon(drawable)
            }
            // isEmpty is true for null, so the non-null assertion only runs on a non-empty label;
            // otherwise the default title string stays.
            if (!TextUtils.isEmpty(selectLabel)) {
                card.setTitle(selectLabel!!)
            }
            // The chevron is shown unless sv_chevronVisible is explicitly false.
            if (chevronVisibility) {
                chevron.visibility = View.VISIBLE
            } else {
                chevron.visibility = View.GONE
            }
        }
    }

    fun setText(str: Int) {}
    /**
     * A null or empty value leaves the current card title unchanged.
     */
    fun setText(str: CharSequence?) {
        if (str != null && str.isNotEmpty()) {
            card.setTitle(str)
        }
    }

    /**
     * Gives an empty string when the card subtitle has no text.
     */
    fun getSelectLabelText(): String {
        return card.subTitleTv.text?.toString() ?: ""
    }

    /**
     * Any non-null text, even an empty one, is shown as the card subtitle and limits the title to
     * one line; null hides the subtitle but leaves the title's line limit as it was.
     */
    fun setSelectLabelText(text: String?) {
        if (text != null) {
            card.setSubTitle(text)
            card.titleTv.maxLines = 1
        } else {
            card.hideSubTitle()
        }
    }

    /**
     * This overload writes to the txtSelectLabel view, not to the card subtitle.
     */
    fun setSelectLabelText(str: Int) {
        txtSelectLabel.setText(str)
    }

    /**
     * Null or empty text hides the view, so no blank row takes space.
     */
    fun setSelectedText(text: String?) {
        txtSelected.text = text
        if (TextUtils.isEmpty(text)) {
            txtSelected.visibility = View.GONE
        } else {
            txtSelected.visibility = View.VISIBLE
        }
    }

    val selectedText: CharSequence
        get() = txtSelected.text

    fun getSelectedTextView(): TextView {
        return card.titleTv
    }

    val titleView: TextView
        get() = card.titleTv

    /**
     * Null or empty title text comes back as an empty string.
     */
    val title: String
        get() = if (card.titleTv.text.isNullOrEmpty()) "" else card.titleTv.text.toString()

    /**
     * Null or empty URLs are ignored and the card keeps its current avatar.
     */
    fun loadAvatar(url: String?): SelectorView {
        if (url != null && !TextUtils.isEmpty(url)) {
            card.loadAvatar(url)
        }
        return this
    }

    fun setIcon(drawable: Int): SelectorView {
        if (drawable != 0) {
            card.setLeftImageIcon(ImageUtils.getDrawableCompat(context, drawable))
        }
        return this
    }


    fun setAvatar(resId: Int): SelectorView {
        if (resId != 0) {
            // mutate gives this drawable its own state, so later changes to it do not affect other
            // drawables loaded from the same resource.
            setAvatar(ImageUtils.getDrawableCompat(context, resId).mutate())
        }
        return this
    }

    /**
     * Always hides the icon view; a null drawable also clears and hides the avatar.
     */
    fun setAvatar(drawable: Drawable?): SelectorView {
        ivIcon.visibility = View.GONE
        if (drawable == null) {
            ivAvatar.setImageDrawable(null)
            ivAvatar.visibility = View.GONE
        } else {
            ivAvatar.setImageDrawable(drawable)
            ivAvatar.visibility = View.VISIBLE
        }
        return this
    }

    fun hideImage() {
        ivAvatar.visibility = View.GONE
        ivIcon.visibility = View.GONE
    }

    /**
     * Also hides the card's first button view, not only the chevron.
     */
    fun hideChevron() {
        chevron.visibility = View.GONE
        card.getButton1View().visibility = View.GONE
    }

    fun setTextSize(units: Int, size: Float) {
        txtSelectLabel.setTextSize(units, size)
    }

    fun hideTitle() {
        card.titleTv.visibility = View.GONE
    }

    fun showSubTitle() {
        card.subTitleTv.visibility = View.VISIBLE
    }

    fun hideSubTitle() {
        card.subTitleTv.visibility = View.GONE
    }

    fun setSubTitleMaxLines(lines: Int) {
        card.subTitleTv.maxLines = lines
    }

}
