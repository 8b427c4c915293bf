/*
 * Builds a RiskItem from the risk inside a RiskData, hands hazard rating statistics and hazards to
 * their own mappers, and looks users up in the RiskData's user list.
 */
package link.admin_side.setting.risk_assessments.data

import link.general.models.BaseUser

class RiskMapper(private val data: RiskData?) {

    fun map(): RiskItem = this.map(data?.risk)

    /**
     * A null entity throws, so map() fails when data or its risk is null.
     */
    fun map(riskEntity: RiskEntity?): RiskItem = RiskItem(
        id = riskEntity!!.id,
        title = riskEntity.title,
        dateCreated = riskEntity.dateCreated,
        dateReview = riskEntity.dateReview,
        assignedTo = getAssignedUser(riskEntity),
        dateActionBy = riskEntity.date,
        hazardRatingStatistics = HazardRatingMapper(riskEntity.relationships.hazardRatingStatistics).map(),
        hazards = HazardMapper(riskEntity.relationships.hazards, this.data?.users).map(),
        isParentViewable = riskEntity.isParentViewable
    )

    private fun getAssignedUser(riskEntity: RiskEntity): BaseUser {
        // This placeholder is returned when the user list is null or empty, or when no entry's id
        // equals the entity's userId.
        val baseUser = BaseUser(0L, "", "", null, 0, null, 0L)
        if (!this.data?.users.isNullOrEmpty()) for (userEntity in this.data!!.users!!) if (userEntity.id == riskEntity.userId) {
            return userEntity
        }
        return baseUser
    }
}
