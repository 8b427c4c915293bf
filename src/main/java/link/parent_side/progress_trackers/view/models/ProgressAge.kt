package link.parent_side.progress_trackers.view.models

/**
 * One age column; end is nullable, but binding the grid assumes it is present.
 */
data class ProgressAge(
        val ageOnView: String,
        val start: Int,
        val end: Int?
)
