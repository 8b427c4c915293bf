/*
 * Pairs a string value with an integer amount; data-class equality compares both fields.
 */
package link.admin_side.galleries.imagegallery

data class ImagesAmount(
    val value: String,
    val amount: Int
)
