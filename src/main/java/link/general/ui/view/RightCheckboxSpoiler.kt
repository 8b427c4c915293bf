/*
 * A vertical LinearLayout that inflates a row with a left icon and, inside a wrapper view, a title
 * and a checkbox, then exposes chainable setters over those children. Every constructor runs init
 * first, because the lateinit child fields are only assigned there. XML attributes can set the
 * icon, its tint, the text, the starting checked state and an end-aligned title. A tap on the
 * wrapper flips the checkbox and then forwards to any stored click listener. The listener setters
 * switch both the checkbox and the wrapper's click handling on or off.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import link.babysdays.R
import link.general.utils.ImageUtils

class RightCheckboxSpoiler : LinearLayout {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    var text: CharSequence?
        @JvmName("getTextValue") get() = getText()
        /**
         * Spanned values keep their spans; any other CharSequence goes through toString to the
         * String overload, and null clears the title.
         */
        @JvmName("setTextValue") set(value) { if (value is Spanned) setText(value) else setText(value?.toString()) }

    val titleView: TextView
        @JvmName("getTitleViewValue") get() = getTitleView()

    val iconView: ImageView
        @JvmName("getIconViewValue") get() = getIconView()

    val checkboxView: AppCompatCheckBox
        @JvmName("getCheckboxViewValue") get() = getCheckboxView()

    var isChecked: Boolean
        @JvmName("isCheckedValue") get() = isChecked()
        @JvmName("setCheckedValue") set(value) { setChecked(value) }

	constructor(context: Context) : super(context) {
		init(context, null, 0, 0)
	}
	
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init(context, attrs, 0, 0)
	}
	
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		init(context, attrs, defStyleAttr, 0)
	}
	
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
		init(context, attrs, defStyleAttr, defStyleRes)
	}
	
	/**
	 * The child views are looked up by id in init, so reading them before init runs throws.
	 */
	private lateinit var wrapper: View
	private lateinit var icon: ImageView
	private lateinit var title: TextView
	private lateinit var checkBox: AppCompatCheckBox
	private var onClickListener: View.OnClickListener? = null
	/**
	 * Tint for icons set from now on, where 0 means no tint; init seeds it from the theme's
	 * _Button_Image colour.
	 */
	@ColorInt
	private var leftIconTintColor = 0
	
	fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
		inflate(context, R.layout.layout_right_checkbox_spoiler, this)
		orientation = VERTICAL
		wrapper = findViewById(R.id.layout_right_checkbox_wrapper)
		icon = findViewById(R.id.layout_right_checkbox_spoiler_icon)
		title = wrapper.findViewById(R.id.right_checkbox_spoiler_title)
		checkBox = wrapper.findViewById(R.id.right_checkbox_spoiler_checkbox)
		// The theme default is set before the attributes are read, so a nonzero rcs_tint overrides
		// it before the icon below is tinted.
		leftIconTintColor = ImageUtils.getThemeColor(this, R.attr._Button_Image)
		
		// The checked attribute is read but its value is not used.
		if (attrs != null) {
			val a = context.obtainStyledAttributes(attrs, R.styleable.RightCheckboxSpoiler, defStyle, defStyleRes)
			
			val srcRef = a.getResourceId(R.styleable.RightCheckboxSpoiler_rcs_icon, 0)
			val tintColor = a.getColor(R.styleable.RightCheckboxSpoiler_rcs_tint, 0)
			val text = a.getString(R.styleable.RightCheckboxSpoiler_rcs_text)
			val isToggled = a.getBoolean(R.styleable.RightCheckboxSpoiler_rcs_toggled, false)
			a.getBoolean(R.styleable.RightCheckboxSpoiler_rcs_checked, false)
			val isRtl = a.getBoolean(R.styleable.RightCheckboxSpoiler_rcs_rtl, false)
			a.recycle()
			// A tint that resolves to 0 (fully transparent) counts as absent, so the theme colour
			// stays.
			if (tintColor != 0)
				leftIconTintColor = tintColor
			if (srcRef != 0)
				setIconDrawable(srcRef)
			if (!text.isNullOrEmpty())
				title.text = text
			// The start margin is passed as the left value and the dimension as the right value,
			// while top and bottom are kept.
			if (isRtl) {
				title.gravity = Gravity.END
				(title.layoutParams as LayoutParams).setMargins(
						(title.layoutParams as? MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0,
						(title.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
						resources.getDimensionPixelSize(R.dimen.figma_margin_16),
						(title.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
				)
			}
			// No listener is attached yet at this point, so this initial check notifies nobody.
			if (isToggled)
				checkBox.isChecked = true
		}
	}
	
	/**
	 * A resource id of 0 is ignored and leaves the current icon in place.
	 */
	fun setIconDrawable(@DrawableRes drawableResId: Int): RightCheckboxSpoiler {
		if (drawableResId != 0)
			setIconDrawable(ImageUtils.getDrawableCompat(context, drawableResId).mutate())
		return this
	}
	
	/**
	 * The tint is applied only at set time, so a later setTintColor does not recolour the icon
	 * already shown. The icon is made visible even when the drawable is null.
	 */
	fun setIconDrawable(drawable: Drawable?): RightCheckboxSpoiler {
		if (leftIconTintColor != 0 && drawable != null)
			drawable?.mutate()?.setTint(leftIconTintColor)
		icon.setImageDrawable(drawable)
		icon.visibility = View.VISIBLE
		return this
	}
	
	/**
	 * Resolves the resource to a colour int and affects only icons set afterwards.
	 */
	fun setTintColor(@ColorRes colorRes: Int) {
		leftIconTintColor = ContextCompat.getColor(context, colorRes)
	}
	
	fun getIconView(): ImageView = icon
	
	fun setText(text: Int): RightCheckboxSpoiler {
		title.setText(text)
		return this
	}
	
	fun setText(text: String?): RightCheckboxSpoiler {
		title.text = text
		return this
	}
	
	fun setText(text: Spanned?): RightCheckboxSpoiler {
		title.text = text
		return this
	}
	
	fun getText(): CharSequence = title.text
	
	fun setTextColor(colorInt: Int): RightCheckboxSpoiler {
		title.setTextColor(colorInt)
		return this
	}
	
	fun getTitleView(): TextView = title
	
	fun getCheckboxView(): AppCompatCheckBox = checkBox
	
	fun setChecked(isChecked: Boolean): RightCheckboxSpoiler {
		checkBox.isChecked = isChecked
		return this
	}
	
	fun isChecked(): Boolean =
			checkBox.isChecked
	
	/**
	 * Unlike the nullable overload, this one always enables the checkbox and the wrapper.
	 */
	fun setOnCheckedChangeListener(l: (buttonView: CompoundButton, isChecked: Boolean) -> Unit): RightCheckboxSpoiler {
		checkBox.setOnCheckedChangeListener { view, isChecked ->
			l.invoke(view, isChecked)
		}
		checkBox.isClickable = true
		checkBox.isEnabled = true
		makeViewClickable(true)
		return this
	}
	
	/**
	 * A null listener disables the checkbox and removes the wrapper's click handling.
	 */
	fun setOnCheckedChangeListener(l: CompoundButton.OnCheckedChangeListener?): RightCheckboxSpoiler {
		checkBox.setOnCheckedChangeListener(l)
		checkBox.isClickable = l != null
		checkBox.isEnabled = l != null
		makeViewClickable(l != null)
		return this
	}
	
	/**
	 * The listener is attached to the checkbox, not to this layout, and is also stored so that
	 * wrapper taps can forward to it.
	 */
	override fun setOnClickListener(l: OnClickListener?) {
		onClickListener = l
		checkBox.setOnClickListener(l)
		checkBox.isClickable = l != null
		checkBox.isEnabled = l != null
		makeViewClickable(l != null)
	}
	
	fun enable() {
		checkBox.isClickable = true
		checkBox.isEnabled = true
		makeViewClickable(true)
	}
	
	/**
	 * Example: the box is unchecked and the wrapper is tapped, so isChecked becomes true and fires
	 * any checked-change listener. If a click listener is stored, callOnClick then runs the one
	 * attached to the checkbox. Calling this again simply replaces the wrapper's handler.
	 */
	fun makeViewClickable(isClickable: Boolean) {
		if (isClickable)
			wrapper.setOnClickListener {
				checkBox.isChecked = !checkBox.isChecked
				if (onClickListener != null)
					checkBox.callOnClick()
			}
		else
			wrapper.setOnClickListener(null)
	}
	
	fun getWrapperView(): View = wrapper
}
