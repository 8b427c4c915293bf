/*
 * Wraps the documents payload under a nullable data field.
 */
package link.parent_side.documents.overview.data

data class DocumentsResponse(val data: DocumentsData?)
