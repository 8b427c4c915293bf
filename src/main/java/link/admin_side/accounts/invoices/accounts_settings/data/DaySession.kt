/*
 * Models one session within a day: a time range read from its first two entries, rate details and
 * an optional total, with identity resting solely on the UUID.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable
import java.util.UUID
import link.general.utils.TimeHelper

data class DaySession(
    var type: String?,
    var setId: Long?,
    var number: Int?,
    var timeRange: ArrayList<String?>,
    var rateType: String?,
    var rateId: Long?,
    var total: String?,
    var uuid: UUID
): Serializable {
    fun hasHours() = total != null
    val minutes: Int get() {
        // Fewer than two entries gives 0 minutes rather than an index error.
        if (timeRange.isNullOrEmpty() || timeRange.size < 2) return 0
        return TimeHelper.getMinutes(timeRange[0], timeRange[1])
    }

    /**
     * Keeps number and uuid but empties everything else, setting setId to 0 rather than null and
     * timeRange to two null slots.
     */
    fun clear() {
        type = null
        setId = 0
        timeRange = arrayListOf(null, null)
        rateType = null
        rateId = null
        total = null
    }

    /**
     * Only uuid is compared, so two sessions with the same uuid are equal even when their times or
     * rates differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DaySession

        if (uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun toString(): String {
        return "DaySession(type=$type, setId=$setId, number=$number, timeRange=$timeRange, rateType=$rateType, rateId=$rateId, total=$total, uuid=$uuid)"
    }
}
