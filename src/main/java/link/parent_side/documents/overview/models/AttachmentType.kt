/*
 * Maps each attachment kind to a small file icon and a tint color resource, so one document type
 * always renders the same way.
 */
package link.parent_side.documents.overview.models

import link.babysdays.R

enum class AttachmentType {
    txt, pdf, doc, image;

    val smallIconRes: Int get() {
        return when (this) {
            pdf -> {
                R.drawable.ic_file_pdf
            }
            doc -> {
                R.drawable.ic_file_doc
            }
            image -> {
                R.drawable.ic_file_jpg
            }
            else -> {
                R.drawable.ic_file_txt
            }
        }
    }

    val colorRes: Int get() {
        return when (this) {
            pdf -> {
                R.color.document_icon_red
            }
            doc -> {
                R.color.document_icon_blue
            }
            image -> {
                R.color.document_icon_green
            }
            else -> {
                R.color.document_icon_grey
            }
        }
    }
}
