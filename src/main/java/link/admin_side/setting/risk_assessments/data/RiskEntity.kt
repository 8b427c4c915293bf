/*
 * Risk record: id, relationships and the parent-visibility flag are required; title, dates and
 * userId may be null.
 */
package link.admin_side.setting.risk_assessments.data

data class RiskEntity(var id: Long,
                      var title: String?,
                      var dateCreated: String?,
                      val dateReview: String?,
                      val userId: Long?,
                      val date: String?,
                      val relationships: RiskRelationshipEntity,
                      val isParentViewable: Boolean)
