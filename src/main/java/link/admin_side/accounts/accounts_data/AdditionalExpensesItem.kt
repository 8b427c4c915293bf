/*
 * Holds one additional expense line, with its optional photos, as a Serializable data class. When
 * Gson reads JSON, the name may arrive as name or description and the amount as amount or cost.
 * getUpdatedImagesIds rebuilds imagesIds from addedPhotos. equals and hashCode cover every
 * property, including the per-instance uuid.
 */
package link.admin_side.accounts.accounts_data

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID
import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.invoices.data.InvoiceType

data class AdditionalExpensesItem(
    var id: Long? = null,
    @SerializedName(value = "name", alternate = ["description"])
    var name: String? = null,
    @SerializedName(value = "amount", alternate = ["cost"])
    var amount: Float? = 0f,
    var type: String? = null,
    var date: String? = null,
    var uuid: UUID = UUID.randomUUID(),
    var imagesIds: ArrayList<Long>? = null,
    var addedPhotos: ArrayList<PhotoAddedModel>? = null,
) : Serializable {

    /**
     * Only the three InvoiceType names map to a localized label; a null or unrecognised type
     * returns an empty string.
     */
    fun getTypeString(context: Context): String {
        return when (type) {
            InvoiceType.monthly.name -> context.getString(InvoiceType.monthly.helperRes)
            InvoiceType.weekly.name -> context.getString(InvoiceType.weekly.helperRes)
            InvoiceType.termly.name -> context.getString(InvoiceType.termly.helperRes)
            else -> ""
        }
    }

    /**
     * Overwrites imagesIds on every call, which also changes equals and hashCode as a side effect.
     * Photos without an id are skipped: ids 5, null and 9 give [5, 9]. A null addedPhotos gives an
     * empty list, not null.
     */
    fun getUpdatedImagesIds(): ArrayList<Long>? {
        imagesIds = ArrayList()
        addedPhotos?.forEach { photo ->
            photo.id?.toLong()?.let {
                imagesIds!!.add(it)
            }
        }
        return imagesIds
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalExpensesItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        // Casting to Any? makes this comparison use Float.equals instead of IEEE equality, which
        // keeps it consistent with hashCode: NaN equals NaN, while 0f and -0f differ.
        if ((amount as Any?) != other.amount) return false
        if (type != other.type) return false
        if (date != other.date) return false
        // The uuid defaults to a fresh random value for each instance the constructor builds, so
        // two items with identical data built separately are unequal unless the uuid is copied.
        if (uuid != other.uuid) return false
        if (imagesIds != other.imagesIds) return false
        if (addedPhotos != other.addedPhotos) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + uuid.hashCode()
        result = 31 * result + (imagesIds?.hashCode() ?: 0)
        result = 31 * result + (addedPhotos?.hashCode() ?: 0)
        return result
    }

}
