/*
 * Holds a title resource and a display value, with optional color, icon, color-span range, line
 * limit and top-margin flag. The extra constructors fill in the icon or margin variants.
 */
package link.general.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable

data class TitleValuePair(@StringRes val titleRes: Int,
                          var value: CharSequence,
                          @ColorRes val color: Int = 0): Serializable {

    /**
     * Stays null unless the icon constructor is used.
     */
    @DrawableRes
    var iconRes: Int? = null
    /**
     * Both span indices default to 0, which gives an empty range.
     */
    var colorSpanStartIndex: Int = 0
    var colorSpanEndIndex: Int = 0
    var maxLines = 1
    var isTopMargin = true

    constructor(titleRes: Int, value: CharSequence): this(titleRes, value, 0)
    /**
     * Sets the value to an empty string, so only the title and icon carry content.
     */
    constructor(titleRes: Int, @DrawableRes iconRes: Int): this(titleRes, "", 0) {
        this.iconRes = iconRes
    }

    constructor(titleRes: Int, value: CharSequence, isMargin: Boolean): this(titleRes, value, 0) {
        this.isTopMargin = isMargin
    }
}
