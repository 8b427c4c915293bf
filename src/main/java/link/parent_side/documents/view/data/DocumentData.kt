/*
 * Document and folder lists, each nullable; the mapper uses only each list's first item.
 */
package link.parent_side.documents.view.data

import link.parent_side.documents.overview.data.DocumentEntity
import link.parent_side.documents.overview.models.Folder

data class DocumentData(
    val documents: List<DocumentEntity>?,
    val folders: List<Folder>?,
)
