/*
 * Holds one document as delivered by the documents endpoint. DocumentsMapper copies these fields
 * into a DocumentItem and uses documentFolderId to find its folder.
 */
package link.parent_side.documents.overview.data

import link.parent_side.documents.overview.models.AttachmentType

data class DocumentEntity(
    val id: Long,
    val documentFolderId: Long?,
    val size: Long?,
    val fileName: String?,
    val formattedSize: String?,
    val type: AttachmentType?,
    val path: String?,
    val title: String?,
    val description: String?,
    val canExpire: Boolean,
    val isExpired: Boolean,
    val expiredAt: String?,
    val createdAt: String?,
    val userRelatedTo: String?
)
