/*
 * Carries a photo's id and gallery type, plus an optional date, title and description.
 */
package link.admin_side.progress.pending_observation_new.manage.models

data class PhotoToUpdate(
    val id: String,
    val galleryType: String,
    val date: String?,
    val title: String?,
    val description: String?
)
