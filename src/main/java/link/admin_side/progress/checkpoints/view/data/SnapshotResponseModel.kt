package link.admin_side.progress.checkpoints.view.data

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.progress_new.data.ProgressManageModel

/**
 * A child's progress as it stood in one checkpoint snapshot, with the snapshot itself.
 */
class SnapshotResponseModel : ProgressManageModel() {
    var snapshot: CheckpointSnapshot? = null
}
