/*
 * Describes a calendar group and lets it travel through an Android Parcel: writeToParcel writes
 * six fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back.
 */
package link.parent_side.calendar.overview.data

import android.os.Parcel
import android.os.Parcelable

class CalendarGroup(val id: Int, val title: String?, val description: String?, private val isParentViewable: Boolean, val childrenIds: String?, val relationships: String?) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them, so any change on one side
     * must be mirrored on the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        // Written as 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (isParentViewable) 1 else 0)
        parcel.writeString(childrenIds)
        parcel.writeString(relationships)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarGroup> {
        override fun createFromParcel(parcel: Parcel): CalendarGroup {
            return CalendarGroup(parcel)
        }

        override fun newArray(size: Int): Array<CalendarGroup?> {
            return arrayOfNulls(size)
        }
    }
}
