/*
 * Response wrapper that holds only a BaseResult.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseResult

data class SuncreamBaseResponse(val result: BaseResult)
