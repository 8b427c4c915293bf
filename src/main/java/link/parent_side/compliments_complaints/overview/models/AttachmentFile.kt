/*
 * Serializable description of an attached file; all four fields may be null.
 */
package link.parent_side.compliments_complaints.overview.models

import java.io.Serializable

data class AttachmentFile(val type: AttachmentType?, val path: String?, val fileName: String?, val formattedSize: String?) : Serializable
