/*
 * Extends the shared calendar event with a description, a group and a label, and is both
 * Parcelable and Serializable. Writing and reading form a pair. The parent writes its fields
 * first, and this class then appends description, group and label. The Parcel constructor reads
 * all ten values back in that order.
 */
package link.parent_side.calendar.overview.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import link.general.robotocalendar.CalendarEvent
import link.parent_side.calendar.overview.data.CalendarGroup

class PSCalendarEvent(
    id: Long, title: String?, date: String?, eventDate: String?, endDate: String?,
    recurringStopDate: String?, recurringDays: Int, val description: String?,
    val group: CalendarGroup?, val label: CalendarLabel?
) : CalendarEvent(id, title, date, eventDate, endDate, recurringStopDate, recurringDays), Parcelable,
    Serializable {
    /**
     * The first seven reads (a long, five strings, an int) must match exactly what
     * CalendarEvent.writeToParcel emits, or every later field is read from the wrong offset.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readParcelable(CalendarGroup::class.java.classLoader),
        source.readParcelable<CalendarLabel>(CalendarLabel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay first, because the constructor reads the parent's fields before description,
        // group and label.
        super.writeToParcel(dest, flags)
        dest.writeString(description)
        dest.writeParcelable(group, flags)
        dest.writeParcelable(label, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PSCalendarEvent> {
        override fun createFromParcel(source: Parcel): PSCalendarEvent {
            return PSCalendarEvent(source)
        }

        override fun newArray(size: Int): Array<PSCalendarEvent?> {
            return arrayOfNulls(size)
        }

    }
}
