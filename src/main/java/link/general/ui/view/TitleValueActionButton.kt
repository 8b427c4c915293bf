/*
 * A button made of one text view with an optional icon at its start. The icon is tinted with a
 * theme text color and fades when the button is disabled or pressed. Each constructor inflates the
 * layout and, when XML attributes are given, applies the icon and label through initByAttributes,
 * which also decides visibility. Click listeners are wrapped so that each handled tap also goes to
 * Analytics. Visibility changes are copied to a TitleValueActionButtons parent once all its
 * buttons agree.
 */
package link.general.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Spannable
import android.util.AttributeSet
import android.util.StateSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.Analytics
import link.general.utils.ImageUtils

class TitleValueActionButton : FrameLayout {
	private lateinit var btnIconLabelView: TextView
	/**
	 * Applied to each icon set through setIcon; setTintColor changes it and re-tints the current
	 * icon.
	 */
	private var tintColor: Int = 0

	// The default style resource is used only when reading this view's own attributes
	constructor(context: Context) : super(context) {
		init(context, null, 0, R.style.TitleValueButtonFrame)
	}

	constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
		init(context, attributeSet, 0, R.style.TitleValueButtonFrame)
	}

	constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
		init(context, attributeSet, defStyle, R.style.TitleValueButtonFrame)
	}

	constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attributeSet, defStyle, defStyleRes) {
		init(context, attributeSet, defStyle, defStyleRes)
	}

	private var listener: OnClickListener? = null
	/**
	 * Installed on the view itself; it forwards the tap to the caller's listener and calls
	 * Analytics.sendButtonTap only when such a listener is set.
	 */
	private val listenerInternal: OnClickListener = OnClickListener { view ->
		listener?.let {
			it.onClick(view)
			Analytics.sendButtonTap(this)
		}
	}

	/**
	 * Nonzero only when the current icon came from a resource, so setTintColor can reload it
	 * rather than re-tint the existing drawable.
	 */
	private var drawableResId = 0

	/**
	 * Uses a copy at alpha 128 (about half opacity) for the disabled and pressed states and the
	 * original for all other states. The wildcard goes last because a StateListDrawable uses the
	 * first state that matches. A null drawable gives an empty selector.
	 */
	private fun makeSelector(drawable: Drawable?): StateListDrawable {
		val res = StateListDrawable()
		if (drawable != null) {
			val disabled = drawable.constantState?.newDrawable()?.mutate()
			disabled?.alpha = 128
			res.addState(intArrayOf(-android.R.attr.state_enabled), disabled)
			res.addState(intArrayOf(android.R.attr.state_pressed), disabled)
			res.addState(StateSet.WILD_CARD, drawable)
		}
		return res
	}

	private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
		inflate(context, R.layout.layout_title_value_action_button, this)
		btnIconLabelView = findViewById(R.id.tvab_btn_label)

		tintColor = ImageUtils.getThemeColor(this, R.attr._Text_pole_text)

		// Without attributes nothing is read, and the button keeps the layout as inflated.
		attrs?.let {
			val a: TypedArray = context.obtainStyledAttributes(it, R.styleable.TitleValueActionButton, defStyle, defStyleRes)

			val btnDrawableId = a.getResourceId(R.styleable.TitleValueActionButton_tvab_icon, 0)
			val btnLabel = a.getString(R.styleable.TitleValueActionButton_tvab_label)
			a.recycle()

			initByAttributes(btnDrawableId, btnLabel)
		}
	}

	fun enable() {
		isEnabled = true
	}

	fun disable() {
		isEnabled = false
	}

	fun initByAttributes(btnDrawableId: Int, btnLabel: String?) {
		setIcon(btnDrawableId).setLabel(btnLabel)
		// With icon 0 and a null label the button becomes GONE. With icon 0 and the label "  " it
		// is set VISIBLE and then hide makes it GONE. Any icon, or a non-blank label, leaves it
		// VISIBLE.
		if (btnDrawableId == 0 && btnLabel == null) {
			visibility = View.GONE
		} else {
			visibility = View.VISIBLE
			if (btnDrawableId == 0 && btnLabel.isNullOrBlank()) {
				hide()
			}
		}
	}

	fun setLabel(@StringRes stringResId: Int): TitleValueActionButton {
		btnIconLabelView.setText(stringResId)
		return this
	}

	fun setLabel(label: CharSequence?): TitleValueActionButton {
		btnIconLabelView.text = label
		return this
	}

	fun setLabel(label: String?): TitleValueActionButton {
		btnIconLabelView.text = label
		return this
	}

	fun setLabel(label: Spannable?): TitleValueActionButton {
		btnIconLabelView.text = label
		return this
	}

	fun setLabelColor(color: Int): TitleValueActionButton {
		btnIconLabelView.setTextColor(color)
		return this
	}

	fun setIcon(drawable: Drawable?): TitleValueActionButton {
		if (drawable != null) {
			// mutate keeps the tint from reaching other drawables that share this resource's
			// state.
			drawable.mutate().setTint(tintColor)
			btnIconLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(
				makeSelector(drawable),
				null,
				null,
				null
			)
			// Cleared here; the resource overload sets it again after this call returns, so that
			// assignment must stay after the call.
			drawableResId = 0
			show()
		}
		return this
	}

	fun setIcon(@DrawableRes drawableResId: Int): TitleValueActionButton {
		if (drawableResId != 0) {
			setIcon(ImageUtils.getDrawableCompat(context, drawableResId))
			this.drawableResId = drawableResId
		} else {
			this.drawableResId = 0
		}
		return this
	}

	fun hide() {
		this.visibility = View.GONE
	}

	fun show() {
		this.visibility = View.VISIBLE
		parent?.let {
			(it as ViewGroup).visibility = View.VISIBLE
		}
	}

	val view: View
		get() = this

	val iconLabelView: TextView
		get() = btnIconLabelView

	/**
	 * Takes a color resource ID and resolves it, while setResolvedColorFilter takes a color value;
	 * both cover every compound drawable slot that holds a drawable.
	 */
	fun setColorFilter(@ColorRes color: Int) {
		for (drawable in btnIconLabelView.compoundDrawablesRelative) {
			drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP)
		}
	}

	fun setResolvedColorFilter(color: Int) {
		for (drawable in btnIconLabelView.compoundDrawablesRelative) {
			drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
		}
	}

	fun clearColorFilter() {
		for (drawable in btnIconLabelView.compoundDrawablesRelative) {
			drawable?.clearColorFilter()
		}
	}

	override fun setVisibility(visibility: Int) {
		super.setVisibility(visibility)

		val buttons = parent
		// The parent takes the new visibility only if every sibling TitleValueActionButton already
		// has it; for example, hiding the last visible one of three hides the container.
		if (buttons != null && buttons is TitleValueActionButtons) {
			if (visibility != buttons.visibility) {
				if ((0 until buttons.childCount).map { i -> buttons.getChildAt(i) }.none { (TitleValueActionButton::class.java.isInstance(it)) && it.visibility != visibility }) {
					buttons.visibility = visibility
				}
			}
		}
	}

	override fun setOnClickListener(newListener: OnClickListener?) {
		// The wrapper is installed even for a null listener, which keeps the view clickable while
		// taps do nothing.
		super.setOnClickListener(listenerInternal)

		this.listener = newListener
	}

	fun setTintColor(newTintColor: Int): TitleValueActionButton {
		if (tintColor == newTintColor)
			return this
		tintColor = newTintColor
		// A resource icon is reloaded and tinted afresh. Otherwise the start drawable, which is
		// the earlier selector, is tinted and wrapped again. With no icon only the stored color
		// changes.
		if (drawableResId != 0) {
			setIcon(drawableResId)
		} else {
			btnIconLabelView.compoundDrawablesRelative[0]?.also { drawable ->
				drawable.mutate().setTint(tintColor)
				btnIconLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					makeSelector(drawable),
					null,
					null,
					null
				)
			}
		}

		return this
	}
}
