/*
 * Mutable note whose coels are ProgressCoel objects.
 */
package link.parent_side.termly_reports.view.data

data class ProgressNote(
  var id:Long,
  var childId:Long,
  var type:String?,
  var isAddedByParent:Boolean?,
  var createdAt:String?,
  var text:String?,
  var coels:List<ProgressCoel>) {
    /**
     * The no-argument form gives zero ids and empty strings and list, but isAddedByParent alone
     * stays null.
     */
    constructor() : this(0,0,"",null,"","",ArrayList<ProgressCoel>())

}
