/*
 * Response shape holding only a BaseResult, with no further data fields.
 */
package link.admin_side.daily.sleeping

import link.general.models.BaseResult

data class SleepingResponseWithoutData(val result: BaseResult)
