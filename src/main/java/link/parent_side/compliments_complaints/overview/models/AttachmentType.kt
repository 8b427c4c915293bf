/*
 * Maps each attachment kind to a drawable icon and a colour resource for display.
 */
package link.parent_side.compliments_complaints.overview.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import link.babysdays.R

enum class AttachmentType {
    txt,
    pdf,
    doc,
    image;

    /**
     * Any constant not listed here, currently only txt, falls back to the txt icon.
     */
    @get:DrawableRes
    val smallIconRes: Int get() = when (this) {
        pdf -> R.drawable.ic_file_pdf
        doc -> R.drawable.ic_file_doc
        image -> R.drawable.ic_file_jpg
        else -> R.drawable.ic_file_txt
    }

    /**
     * This when is exhaustive, so adding a constant will not compile until it is given a colour
     * here.
     */
    @get:ColorRes
    val colorRes: Int get() = when (this) {
        txt -> R.color.document_icon_grey
        pdf -> R.color.document_icon_red
        doc -> R.color.document_icon_blue
        image -> R.color.document_icon_green
    }
}
