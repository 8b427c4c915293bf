/*
 * Serializable record of a titled, dated note tied to one child through childId.
 */
package link.admin_side.progress.checkpoints.overview.data

import java.io.Serializable

data class CheckpointSnapshot(
    val id: Long,
    val childId: Long,
    val title: String,
    val createdAt: String,
    val note: String
): Serializable
