/*
 * Builds a vertical container with one text child, styled from the theme and optional XML
 * attributes, with setters for that child's text and color. Each constructor runs onCreateView
 * once. It reads the attributes, applies padding and text size, and then adds the child. The
 * setText overloads, setTextColor and the two style methods all write to that same child.
 */
package link.general.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import link.babysdays.R
import link.general.ui.TextFontInter500
import link.general.utils.ImageUtils

class InfocellView : LinearLayout
{
	// Created with the view's context before any constructor body runs, so onCreateView can style
	// it and add it.
	private var infoCellText: TextFontInter500 = TextFontInter500(context)
	
	constructor(context: Context) : super(context)
	{
		onCreateView(context, null, 0)
	}
	
	constructor(
		context: Context,
		attrs: AttributeSet?,
	) : super(context, attrs)
	{
		onCreateView(context, attrs, 0)
	}
	
	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
	) : super(context, attrs, defStyleAttr)
	{
		onCreateView(context, attrs, defStyleAttr)
	}
	
	@SuppressLint("Recycle")
	fun onCreateView(
		context: Context,
		attrs: AttributeSet?,
		defStyle: Int,
	)
	{
		orientation = VERTICAL
		// The theme background is set first, and an it_background attribute below replaces it.
		setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_background))
		
		if (attrs != null)
		{
			val typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.InfocellText,
				defStyle, defStyle
			)
			
			val text = typedArray.getString(R.styleable.InfocellText_it_text)
			val bg = typedArray.getDrawable(R.styleable.InfocellText_it_background)
			// Falls back to the theme's info-cell color when it_textColor is absent. Without any
			// attributes, the child keeps its default color.
			val textColor = typedArray.getColor(
				R.styleable.InfocellText_it_textColor,
				ImageUtils.getThemeColor(this, R.attr._Infocell_text_color)
			)
			typedArray.recycle()
			
			// Goes through the String overload, so non-empty XML text is passed through fromHtml.
			setText(text)
			if (bg != null) background = bg
			infoCellText.setTextColor(textColor)
		}
		val padding = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
		val paddingVertical = context.resources.getDimensionPixelSize(R.dimen.figma_margin_8)
		infoCellText.setPadding(padding, paddingVertical, padding, paddingVertical)
		// getDimension already returns pixels, hence COMPLEX_UNIT_PX.
		infoCellText.setTextSize(
			TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(
				R.dimen.figma_text_12
			)
		)
		
		addView(infoCellText)
	}
	
	fun setText(text: String?)
	{
		// Non-empty text is parsed by the project's fromHtml. Null or empty text is set unchanged,
		// which clears the child.
		if (!TextUtils.isEmpty(text)) infoCellText.text = link.general.utils.TextUtils.fromHtml(text!!)
		else infoCellText.text = text
	}
	
	fun setText(text: Spanned?)
	{
		infoCellText.text = text
	}
	
	fun setText(text: CharSequence?)
	{
		infoCellText.text = text
	}
	
	fun setText(stringResId: Int)
	{
		infoCellText.text = context.getText(stringResId)
	}
	
	fun getTextView(): TextView = infoCellText
	
	fun setTextColor(color: Int)
	{
		infoCellText.setTextColor(color)
	}
	
	fun setAlertStyle()
	{
		val color = ImageUtils.getThemeColor(this, R.attr._Button_decline_text)
		
		infoCellText.setTextColor(color)
	}
	
	fun setNormalStyle()
	{
		infoCellText.setTextColor(ImageUtils.getThemeColor(this, R.attr._Infocell_text_color))
	}
}
