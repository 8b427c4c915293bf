/*
 * Holds one room's row for one week of the month, so it can be passed between Android components
 * as a Parcelable; it is also marked Serializable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Adding or reordering a field means changing both
 * places in step.
 */
package link.parent_side.short_term.overview.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class RoomWeeks(
        val roomId: Long,
        val number: Long,
        val shortTermPlanId: Long?,
        val roomTitle: String?,
        val dateStart: String?,
        val dateEnd: String?,
        val weekTitle: String?
) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readValue(Int::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
        parcel.writeLong(number)
        // writeValue is used so that a week with no plan keeps a null plan id through the parcel
        // round trip.
        parcel.writeValue(shortTermPlanId)
        parcel.writeString(roomTitle)
        parcel.writeString(dateStart)
        parcel.writeString(dateEnd)
        parcel.writeString(weekTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomWeeks> {
        override fun createFromParcel(parcel: Parcel): RoomWeeks {
            return RoomWeeks(parcel)
        }

        override fun newArray(size: Int): Array<RoomWeeks?> {
            return arrayOfNulls(size)
        }
    }
}
