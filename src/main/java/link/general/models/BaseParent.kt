/*
 * Holds a parent record with a generic relationships payload. Gson accepts both camelCase and
 * snake_case keys for the two name fields, and the descriptive fields are nullable.
 */
package link.general.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BaseParent<out R> (
        val id: Long,
        @SerializedName(value="firstName", alternate=["first_name"])
        val firstName: String?,
        @SerializedName(value="lastName", alternate=["last_name"])
        val lastName: String?,
        val image: String?,
        val acl: Int?,
        val title: String?,
        val roomId: Long?,
        val hasUnreadPrivateMessages: Boolean?,
        val childrenIds: List<Long>?,
        val relationships: R
    ) : Serializable {

}
