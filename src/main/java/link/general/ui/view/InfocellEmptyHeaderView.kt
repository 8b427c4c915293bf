/*
 * Text view for an empty header info cell. It paints the theme's info-cell background, reads
 * optional text and a background drawable from XML, then applies fixed padding, the figma_text_20
 * size and the theme text color. All three constructors funnel into onCreateView, so views built
 * in code or from XML get the same look.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import link.babysdays.R
import link.general.ui.TextFontSemiBold
import link.general.utils.ImageUtils

class InfocellEmptyHeaderView : TextFontSemiBold {

    constructor(context: Context) : super(context) {
        onCreateView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onCreateView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        onCreateView(context, attrs, defStyleAttr)
    }

    fun onCreateView(
            context: Context,
            attrs: AttributeSet?,
            defStyle: Int
    ) {
        // This is set before the XML attributes are read, so an it_background drawable replaces
        // the color.
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Infocell_bg_color))

        attrs?.let {
            // defStyle serves as both the style attribute and the default style resource. A null
            // attrs, as from the one-argument constructor, skips this block.
            val a = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.InfocellText,
                    defStyle,
                    defStyle
            )
            val msg = a.getString(R.styleable.InfocellText_it_text)
            val background = a.getDrawable(R.styleable.InfocellText_it_background)
            a.recycle()

            text = msg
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
                context.resources.getDimension(R.dimen.figma_text_20)
        )
        setTextColor(ImageUtils.getThemeColor(this, R.attr._Infocell_text_color))
    }
}
