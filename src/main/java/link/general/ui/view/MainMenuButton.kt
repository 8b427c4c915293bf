/*
 * A vertical button with an icon, a title and two count badges, all inflated from one layout by
 * init, which every constructor calls. XML attributes can set the icon and title, and chainable
 * setters can replace them later. A resource icon becomes a two-state drawable that is tinted
 * differently while pressed. Clicks go through an internal listener that runs the caller's
 * listener and then reports the tap to Analytics.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import link.babysdays.R
import link.general.utils.Analytics
import link.general.utils.ImageUtils

open class MainMenuButton: LinearLayout {
    constructor(context: Context) : super(context) { init(context, null, 0, 0) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context, attrs, 0, 0) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context, attrs, defStyleAttr, 0) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) { init(context, attrs, defStyle, defStyleRes) }

    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var leftBadge: TextView
    private lateinit var rightBadge: TextView

    /**
     * Inflating with this as root attaches the layout's children to the button itself, so the
     * lookups below only work after it; the lateinit views are unset before this runs.
     */
    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_main_menu_button, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        icon = findViewById(R.id.main_menu_button_icon)
        title = findViewById(R.id.main_menu_button_title)
        leftBadge = findViewById(R.id.main_menu_button_left_badge)
        rightBadge = findViewById(R.id.main_menu_button_right_badge)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftIconSpoiler, defStyle, defStyleRes)
            val icon = typedArray.getResourceId(R.styleable.LeftIconSpoiler_lis_icon, 0)
            typedArray.getColor(R.styleable.LeftIconSpoiler_lis_iconTint, 0) // unused
            val text = typedArray.getString(R.styleable.LeftIconSpoiler_lis_text)
            typedArray.recycle()
            // A missing icon attribute reads as 0 and an absent or empty text is skipped, so the
            // layout's own icon and title stay in place.
            if (icon != 0) {
                setImageDrawable(icon)
            }
            if (!TextUtils.isEmpty(text)) {
                title.text = text
            }
        }
    }

    fun setImageDrawable(drawableResId: Int): MainMenuButton {
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            val res: StateListDrawable = StateListDrawable()
            // The copy is mutated so its pressed tint does not leak into the original drawable,
            // which shares constant state with it and gets the normal tint below.
            val drawableSelected = drawable.constantState?.newDrawable()?.mutate()
            drawableSelected?.setTint(
                ImageUtils.getThemeColor(
                    this,
                    R.attr._buttonClicked
                )
            )
            // States are matched in the order added, and a pressed button is also enabled, so the
            // pressed entry must come first or it would never be shown.
            res.addState(intArrayOf(android.R.attr.state_pressed), drawableSelected)
            drawable?.setTint(ImageUtils.getThemeColor(this, R.attr._mainButton))
            res.addState(intArrayOf(android.R.attr.state_enabled), drawable)
            useActionIcon(res)
        }
        return this
    }

    fun setImageDrawable(drawable: Drawable?): MainMenuButton {
        useActionIcon(drawable)
        return this
    }

    /**
     * Always makes the icon visible, so a null drawable leaves an empty but visible icon view.
     */
    private fun useActionIcon(drawable: Drawable?): MainMenuButton {
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE
        return this
    }

    fun setText(@StringRes resId: Int): MainMenuButton {
        title.setText(resId)
        return this
    }

    fun setText(text: String?): MainMenuButton {
        title.text = text
        return this
    }

    fun setText(text: Spanned?): MainMenuButton {
        title.text = text
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }

    private var listener: View.OnClickListener? = null
    /**
     * Analytics is sent only after a caller listener exists and has run, so with no listener a
     * click does nothing.
     */
    private val listenerInternal = View.OnClickListener { v ->
        val listener = this.listener
        if (listener != null) {
            listener.onClick(v)
            Analytics.sendButtonTap(this)
        }
    }

    /**
     * The wrapper is always the one registered with the superclass and only the delegate changes,
     * so a new or cleared listener never skips the analytics step.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(listenerInternal)
        this.listener = l
    }

    /**
     * For example showLeftBadge(3) shows the badge with text 3; the hide methods set it GONE and
     * clear the text, so it takes no space.
     */
    fun showLeftBadge(count: Int) {
        leftBadge.visibility = View.VISIBLE
        leftBadge.text = count.toString()
    }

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
}
