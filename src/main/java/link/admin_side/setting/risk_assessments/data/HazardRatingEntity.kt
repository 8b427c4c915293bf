/*
 * One rating label with its count, summed by HazardRatingMapper.
 */
package link.admin_side.setting.risk_assessments.data

data class HazardRatingEntity(val type: String,
                              val amount: Int)
