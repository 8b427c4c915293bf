/*
 * Immutable note that keeps its coels as plain strings and has no default constructor.
 */
package link.parent_side.termly_reports.view.data

data class ProgressNoteEntity(
  val id:Long,
  val childId:Long,
  val type:String?,
  val isAddedByParent:Boolean?,
  val createdAt:String?,
  val text:String?,
  val coels:List<String>)
