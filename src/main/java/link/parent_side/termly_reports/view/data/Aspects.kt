package link.parent_side.termly_reports.view.data

import java.io.Serializable

/**
 * One aspect of an area of learning: its name and description.
 */
data class Aspects(
    val name: String?,
    val desc: String?
) : Serializable
