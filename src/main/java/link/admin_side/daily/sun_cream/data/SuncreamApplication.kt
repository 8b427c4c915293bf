/*
 * Serializable record of one sun cream application, tying a child and a user to a date-time with
 * an editable note.
 */
package link.admin_side.daily.sun_cream.data

import java.io.Serializable

data class SuncreamApplication(
    val id: Long,
    val childId: Long,
    val userId: Long,
    val datetime: String,
    var note: String?
) : Serializable {
    /**
     * Equality compares id alone, so copies with a different note are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SuncreamApplication

        return id == other.id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + childId.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }
}
