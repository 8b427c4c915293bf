/*
 * Holds one child's record; every field except id may be null, including nested relationships.
 */
package link.parent_side.questionnaires.view.data

data class ChildEntity(val id: Long, val firstName: String?, val lastName: String?, val image: String?, val birth: String?, val ageInMonths: Int?, val gender: String?, val roomId: Long?, val relationships: ChildRelationships?)
