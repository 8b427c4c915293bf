/*
 * Pairs optional sleeping records with the result status of the request.
 */
package link.admin_side.daily.sleeping.overview.data

import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.models.BaseResult

data class SleepingResponse(
    val data: SleepingModels?,
    val result: BaseResult
)
