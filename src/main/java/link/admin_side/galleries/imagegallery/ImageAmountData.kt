/*
 * Groups a total count and a mutable list of ImagesAmount entries with a next string.
 */
package link.admin_side.galleries.imagegallery

data class ImageAmountData (
        val next: String,
        val total: Int,
        val elements: MutableList<ImagesAmount>
        )
