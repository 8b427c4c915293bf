/*
 * Converts a RisksData payload into RiskItem objects, replacing null text fields with empty
 * strings and resolving each risk's userId against the payload's users.
 */
package link.admin_side.setting.risk_assessments.data

import link.general.models.BaseUser

class RisksMapper(private val data: RisksData?) {

    /**
     * Returns an empty list when the payload or its risk list is null; otherwise one item per
     * risk, in the same order.
     */
    fun map(): List<RiskItem> {
        val list: MutableList<RiskItem> = mutableListOf()

        if (data?.risks != null) {
            for (risk in data.risks!!) {
                list.add(map(risk))
            }
        }
        return list
    }

    fun map(riskEntity: RiskEntity): RiskItem {
        return RiskItem(
            riskEntity.id,
            riskEntity.title ?: "",
            riskEntity.dateCreated ?: "",
            riskEntity.dateReview ?: "",
            getAssignedUser(riskEntity),
            riskEntity.date ?: "",
            HazardRatingMapper(riskEntity.relationships.hazardRatingStatistics).map(),
            isParentViewable = riskEntity.isParentViewable)
    }

    /**
     * Scans linearly and returns the first user whose id equals the risk's userId; if users is
     * null, empty or has no match, a placeholder user built from zeros, empty strings and nulls is
     * returned instead.
     */
    private fun getAssignedUser(riskEntity: RiskEntity): BaseUser {
        val user = BaseUser(0L, "", "", null, 0, null, 0L)
        if (data!!.users != null
            && data.users!!.isNotEmpty()) {
            for (userOther in data.users!!) {
                if (userOther.id == riskEntity.userId) {
                    return userOther
                }
            }
        }
        return user
    }

}
