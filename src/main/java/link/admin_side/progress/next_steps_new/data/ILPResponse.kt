/*
 * Pairs a BaseResult with the ILPData that the response carries.
 */
package link.admin_side.progress.next_steps_new.data

import link.general.models.BaseResult

data class ILPResponse(
    val result: BaseResult,
    val data: ILPData
)
