/*
 * Wraps the response data: the list of children, each carrying tracker Relationships.
 */
package link.parent_side.progress_trackers.overview.data

import link.general.models.BaseChild

data class ProgressTrackersData(
    val children: ArrayList<BaseChild<Relationships>>?
)
