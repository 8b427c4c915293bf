/*
 * Raw input for CheckpointsOverviewMapper; rooms is mutable because the mapper sorts it in place,
 * and statuses may be null.
 */
package link.admin_side.progress.checkpoints.overview.data

import link.general.models.BaseChild
import link.general.models.BaseRoomGeneric

data class CheckpointsOverviewData(
    val children: List<BaseChild<*>>,
    val rooms: MutableList<BaseRoomGeneric<*>>,
    val snapshots: List<CheckpointSnapshot>,
    val statuses: List<CheckpointStatus>?
)
