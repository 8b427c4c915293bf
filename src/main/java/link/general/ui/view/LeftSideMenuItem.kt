/*
 * A vertical LinearLayout row for a side menu, which inflates a layout holding an icon, a title,
 * an expand/collapse chevron, a right-hand image, two count badges and a status view, then styles
 * them from theme attributes and optional XML attributes. Every constructor calls init, and it
 * must run before any other member because all child fields are lateinit and are only found after
 * inflation. The icon tint settled in init is reused by the later drawable setters, while the
 * chevron keeps the theme text color. Most setters return the item so calls can be chained, and
 * the chevron and the right-hand image take turns by switching visibility.
 */
package link.general.ui.view

import android.annotation.TargetApi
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import link.babysdays.R
import link.general.models.Status
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class LeftSideMenuItem : LinearLayout {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    val titleView: TextView
        @JvmName("getTitleViewValue") get() = getTitleView()

    val iconView: ImageView
        @JvmName("getIconViewValue") get() = getIconView()

    val expandCollapseButton: CheckableImageView
        @JvmName("getExpandCollapseButtonValue") get() = getExpandCollapseButton()


    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var btnExpandCollapse: CheckableImageView
    private lateinit var btnFavorite: ImageView
    private lateinit var leftBadge: TextView
    private lateinit var rightBadge: TextView
    private lateinit var statusView: View

    /**
     * Stays at 0 only until init overwrites it. The icon setters and setCustomRightDrawable apply
     * it as a tint.
     */
    private var iconTintColor: Int = 0
    /**
     * Copied from the theme before the XML attributes are read, so a custom lsmi_iconTint never
     * changes the chevron color.
     */
    private var chevronTintColor: Int = 0

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Inflation has to come first, since every findViewById below depends on the inflated
     * children.
     */
    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.left_side_menu_root_item, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL

        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._LSM_menu_item_root_bg))
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.figma_view_height_44)
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
        showDividers = 0x0004

        icon = findViewById(R.id.lsm_item_icon)
        title = findViewById(R.id.lsm_item_title)
        // Clicking the chevron behaves like clicking the whole item
        btnExpandCollapse = findViewById<CheckableImageView>(R.id.lsm_item_button_expand_collapse).apply { setOnClickListener { this@LeftSideMenuItem.callOnClick() } }
        btnFavorite = findViewById(R.id.lsm_item_icon_fav)
        leftBadge = findViewById(R.id.lsm_item_left_badge)
        rightBadge = findViewById(R.id.lsm_item_right_badge)
        statusView = findViewById(R.id.lsm_item_status)

        iconTintColor = ImageUtils.getThemeColor(this, R.attr._LSM_menu_item_root_text)
        chevronTintColor = iconTintColor

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftSideMenuItem, defStyle, defStyleRes)
            val iconResId = typedArray.getResourceId(R.styleable.LeftSideMenuItem_lsmi_icon, 0)
            // Color.WHITE marks "not set", so an explicit white tint cannot be told apart from a
            // missing one and leaves the theme tint in place.
            val iconTint = typedArray.getColor(R.styleable.LeftSideMenuItem_lsmi_iconTint, Color.WHITE)
            val text = typedArray.getString(R.styleable.LeftSideMenuItem_lsmi_text)
            // The text color falls back to the icon tint. For example, with iconTint red and no
            // textColor, the title turns red; with neither set, it keeps its layout color. The
            // theme text color is only applied in the else branch, when there are no attrs.
            val textColor = typedArray.getColor(R.styleable.LeftSideMenuItem_lsmi_textColor, iconTint)
            val textSize = typedArray.getDimensionPixelSize(R.styleable.LeftSideMenuItem_lsmi_textSize, 0)
            // Every value is read into a local before the array is recycled, because a recycled
            // TypedArray must not be used again.
            typedArray.recycle()

            // The tint is set before setIconDrawable below, so the icon from lsmi_icon already
            // gets the custom tint.
            if (iconTint != Color.WHITE) {
                iconTintColor = iconTint
            }

            if (iconResId != 0) {
                setIconDrawable(iconResId)
            }

            if (textColor != Color.WHITE) {
                title.setTextColor(textColor)
            }

            if (textSize > 0) {
                // Before Android O, the size is fixed in pixels. From O on, textSize becomes the
                // upper bound of uniform auto-sizing, and the title's current minimum and step
                // granularity are kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                } else {
                    val minTextSize = title.autoSizeMinTextSize
                    title.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, textSize, title.autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX)
                }
            }

            if (!TextUtils.isEmpty(text)) {
                title.text = text
            }

        } else {
            title.setTextColor(ImageUtils.getThemeColor(this, R.attr._LSM_menu_item_root_text))
        }

        val expandDrawable = ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_up)
        expandDrawable.setTint(chevronTintColor)

        val collapseDrawable = ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_down)
        collapseDrawable.setTint(chevronTintColor)

        // Unchecked shows the down chevron and checked shows the up chevron. setExpanded drives
        // this state through isChecked.
        val chevronDrawable = StateListDrawable()
        chevronDrawable.addState(intArrayOf(-android.R.attr.state_checked), collapseDrawable)
        chevronDrawable.addState(intArrayOf(android.R.attr.state_checked), expandDrawable)

        btnExpandCollapse.setImageDrawable(chevronDrawable)
    }

    /**
     * The icon is made visible even for a null or empty url, in which case it keeps whatever
     * drawable it already had. Remote loads are neither tinted nor given a scale type here.
     */
    fun loadIcon(url: String?): LeftSideMenuItem {
        icon.visibility = View.VISIBLE
        if (!url.isNullOrEmpty()) {
            val defaultIconDrawable = ImageUtils.getDefaultIconDrawable(this, url)
            // Prefer a bundled drawable for this url, otherwise load it remotely
            if (defaultIconDrawable != null) {
                icon.setImageDrawable(defaultIconDrawable)
                icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            } else {
                PicassoTrustAll.loadImage(url, icon)
            }
        }
        return this
    }

    /**
     * A resource id of 0 is ignored. mutate() gives this view its own drawable state, so tinting
     * it does not recolor other users of the same resource.
     */
    fun setIconDrawable(@DrawableRes drawableResId: Int): LeftSideMenuItem {
        if (drawableResId != 0) {
            setImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId).mutate())
        }
        return this
    }

    fun setImageDrawable(drawable: Drawable?): LeftSideMenuItem {
        return setIconDrawable(drawable)
    }

    /**
     * A null drawable clears the icon but still leaves the view visible.
     */
    fun setIconDrawable(drawable: Drawable?): LeftSideMenuItem {
        drawable?.mutate()?.setTint(iconTintColor)
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE
        return this
    }

    /**
     * This hides the main icon and shows the right-hand slot. It does not hide the chevron;
     * addExpandCollapseButton and setExpanded hide this slot again.
     */
    fun setCustomRightDrawable(drawable: Drawable?): LeftSideMenuItem {
        drawable?.mutate()?.setTint(iconTintColor)
        icon.visibility = View.GONE
        btnFavorite.setImageDrawable(drawable)
        btnFavorite.visibility = View.VISIBLE
        return this
    }

    fun getCustomRightView(): ImageView {
        return btnFavorite
    }

    fun setText(@StringRes text: Int): LeftSideMenuItem {
        title.setText(text)
        return this
    }

    fun setText(text: String?): LeftSideMenuItem {
        title.text = text
        return this
    }

    fun setText(text: Spanned?): LeftSideMenuItem {
        title.text = text
        return this
    }

    fun setText(text: CharSequence?, type: TextView.BufferType): LeftSideMenuItem {
        title.setText(text, type)
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }

    fun getTitleView(): TextView {
        return title
    }

    fun getIconView(): ImageView {
        return icon
    }

    /**
     * This switches the right side to the chevron and returns it so the caller can wire it up.
     */
    fun addExpandCollapseButton(): CheckableImageView {
        btnExpandCollapse.visibility = View.VISIBLE
        btnFavorite.visibility = View.GONE
        return btnExpandCollapse
    }

    fun getExpandCollapseButton(): CheckableImageView {
        return btnExpandCollapse
    }

    /**
     * This also forces the chevron visible and the right-hand image hidden, then picks the up or
     * down chevron through the checked state.
     */
    fun setExpanded(isExpanded: Boolean): LeftSideMenuItem {
        btnFavorite.visibility = View.GONE
        btnExpandCollapse.visibility = View.VISIBLE
        btnExpandCollapse.isChecked = isExpanded
        return this
    }

    /**
     * The chevron forwards its clicks to callOnClick, so it is only clickable while the item has a
     * listener. Passing null also makes the chevron stop taking clicks.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
        btnExpandCollapse.isClickable = l != null
    }

    /**
     * The count is shown as-is, so zero and negative values appear too.
     */
    fun showLeftBadge(count: Int) {
        leftBadge.visibility = View.VISIBLE
        leftBadge.text = count.toString()
    }

    /**
     * Clearing the text as well as hiding the badge leaves no stale count behind if it is shown
     * again without a new value.
     */
    fun hideLeftBadge() {
        leftBadge.visibility = View.GONE
        leftBadge.text = ""
    }

    fun showRightBadge(count: Int) {
        rightBadge.visibility = View.VISIBLE
        rightBadge.text = count.toString()
    }

    fun hideRightBadge() {
        rightBadge.visibility = View.GONE
        rightBadge.text = ""
    }

    /**
     * The status view's background is replaced with the status's iconRes resource.
     */
    fun showStatus(status: Status) {
        statusView.visibility = View.VISIBLE
        statusView.setBackgroundResource(status.iconRes)
    }

    /**
     * Only the background is cleared, so the view stays visible and keeps its space. showStatus
     * brings the resource back.
     */
    fun hideStatus() {
        statusView.setBackgroundColor(Color.TRANSPARENT)
    }
}
