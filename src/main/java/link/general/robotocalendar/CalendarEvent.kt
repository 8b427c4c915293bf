/*
 * Holds one calendar event, with its dates kept as strings and a recurrence count, and makes it
 * Parcelable so it can pass between Android components. The parcel constructor reads the fields in
 * the exact order in which writeToParcel writes them.
 */
package link.general.robotocalendar

import android.os.Parcel
import android.os.Parcelable

open class CalendarEvent(
    val id: Long,
    val title: String?,
    val date: String?,
    val eventDate: String?,
    val endDate: String?,
    val recurringStopDate: String?,
    val recurringDays: Int
) :Parcelable {
    /**
     * The read order must match writeToParcel; reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(date)
        parcel.writeString(eventDate)
        parcel.writeString(endDate)
        parcel.writeString(recurringStopDate)
        parcel.writeInt(recurringDays)
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR, because Android finds it under that name when it rebuilds objects
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CalendarEvent> {
        override fun createFromParcel(parcel: Parcel): CalendarEvent {
            return CalendarEvent(parcel)
        }

        override fun newArray(size: Int): Array<CalendarEvent?> {
            return arrayOfNulls(size)
        }
    }

}
