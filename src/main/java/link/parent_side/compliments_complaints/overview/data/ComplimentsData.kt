package link.parent_side.compliments_complaints.overview.data

import link.general.models.BaseUser
import link.parent_side.compliments_complaints.overview.models.Folder
import link.parent_side.compliments_complaints.view.data.ComplimentResponseComplimentEntity

/**
 * The parent's compliments with their folders and the users they were created by; any list may be
 * null, and the mapper treats a null list as empty.
 */
data class ComplimentsData(
    val compliments: List<ComplimentResponseComplimentEntity>?,
    val folders: List<Folder>?,
    val users: List<BaseUser>?
)
