/*
 * Gson-bound child relationships holding an optional room, whose title the view mapper copies.
 */
package link.admin_side.general_signatures.view.data

import com.google.gson.annotations.SerializedName
import link.general.models.BaseRoom

data class ChildRelationships(

    @field:SerializedName("room")
    val room: BaseRoom?
)
