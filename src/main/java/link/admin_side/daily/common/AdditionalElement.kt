package link.admin_side.daily.common

import android.os.Parcel
import android.os.Parcelable

/**
 * One picker of an input dialog: its label (type), the value shown now (currValue) and the values
 * to choose from (content).
 */
class AdditionalElement(title: String, value: String, values: List<String>) : Parcelable {

    var type: String = title
    var currValue: String = value
    var content: List<String> = values

    /**
     * The read order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: ArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(currValue)
        parcel.writeStringList(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalElement> {
        override fun createFromParcel(parcel: Parcel): AdditionalElement {
            return AdditionalElement(parcel)
        }

        override fun newArray(size: Int): Array<AdditionalElement?> {
            return arrayOfNulls(size)
        }
    }
}
