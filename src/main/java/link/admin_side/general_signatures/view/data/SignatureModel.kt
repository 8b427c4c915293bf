/*
 * One signature on a form, read by Gson; name, bitmap and img64 are var, so they can be set after
 * parsing, and the image path is read from the key image.
 */
package link.admin_side.general_signatures.view.data

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

data class SignatureModel(

    @field:SerializedName("id")
    val id: Long? = null,

    @field:SerializedName("entityId")
    val entityId: Long? = null,

    @field:SerializedName("userId")
    val userId: Long? = null,

    @field:SerializedName("isParent")
    val isParent: Boolean = false,

    @field:SerializedName("datetime")
    val datetime: String? = null,

    var name: String? = null,

    @field:SerializedName("image")
    val imagePath: String? = null,

    var bitmap: Bitmap? = null,

    var img64: String? = null

) : Comparable<SignatureModel> {

    /**
     * Compares the strings "true" and "false" in reverse order, so sorting puts parent signatures
     * first; two signatures of the same kind compare equal.
     */
    override fun compareTo(other: SignatureModel): Int {
        return other.isParent.toString().compareTo(this.isParent.toString())
    }
}
