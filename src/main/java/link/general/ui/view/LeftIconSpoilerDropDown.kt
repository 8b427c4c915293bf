/*
 * Builds a vertical header row with a tinted icon, a title, and either a single checkable
 * expand/collapse button or a separate double button. It is configured from XML and through
 * chainable setters. init inflates the layout, caches the children, picks the tint color and then
 * applies the attributes. Every icon assignment passes through setIconDrawable, which applies the
 * tint at that moment. The add and hide methods only toggle visibility, and the add and get
 * methods return the button views for callers to use.
 */
package link.general.ui.view

import android.content.Context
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
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class LeftIconSpoilerDropDown : LinearLayout
{
	// Color applied to each icon set later. It comes from the theme in init and is replaced by
	// lis_iconTint when that is non-zero.
	@ColorInt
	private var tintColor = 0
	private lateinit var icon: ImageView
	private lateinit var title: TextView
	private lateinit var btnExpandCollapseWrapper: View
	private lateinit var btnDblExpandCollapse: View
	private lateinit var btnExpandCollapse: CheckableImageView
	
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
	
	fun init(
		context: Context,
		attrs: AttributeSet?,
		defStyle: Int,
		defStyleRes: Int,
	)
	{
		inflate(context, R.layout.layout_left_icon_spoiler_drop_down, this)
		orientation = VERTICAL
		
		icon = findViewById(R.id.img_left_icon_spoiler_icon)
		title = findViewById(R.id.txt_left_icon_spoiler_title)
		btnExpandCollapseWrapper = findViewById(R.id.lis_button_expand_collapse_wrapper)
		btnExpandCollapse = findViewById(R.id.lis_button_expand_collapse)
		btnDblExpandCollapse = findViewById(R.id.lis_button_dbl_expand_collapse_wrapper)
		
		// Must be set before setImageDrawable below, because the tint is applied when the icon is
		// assigned.
		tintColor = ImageUtils.getThemeColor(this, R.attr._Text_pole_text)
		if (attrs != null)
		{
			val typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.LeftIconSpoiler,
				defStyle, defStyleRes
			)
			@DrawableRes val drawableId = typedArray.getResourceId(R.styleable.LeftIconSpoiler_lis_icon, 0)
			@ColorInt val drawableTintColor = typedArray.getColor(R.styleable.LeftIconSpoiler_lis_iconTint, 0)
			val text = typedArray.getString(R.styleable.LeftIconSpoiler_lis_text)
			val showDblExpandCollapseButton = typedArray.getBoolean(R.styleable.LeftIconSpoiler_lis_showDblExpandCollapseButton, false)
			val showExpandCollapseButton = typedArray.getBoolean(R.styleable.LeftIconSpoiler_lis_showExpandCollapseButton, false)
			typedArray.recycle()
			
			// A color of 0 counts as unset, so a fully transparent tint cannot be chosen from XML.
			if(drawableTintColor != 0) tintColor = drawableTintColor
			if (drawableId != 0) setImageDrawable(drawableId)
			if (!TextUtils.isEmpty(text)) title.text = text
			
			// The two blocks run in order, so the double button wins. With both flags true, the
			// single button ends GONE and the double button VISIBLE. With neither flag set, both
			// are GONE.
			if (showExpandCollapseButton)
			{
				addExpandCollapseButton()
				hideDblExpandCollapseButton()
			}
			else hideExpandCollapseButton()
			
			if (showDblExpandCollapseButton)
			{
				hideExpandCollapseButton()
				addDblExpandCollapseButton()
			}
			else hideDblExpandCollapseButton()
		}
	}
	
	fun loadIcon(url: String?): LeftIconSpoilerDropDown
	{
		icon.visibility = VISIBLE
		// Made visible even when the URL is null or empty. In that case no load starts and the
		// previous image remains.
		if (!TextUtils.isEmpty(url))
		{
			PicassoTrustAll.loadImage(url, icon)
		}
		return this
	}
	
	/**
	 * Set the drawable that should be shown inside the icon frame
	 */
	fun setImageDrawable(@DrawableRes drawableResId: Int): LeftIconSpoilerDropDown
	{
		// Id 0 does nothing. Otherwise the resource goes through setIconDrawable and is tinted
		// there.
		if (drawableResId != 0) setImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId))
		return this
	}
	
	fun setImageDrawable(drawable: Drawable?): LeftIconSpoilerDropDown
	{
		setIconDrawable(drawable)
		return this
	}
	
	fun setIconDrawable(drawable: Drawable?): LeftIconSpoilerDropDown
	{
		if(drawable != null)
		{
			// SRC_ATOP keeps the drawable's alpha shape and paints it in tintColor. The filter is
			// set on the drawable passed in.
			drawable.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
		}
		icon.setImageDrawable(drawable)
		icon.visibility = VISIBLE
		return this
	}
	
	/**
	 * Set title text
	 */
	fun setText(text: Int): LeftIconSpoilerDropDown
	{
		title.setText(text)
		return this
	}
	
	fun setText(text: String?): LeftIconSpoilerDropDown
	{
		title.text = text
		return this
	}
	
	fun setText(text: Spanned?): LeftIconSpoilerDropDown
	{
		title.text = text
		return this
	}
	
	fun getTitleView(): TextView
	{
		return title
	}
	
	fun setExpanded(isExpanded: Boolean): LeftIconSpoilerDropDown
	{
		// Showing the wrapper here means setExpanded also reveals the single button, even after
		// hideExpandCollapseButton.
		btnExpandCollapseWrapper.visibility = VISIBLE
		btnExpandCollapse.isChecked = isExpanded
		return this
	}
	
	/**
	 * Add expand/collapse button
	 *
	 * @return CheckableImageView button
	 */
	fun addExpandCollapseButton(): CheckableImageView
	{
		btnExpandCollapseWrapper.visibility = VISIBLE
		return btnExpandCollapse
	}
	
	/**
	 * Hide expand/collapse button
	 *
	 * @return this view
	 */
	fun hideExpandCollapseButton(): LeftIconSpoilerDropDown
	{
		btnExpandCollapseWrapper.visibility = GONE
		return this
	}
	
	fun getExpandCollapseButton(): CheckableImageView
	{
		return btnExpandCollapse
	}
	
	fun addDblExpandCollapseButton(): View
	{
		btnDblExpandCollapse.visibility = VISIBLE
		return btnDblExpandCollapse
	}
	
	fun hideDblExpandCollapseButton(): LeftIconSpoilerDropDown
	{
		btnDblExpandCollapse.visibility = GONE
		return this
	}
	
	fun getDblExpandCollapseButton(): View
	{
		return btnDblExpandCollapse
	}
}
