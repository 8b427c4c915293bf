/*
 * Text view for a helper info cell. It starts in the theme's normal text color, and setAlertStyle
 * and setNormalStyle switch between that color and the decline-button color. XML may supply text,
 * a text color and a background drawable, and then the padding and figma_text_12 size follow.
 * setTextAndColoredTitle replaces the text with a bold, optionally colored title and a description
 * on the next line.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.TextFontInter500
import link.general.utils.ImageUtils

open class InfocellHelperView : TextFontInter500 {

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    fun init(
            context: Context,
            attrs: AttributeSet?,
            defStyle: Int
    ) {
        // The normal color is applied first, so an ihv_textColor from XML, set later in this
        // method, overrides it.
        setNormalStyle()
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Infocell_bg_color))

        attrs?.let {
            // With a null attrs nothing is read, so a view built in code keeps the theme color and
            // has no text.
            val a = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.InfocellHelperView,
                    defStyle,
                    defStyle
            )
            val msg = a.getString(R.styleable.InfocellHelperView_ihv_text)
            // hasValue tells whether the color is set, so an opaque white color from XML
            // (0xFFFFFFFF) is applied too.
            val hasTextColor = a.hasValue(R.styleable.InfocellHelperView_ihv_textColor)
            val textColor = a.getColor(R.styleable.InfocellHelperView_ihv_textColor, -1)
            val background = a.getDrawable(R.styleable.InfocellHelperView_ihv_background)
            a.recycle()
            text = msg
            if (hasTextColor) {
                setTextColor(textColor)
            }
            if (background != null) {
                setBackground(background)
            }
        }

        val infocellPaddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        val infocellPaddingVertical = context.resources.getDimensionPixelSize(R.dimen.figma_margin_8)
        setPadding(
                infocellPaddingHorizontal,
                infocellPaddingVertical,
                infocellPaddingHorizontal,
                infocellPaddingVertical
        )
        setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.figma_text_12)
        )
    }

    /**
     * Only the text color changes; background, padding and size stay as init set them.
     */
    fun setAlertStyle() {
        setTextColor(ImageUtils.getThemeColor(this, R.attr._Button_decline_text))
    }

    fun setNormalStyle() {
        setTextColor(ImageUtils.getThemeColor(this, R.attr._Infocell_text_color))
    }

    fun setTextAndColoredTitle(
            title: CharSequence,
            description: CharSequence,
            color: Int?
    ) {
        // The typeface is replaced for the whole view before the spans are built.
        typeface = TotalApp.typefaceAverage
        val titleStyled: SpannableString = SpannableString(title)
        // color is a color resource id resolved through ContextCompat. When it is null, the title
        // keeps the view's current text color.
        if (color!==null) { titleStyled.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, titleStyled.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold span from spreading onto text inserted at its
        // edges.
        titleStyled.setSpan(StyleSpan(Typeface.BOLD), 0, titleStyled.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // For example, title "Due" and description "Soon" give "Due\nSoon" with only "Due" styled,
        // since concat keeps the title's spans.
        text = TextUtils.concat(titleStyled, "\n", description)
    }
}
