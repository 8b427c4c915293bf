/*
 * A plan for a child and room, read through Gson, whose per-date next steps default to null.
 */
package link.admin_side.progress.next_steps_new.data

import com.google.gson.annotations.SerializedName

data class ILPPlan(
    var id: Long,
    var childId: Long,
    var date: String,
    var weekNumber: String,
    var type: String?,
    var roomId: Long,
    @SerializedName("plans")
    val plans: List<ILPDateNextSteps>? = null,
)
