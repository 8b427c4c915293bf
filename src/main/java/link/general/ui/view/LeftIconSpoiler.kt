/*
 * A full-width vertical row that inflates a fixed layout holding a left icon, a title, an optional
 * subtitle, a status badge, a checkbox, a menu button, a custom right button and a chevron
 * expand/collapse toggle. Every constructor funnels into init, which looks up the child views,
 * reads the theme tint, applies any XML attributes and then builds the chevron state drawable from
 * chevronTintColor. The icon setters share tintColor and differ in padding, outline clipping,
 * scale type and tint source. Many mutators return this so calls can be chained, and Kotlin
 * properties sit beside Java-style get/set functions under separate JVM names.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import kotlin.math.max

import link.admin_side.medical.MedicalStatus
import link.babysdays.R
import link.general.TotalApp
import link.general.utils.AppUtils
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

/**
 * LeftIconSpoiler - базовая кликабельная вью. Предоставляет иконочку слева,
 * основной текст, второстепенный текст и кнопку открытия или спойлер.
 */
class LeftIconSpoiler : LinearLayout {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    var text: CharSequence?
        @JvmName("getTextValue") get() = getText()
        /**
         * The assigned value is routed by its runtime type because no single-argument setText
         * takes a CharSequence; a Spanned keeps its spans, anything else goes through toString,
         * and null reaches setText(String?) and clears the title.
         */
        @JvmName("setTextValue") set(value) { if (value is Spanned) setText(value) else setText(value?.toString()) }

    /**
     * Without the JvmName, the generated getter would have the same JVM signature as
     * getTitleView() below; the same applies to iconView and expandCollapseButton.
     */
    val titleView: TextView
        @JvmName("getTitleViewValue") get() = getTitleView()

    val iconView: ImageView
        @JvmName("getIconViewValue") get() = getIconView()

    val expandCollapseButton: CheckableImageView
        @JvmName("getExpandCollapseButtonValue") get() = getExpandCollapseButton()


    private lateinit var icon: ImageView
    private lateinit var title: TextView
    @get:JvmName("getSubTitleValue") @set:JvmName("setSubTitleValue")
    lateinit var subTitle: TextView
    private lateinit var btnExpandCollapse: CheckableImageView
    private lateinit var btnExpandCollapseWrapper: View
    private lateinit var checkBox: CheckBox
    private lateinit var statusWrapper: View
    private lateinit var statusText: TextView
    /**
     * The getter is renamed because the generated getMenuBtn() would clash with the explicit
     * getMenuBtn() function.
     */
    @get:JvmName("getMenuBtnValue") @set:JvmName("setMenuBtnValue")
    lateinit var menuBtn: AppCompatImageView
    private lateinit var btnCustomRight: ImageView


    /**
     * Starts as the theme's _Spoiler_Icon colour and is replaced by lis_iconTint from XML; used by
     * setIconDrawable(Int), setIconDrawable(Drawable), setIconDrawableAndSize and
     * setCustomRightDrawable.
     */
    @ColorInt
    private var tintColor = 0

    /**
     * Read only while init builds the chevron drawable, so changing it later has no visible
     * effect.
     */
    @ColorInt
    private var chevronTintColor = 0


    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById calls below search its own subtree.
        inflate(context, R.layout.layout_left_icon_spoiler, this)

