/*
 * Holds one child's details. The mapper matches id against a report's childId to copy the names
 * and image.
 */
package link.parent_side.termly_reports.overview.data

data class ChildEntity(val id: Long,
                       val firstName: String?,
                       val lastName: String?,
                       val image: String?,
                       val birth: String?,
                       val ageInMonths: Int?,
                       val gender: String?,
                       val roomId: Long?)
