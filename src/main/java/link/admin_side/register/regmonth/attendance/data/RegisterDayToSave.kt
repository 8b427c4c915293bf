/*
 * Carries one day's note and sessions for saving.
 */
package link.admin_side.register.regmonth.attendance.data

data class RegisterDayToSave(
        val childId:Long,
        val date:String,
        val note:String?
){
    /**
     * Set only by the secondary constructor, so it is left out of equals, hashCode and toString.
     */
    var sessions:List<RegisterSession>? = null
    constructor(childId: Long, date: String, note: String?,sessionsList:List<RegisterSession>):this(childId,date,note){
        sessions=sessionsList
    }
}
