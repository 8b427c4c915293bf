/*
 * Response payload pairing the document entities with the folders they reference.
 */
package link.parent_side.documents.overview.data

import link.parent_side.documents.overview.models.Folder

data class DocumentsData(
    val documents: List<DocumentEntity>?,
    val folders: List<Folder>?
)
