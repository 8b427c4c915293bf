/*
 * Holds one bottom menu entry: an id, an icon resource, text as either a string resource or a
 * literal title, and a tint colour, plus a mutable selection flag.
 */
package link.general.models

import java.io.Serializable

class BottomMenuItem(
    val id: Int,
    val iconRes: Int,
    val stringRes: Int = 0,
    var title: String = "",
    val tintColor: Int = 0
) : Serializable {
    var isSelected = false

    constructor(
        id: Int,
        iconRes: Int,
        title: String = ""
    ) : this(id, iconRes, 0, title)

    constructor(
        id: Int,
        iconRes: Int,
        stringRes: Int
    ) : this(id, iconRes, stringRes, "")

    /**
     * Passes an empty title and stores iconTintColor as tintColor.
     */
    constructor(id: Int, iconRes: Int, stringRes: Int = 0, iconTintColor: Int = 0) : this(
        id,
        iconRes,
        stringRes,
        "",
        iconTintColor
    )
}