        // Sets default params for a programmatically created instance; setSpoilerHeight depends on
        // layoutParams being non-null.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background))
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.figma_view_height_44)

        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
        showDividers = SHOW_DIVIDER_BEGINNING or SHOW_DIVIDER_END

        icon = findViewById(R.id.img_left_icon_spoiler_icon)
        title = findViewById(R.id.txt_left_icon_spoiler_title)
        subTitle = findViewById(R.id.txt_left_icon_spoiler_secondary_text)
        statusWrapper = findViewById(R.id.lis_status_wrapper)
        statusText = findViewById(R.id.lis_status_text)
        checkBox = findViewById(R.id.lis_checkbox)
        menuBtn = findViewById(R.id.lis_menu_btn)
        btnExpandCollapseWrapper = findViewById(R.id.lis_button_expand_collapse_wrapper)
        btnExpandCollapse = findViewById(R.id.lis_button_expand_collapse)
        // Keeps the chevron from consuming taps, so a tap on it reaches the row's own click
        // listener.
        btnExpandCollapse.isClickable = false
        btnCustomRight = findViewById(R.id.lis_button_custom_right)

        tintColor = ImageUtils.getThemeColor(this, R.attr._Spoiler_Icon)
        chevronTintColor = tintColor

        // attrs is only present when inflated from XML; a view built in code keeps the theme tint,
        // the layout's text and a hidden chevron.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LeftIconSpoiler, defStyle, defStyleRes)

            val iconResId = ta.getResourceId(R.styleable.LeftIconSpoiler_lis_icon, 0)
            // Color.WHITE marks "not set" for lis_iconTint, lis_textColor and lis_chevronColor, so
            // an explicit white in XML has the same effect as leaving the attribute out.
            val tint = ta.getColor(R.styleable.LeftIconSpoiler_lis_iconTint, Color.WHITE)
            val textStr = ta.getString(R.styleable.LeftIconSpoiler_lis_text)
            val textColor = ta.getColor(R.styleable.LeftIconSpoiler_lis_textColor, Color.WHITE)
            val textSize = ta.getDimensionPixelSize(R.styleable.LeftIconSpoiler_lis_textSize, 0)
            val textAppearance = ta.getString(R.styleable.LeftIconSpoiler_lis_textAppearance)
            val useExpandBtn = ta.getBoolean(R.styleable.LeftIconSpoiler_lis_showExpandCollapseButton, false)
            // Defaults to the theme tint read before lis_iconTint is applied, so with lis_iconTint
            // set and no lis_chevronColor, the icon takes the XML tint while the chevron keeps the
            // theme colour.
            val chevronColor = ta.getColor(R.styleable.LeftIconSpoiler_lis_chevronColor, tintColor)

            // Every value has already been copied out, so the typed array can be released before
            // any of them is used.
            ta.recycle()

            if (tint != Color.WHITE) {
                tintColor = tint
            }

            if (iconResId != 0) {
                // Runs after the tint override above, so an icon given in XML is tinted with
                // lis_iconTint when that attribute is present.
                setIconDrawable(iconResId)
            }

            if (textColor != Color.WHITE) {
                title.setTextColor(textColor)
            }

            if (textSize > 0) {
                // Below API 26, or when the title does not autosize, the size is applied as a
                // fixed pixel value. Otherwise the title's existing autosize minimum, maximum and
                // step are re-applied in pixels.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextViewCompat.getAutoSizeTextType(title) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                } else {
                    val autoConfig = TextViewCompat.getAutoSizeMinTextSize(title)
                    val autoMaxConfig = TextViewCompat.getAutoSizeMaxTextSize(title)
                    val autoGranularity =
                        max(1, TextViewCompat.getAutoSizeStepGranularity(title))

                    title.setAutoSizeTextTypeUniformWithConfiguration(
                        autoConfig,
                        autoMaxConfig,
                        autoGranularity,
                        TypedValue.COMPLEX_UNIT_PX
                    )
                }
            }

            if (!textAppearance.isNullOrEmpty()) {
                // Both the short and the "typeface" spelling select the same shared typeface; any
                // other string leaves the typeface unchanged.
                when(textAppearance) {
                    "italic", "typefaceItalic" -> title.setTypeface(TotalApp.typefaceItalic)
                    "medium", "typefaceMedium" -> title.setTypeface(TotalApp.typefaceMedium)
                    "typefaceLight", "light" -> title.setTypeface(TotalApp.typefaceLight)
                    "average", "typefaceAverage" -> title.setTypeface(TotalApp.typefaceAverage)
                    "bold", "typefaceBold" -> title.setTypeface(TotalApp.typefaceBold)
                }
            }

            // A missing or empty lis_text keeps whatever title text the inflated layout provides.
            if (!TextUtils.isEmpty(textStr)) {
                title.text = textStr
            }

            if (useExpandBtn) {
                addExpandCollapseButton()
            }

            if (chevronColor != Color.WHITE) {
                chevronTintColor = chevronColor
            }
        }

        // The chevrons are built after the attributes are read so that lis_chevronColor is
        // applied.
        val chevronUp = ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_up)
        chevronUp.setTint(chevronTintColor)

        val chevronDown = ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_down)
        chevronDown.setTint(chevronTintColor)

        // An unchecked button shows the down chevron and a checked one shows the up chevron, so
        // setExpanded(true) displays the up arrow.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(-android.R.attr.state_checked), chevronDown)
        drawable.addState(intArrayOf(android.R.attr.state_checked), chevronUp)

        btnExpandCollapse.setImageDrawable(drawable)

    }

    /**
     * Загружает изображение по url
     */
    fun loadIcon(url: String?): LeftIconSpoiler {

        // The icon is made visible even when url is null or empty; in that case its current image
        // is left unchanged.
        icon.visibility = View.VISIBLE

        if (!url.isNullOrEmpty()) {

            // 1. Try default icon
            var drawable = ImageUtils.getDefaultIconDrawable(this, url)
            // A local drawable that ImageUtils matches to the url is shown padded, unclipped and
            // stretched, the same way the resource-based icon setters show theirs.
            if (drawable != null) {
                icon.setImageDrawable(drawable)
                icon.clipToOutline = false
                icon.scaleType = ImageView.ScaleType.FIT_XY

                val padding = context.resources.getDimensionPixelSize(R.dimen.figma_margin_4_5)
                icon.setPadding(padding, padding, padding, padding)
            } else {
                // 2. Load from url
                icon.setPadding(0, 0, 0, 0)

                // A remote image is shown without padding, clipped to the view outline and scaled
                // to fit inside the view.
                icon.clipToOutline = true
                PicassoTrustAll.loadImage(url, icon)

                icon.scaleType = ImageView.ScaleType.CENTER_INSIDE

            }
        }
        return this
    }



    fun setSpoilerHeight (@DimenRes viewHeight: Int): LeftIconSpoiler {
        // Both this view and the inner root get the same pixel height; changing only one would
        // leave the other at its earlier height.
        this.layoutParams.height = resources.getDimensionPixelSize(viewHeight)
        findViewById<View>(R.id.left_icon_spoiler_root).layoutParams.height = resources.getDimensionPixelSize(viewHeight)
        return this
    }


    fun loadDrawable(drawable: Drawable?): LeftIconSpoiler {

        // Unlike setIconDrawable(Drawable), the drawable is not tinted; it is cropped to fill the
        // view and clipped to the outline.
        icon.clipToOutline = true
        icon.setPadding(0, 0, 0, 0)
        icon.scaleType = ImageView.ScaleType.CENTER_CROP
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE

        return this
    }

    // Устанавливает иконку из ресурсов
    fun setIconDrawableWithTheme(drawableResId: Int, @AttrRes colorAttr: Int): LeftIconSpoiler {
        // A resource id of 0 is ignored and leaves the icon as it was; the same check guards the
        // other resource-based icon setters.
        if (drawableResId == 0) return this
        val padding = context.resources.getDimensionPixelSize(R.dimen.figma_margin_4_5)
        icon.setPadding(padding, padding, padding, padding)

        icon.clipToOutline = false
        icon.scaleType = ImageView.ScaleType.FIT_XY
        // The tint comes from a theme attribute resolved against this view, so it follows the
        // current theme.
        val color = ImageUtils.getThemeColor(this, colorAttr)
        val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
        drawable?.mutate()?.setTint(color)
        
        icon.setImageDrawable(drawable)

        icon.visibility = View.VISIBLE
        return this
    }

    // Устанавливает иконку из ресурсов
    fun setIconDrawable(drawableResId: Int, @ColorRes colorRes: Int): LeftIconSpoiler {
        if (drawableResId == 0) return this
        val padding = context.resources.getDimensionPixelSize(R.dimen.figma_margin_4_5)
        icon.setPadding(padding, padding, padding, padding)

        icon.clipToOutline = false
        icon.scaleType = ImageView.ScaleType.FIT_XY
        // The tint here comes from a colour resource rather than from a theme attribute or
        // tintColor.
        val color = ContextCompat.getColor(context, colorRes)
        val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
        drawable?.mutate()?.setTint(color)
        icon.setImageDrawable(drawable)

        icon.visibility = View.VISIBLE
        return this
    }

    // Устанавливает иконку из ресурсов с цветом tintColor
    fun setIconDrawable(drawableResId: Int): LeftIconSpoiler {
        if (drawableResId == 0) return this
        val padding = context.resources.getDimensionPixelSize(R.dimen.figma_margin_4_5)
        icon.setPadding(padding, padding, padding, padding)

        icon.clipToOutline = false
        icon.scaleType = ImageView.ScaleType.FIT_XY
        val drawable = ImageUtils.getDrawableCompat(context, drawableResId).mutate()
        drawable?.mutate()?.setTint(tintColor)
        icon.setImageDrawable(drawable)

        icon.visibility = View.VISIBLE
        return this
    }

    // Устанавливает иконку из ресурсов с заданной высотой и шириной вью
    fun setIconDrawableAndSize(drawableResId: Int, @DimenRes iconSize: Int): LeftIconSpoiler {
        if (drawableResId == 0) return this
        // The icon view is made square at the given dimension, with no padding; outline clipping
        // is left as a previous setter set it.
        icon.layoutParams.height = resources.getDimensionPixelSize(iconSize)
        icon.layoutParams.width = resources.getDimensionPixelSize(iconSize)
        icon.setPadding(0, 0, 0, 0)

        icon.scaleType = ImageView.ScaleType.FIT_XY
        val drawable = ImageUtils.getDrawableCompat(context, drawableResId).mutate()
        drawable?.mutate()?.setTint(tintColor)

        icon.setImageDrawable(drawable)

        icon.visibility = View.VISIBLE
        return this
    }


    fun setImageDrawable(drawable: Drawable?): LeftIconSpoiler {

        // Delegates to setIconDrawable(Drawable), so the drawable is tinted with tintColor.
        setIconDrawable(drawable)
        return this
    }

    @Suppress("SameParameterValue")
    fun setIconDrawable(drawable: Drawable?): LeftIconSpoiler {


        // Existing padding is kept, unlike the resource-based setters, which set it. A null
        // drawable clears the image but still leaves the icon visible.
        icon.clipToOutline = false
        icon.scaleType = ImageView.ScaleType.FIT_XY
        drawable?.mutate()?.setTint(tintColor)
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE

        return this
    }

    /**
     *  Устанавливает отдельное изображение справа
     */
    fun setCustomRightDrawable(drawable: Drawable?, onClickListener: OnClickListener? = null): LeftIconSpoiler {
        // The right-hand image is tinted with tintColor. A null listener removes any listener set
        // earlier. This does not hide the chevron wrapper.
        drawable?.mutate()?.setTint(tintColor)
        btnCustomRight.setImageDrawable(drawable)
        btnCustomRight.visibility = View.VISIBLE
        btnCustomRight.setOnClickListener(onClickListener)
        return this
    }

    fun setCustomRightDrawable(@DrawableRes drawableRes: Int, onClickListener: OnClickListener? = null): LeftIconSpoiler {
        return setCustomRightDrawable(ImageUtils.getDrawableCompat(context, drawableRes), onClickListener)
    }

    fun getCustomRightView(): ImageView {
        return btnCustomRight
    }


    /**
     * text is a string resource id, not a number to display.
     */
    fun setText(text: Int): LeftIconSpoiler {
        this.title.setText(text)
        return this
    }

    fun setText(text: String?): LeftIconSpoiler {
        this.title.text = text
        return this
    }

    fun setText(text: Spanned?): LeftIconSpoiler {
        this.title.text = text
        return this
    }

    fun setText(text: CharSequence?, type: TextView.BufferType?): LeftIconSpoiler {
        this.title.setText(text, type)
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }

    fun getTitleView(): TextView {
        return title
    }

    fun getSubtitleView(): TextView {
        return subTitle
    }


    /**
     * The subtitle becomes visible even when text is null or empty.
     */
    fun setSubTitle(text: CharSequence?): LeftIconSpoiler {
        subTitle.visibility = View.VISIBLE
        subTitle.text = text
        return this
    }

    fun hideSubTitle(): LeftIconSpoiler {
        subTitle.visibility = View.GONE
        // The text is cleared, so a later showSubTitle shows an empty line until setSubTitle
        // supplies new text.
        subTitle.text = ""
        return this
    }



    fun showSubTitle(): LeftIconSpoiler {
        subTitle.visibility = View.VISIBLE
        return this
    }




    fun getIconView(): ImageView {
        return icon
    }

    fun addExpandCollapseButton(): CheckableImageView {
        // The chevron and the custom right button are never shown together by this call or by
        // setExpanded; the button is returned so the caller can read or change its checked state.
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnCustomRight.visibility = View.GONE
        return btnExpandCollapse
    }

    fun getExpandCollapseButton(): CheckableImageView {
        return btnExpandCollapse
    }

    fun setExpanded(isExpanded: Boolean): LeftIconSpoiler {
        // Also reveals the chevron wrapper, so calling setExpanded alone is enough to show the
        // toggle.
        btnCustomRight.visibility = View.GONE
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapse.isChecked = isExpanded
        return this
    }

    fun showHideMenuBtn(isVisible: Boolean) {
        menuBtn.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    fun getMenuBtn(): AppCompatImageView {
        return menuBtn
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The lateinit check is needed because this override can run before init has assigned the
        // field, for example when the superclass constructor installs a listener from XML.
        // Re-applying false keeps taps on the chevron going to the row.
        if (::btnExpandCollapse.isInitialized) btnExpandCollapse.isClickable = false
    }

    fun getCheckBoxView(): CheckBox {
        return checkBox
    }

    fun showHideCheckBox(isVisible: Boolean) {
        checkBox.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    fun setStatus(status: MedicalStatus){
        // A defined status shows a badge with the status background and name next to a title
        // narrowed to wrap its content; notDefined hides the badge and lets the title fill the
        // width again.
        if (status != MedicalStatus.notDefined){
            title.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            statusWrapper.setBackgroundResource(status.backgroundRes)
            statusText.setText(status.nameRes)
            statusWrapper.visibility = View.VISIBLE
        } else {
            title.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            statusWrapper.visibility = View.GONE
        }

    }

    fun setProgressColors(progressColor: String?){
        val color: Int
        val bgColor: Int
        // A null colour leaves everything unchanged. The string is parsed by Color.parseColor,
        // which throws IllegalArgumentException for a format it does not recognise.
        if(progressColor !=  null){
            if (AppUtils.isDarkModeOn(context)){
                color = Color.parseColor(progressColor)
                bgColor = ImageUtils.getThemeColor(this, R.attr._Main_background)
            } else {
                // In light mode the colour is first darkened by ImageUtils and then parsed; the
                // background is the theme's main background in both modes.
                color = Color.parseColor(ImageUtils.darkenColor(progressColor))
                bgColor = ImageUtils.getThemeColor(this, R.attr._Main_background)
            }
            icon.drawable?.mutate()?.setTint(color)
            title.setTextColor(color)
            // This tints the chevron state drawable built in init, replacing chevronTintColor for
            // both arrows, while the icon and the title text take the same colour.
            btnExpandCollapse.drawable?.mutate()?.setTint(color)
            this.setBackgroundColor(bgColor)
        }
    }


}
