/*
 * Holds one calendar label as a Parcelable data class and derives a colour int from its colour
 * text. The reads in the secondary constructor must follow the write order in writeToParcel: id,
 * title, description, colour.
 */
package link.parent_side.calendar.overview.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

data class CalendarLabel(
    val id: Int,
    val title: String?,
    val description: String?,
    val colour: String?
) : Parcelable {
    /**
     * Parsed again on each access, not cached; Color.parseColor throws IllegalArgumentException
     * for colour text it does not recognise.
     */
    val color: Int
        get() = Color.parseColor(colour)

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(colour)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarLabel> {
        override fun createFromParcel(source: Parcel): CalendarLabel {
            return CalendarLabel(source)
        }

        override fun newArray(size: Int): Array<CalendarLabel?> {
            return arrayOfNulls(size)
        }

    }
}
