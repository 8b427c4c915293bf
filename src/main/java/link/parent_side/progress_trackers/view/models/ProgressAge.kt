package link.parent_side.progress_trackers.view.models

/**
 * One age column; start and end are nullable, as the server may omit either.
 */
data class ProgressAge(
        val ageOnView: String,
        val start: Int?,
        val end: Int?
)
