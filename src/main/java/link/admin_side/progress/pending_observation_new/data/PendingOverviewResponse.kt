/*
 * Wraps the overview's user list, which is nullable, so callers must handle a missing list.
 */
package link.admin_side.progress.pending_observation_new.data

data class PendingOverviewResponse(
    val users: List<PendingUserModel>?
)
