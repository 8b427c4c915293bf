/*
 * Serializable record of one attachment: type, path, size, plus optional name and formatted size.
 */
package link.parent_side.documents.overview.models

import java.io.Serializable

data class AttachmentFile(
    val type: AttachmentType,
    val path: String,
    val size: Long,
    val fileName: String?,
    val formattedSize: String?
) : Serializable
