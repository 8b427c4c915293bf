/*
 * Builds a full-width row from an inflated layout with an icon, a title and a chevron area. The
 * row is configured from XML attributes and then through chainable setters. Every constructor
 * funnels into init, which inflates the layout, looks up the child views and applies the
 * attributes; later setters only change those children. Icons can come from a resource, a Drawable
 * or a URL, and each path leaves the icon visible.
 */
package link.general.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

open class LeftIconSelectorView : LinearLayout
{
	private lateinit var icon: ImageView
	private lateinit var chevron: ImageView
	private lateinit var chevronWrapper: View
	private lateinit var titleTv: TextView
	
	constructor(context: Context) : super(context)
	{
		init(context, null, 0, 0)
	}
	
	constructor(
		context: Context,
		attrs: AttributeSet?,
	) : super(context, attrs)
	{
		init(context, attrs, 0, 0)
	}
	
	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
	) : super(context, attrs, defStyleAttr)
	{
		init(context, attrs, defStyleAttr, 0)
	}
	
	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
		defStyleRes: Int,
	) : super(context, attrs, defStyleAttr, defStyleRes)
	{
		init(context, attrs, defStyleAttr, defStyleRes)
	}
	
	@SuppressLint("Recycle")
	fun init(
		context: Context,
		attrs: AttributeSet?,
		defStyle: Int,
		defStyleRes: Int,
	)
	{
		// Inflates into this view. The findViewById calls below rely on this having run first.
		View.inflate(context, R.layout.left_icon_selector_view, this)
		layoutParams = LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT
		)
		orientation = VERTICAL
		
		setBackgroundColor(ContextCompat.getColor(context, R.color.white))
		minimumHeight = context.resources.getDimensionPixelSize(R.dimen.figma_view_height_44)
		
		icon = findViewById(R.id.left_icon_selector_img)
		chevron = findViewById(R.id.left_icon_selector_chk)
		titleTv = findViewById(R.id.left_icon_selector_title)
		chevronWrapper = findViewById(R.id.left_icon_selector_chk_wrapper)
		
		if (attrs != null)
		{
			val typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.LeftIconSelectorView,
				defStyle, defStyleRes
			)
			
			@DrawableRes val drawableId =
				typedArray.getResourceId(R.styleable.LeftIconSelectorView_lisv_icon, 0)
			val title = typedArray.getString(R.styleable.LeftIconSelectorView_lisv_title)
			val showChevron =
				typedArray.getBoolean(R.styleable.LeftIconSelectorView_lisv_showChevron, false)
			val isMultiLine = typedArray.getBoolean(
				R.styleable.LeftIconSelectorView_lisv_multiLine,
				false
			)
			val textSize = typedArray.getFloat(R.styleable.LeftIconSelectorView_lisv_textSize, 0F)
			typedArray.recycle()
			
			// A zero resource id means no lisv_icon was given, so the layout's icon stays
			// untouched.
			if (drawableId != 0) setImageDrawable(drawableId)
			if (!TextUtils.isEmpty(title)) titleTv.text = title
			// The chevron area stays hidden unless lisv_showChevron is true.
			if (showChevron) chevronWrapper.visibility = VISIBLE
			else chevronWrapper.visibility = GONE
			// Only raises the line cap to 20. Without the flag, the layout's maxLines stays.
			if (isMultiLine) titleTv.maxLines = 20
			// 0 means unset. For example, 16 becomes 16sp, the same unit setTitleTextSize uses.
			if (textSize != 0F) titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
		}
	}
	
	fun setTitle(label: CharSequence?)
	{
		titleTv.text = label
	}
	
	fun setTitle(stringResId: Int)
	{
		titleTv.setText(stringResId)
	}
	
	fun getTitleTextView(): TextView = titleTv
	
	fun loadIcon(url: String?): LeftIconSelectorView
	{
		// The icon is made visible even for a null or empty URL. In that case nothing is loaded
		// and the previous image stays.
		icon.visibility = VISIBLE
		if (!TextUtils.isEmpty(url))
		{
			PicassoTrustAll.loadImage(url, icon)
		}
		return this
	}
	
	/**
	 * Set the drawable that should be shown inside the icon frame
	 */
	fun setImageDrawable(@DrawableRes drawableResId: Int): LeftIconSelectorView
	{
		// Id 0 is ignored, and the current icon and its visibility stay as they are. mutate()
		// keeps this drawable's state apart from other drawables loaded from the same resource.
		if (drawableResId != 0)
			setImageDrawable(
				ImageUtils.getDrawableCompat(
					context,
					drawableResId
				).mutate()
			)
		return this
	}
	
	fun setImageDrawable(drawable: Drawable?): LeftIconSelectorView
	{
		setIconDrawable(drawable)
		return this
	}
	
	fun setIconDrawable(drawable: Drawable?): LeftIconSelectorView
	{
		icon.setImageDrawable(drawable)
		icon.visibility = VISIBLE
		return this
	}
	
	/**
	 * Show chevron
	 */
	fun showChevron()
	{
		chevronWrapper.visibility = VISIBLE
	}
	
	/**
	 * Hide chevron
	 */
	fun hideChevron()
	{
		chevronWrapper.visibility = GONE
	}
	
	fun setTitleTextSize(textSize: Float) {
		titleTv.apply {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
		}
	}
}
