/*
 * Holds one general setup session with its open and closed rates. Equality and hash code rest only
 * on id and uuid, so editing the name or rates leaves both unchanged.
 */
package link.admin_side.accounts.accounts_data

import java.io.Serializable
import java.util.UUID

data class GeneralSetupSession(
    val id: Long?,
    var name: String?,
    var rateOpen: Float?,
    var rateClosed: Float?,
    var uuid: UUID? = UUID.randomUUID(),
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeneralSetupSession

        if (id != other.id) return false
        if (uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (uuid?.hashCode() ?: 0)
        return result
    }

}
