/*
 * Top-level JSON envelope holding nullable compliment data alongside a BaseResult.
 */
package link.parent_side.compliments_complaints.view.data

import link.general.models.BaseResult

data class ComplimentResponse(
    val data: ComplimentData?,
    val result: BaseResult
)
