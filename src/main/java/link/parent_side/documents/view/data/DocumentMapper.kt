/*
 * Builds one DocumentItem from the first document and the first folder of a DocumentData. A null
 * DocumentData returns a DocumentItem with default values. Otherwise each field is copied from the
 * first document, and a file attachment is built from its path and size.
 */
package link.parent_side.documents.view.data

import link.parent_side.documents.overview.models.AttachmentFile
import link.parent_side.documents.overview.models.AttachmentType
import link.parent_side.documents.overview.models.DocumentItem

class DocumentMapper(val data: DocumentData?) {

    fun transform(): DocumentItem {
        val document = DocumentItem()
        data?.let {
            // !! throws if documents is null, and get(0) throws if it is empty, so callers check
            // the lists before calling transform.
            val documentItem = it.documents?.get(0)!!
            document.let {
                it.id = documentItem.id
                it.title = documentItem.title
                it.description = documentItem.description
                it.title = documentItem.title
                it.type = documentItem.type
                it.canExpire = documentItem.canExpire
                it.isExpired = documentItem.isExpired
                it.expiredAt = documentItem.expiredAt
                it.createdAt = documentItem.createdAt
                it.userRelatedTo = documentItem.userRelatedTo
                // The attachment is built only when path and size are both present, so a path with
                // a null size leaves file null; a missing type falls back to txt.
                it.file =
                    if (documentItem.path == null || documentItem.size == null) null else AttachmentFile(
                        documentItem.type ?: AttachmentType.txt,
                        documentItem.path,
                        documentItem.size,
                        documentItem.fileName,
                        documentItem.formattedSize
                    )
            }
            // A null folders list leaves folder null, but an empty list throws.
            document.folder = this.data.folders?.get(0)
        }

        return document
    }
}
