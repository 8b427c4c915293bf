/*
 * Wraps the admin list of a response.
 */
package link.admin_side.setting.risk_assessments.data

/**
 * users is nullable, so callers must handle an absent list.
 */
data class AdminsResponseData(
        val users: List<AdminEntity>?
)
