/*
 * Mutable Serializable model of one document, holding its metadata, folder, expiry flags and an
 * optional attached file.
 */
package link.parent_side.documents.overview.models

import java.io.Serializable

data class DocumentItem(
    var id: Long,
    var title: String?,
    var description: String?,
    var type: AttachmentType?,
    var canExpire: Boolean?,
    var isExpired: Boolean?,
    var expiredAt: String?,
    var folder: Folder?,
    var createdAt: String?,
    var userRelatedTo: String?,
    var file: AttachmentFile?
) : Serializable {
    /**
     * No-arg form gives id 0, an empty title and description, both expiry flags false, and every
     * other field null.
     */
    constructor() : this(0, "", "", null, false, false, null, null, null, null, null)
}
