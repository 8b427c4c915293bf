/*
 * Per-level hazard totals built by HazardRatingMapper; each count defaults to zero.
 */
package link.admin_side.setting.risk_assessments.data

data class HazardRatingStatistics(var min: Int = 0,
                                  var low: Int = 0,
                                  var mid: Int = 0,
                                  var high: Int = 0)
