/*
 * JSON envelope parsed by the presenter's string path; data may be null.
 */
package link.parent_side.documents.view.data

import link.general.models.BaseResult

data class DocumentResponse(
    val data: DocumentData?,
    val result: BaseResult,
)
