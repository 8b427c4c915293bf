/*
 * Request body for saving one observation: its text, note and pending flags, type, date, and
 * linked children, images, progress items and coels.
 */
package link.admin_side.progress.pending_observation_new.manage.models

data class ObservationToSave(
		val id: String?,
		val userId: Long?,
		val text: String?,
		var isNote: Boolean = false,
		val type: String,
		var isPending: Boolean = false,
		val date: String,
		val childrenIds: List<Long>,
		val imagesIds: List<Long>?,
        val progressItemsPaths: List<String>?,
		val achievedProgressItemsKeys: List<String>?,
        val coels: List<String>?)
