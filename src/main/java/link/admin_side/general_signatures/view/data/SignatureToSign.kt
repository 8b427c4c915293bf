/*
 * Keep-annotated Gson body pairing an id with a mutable list of user signatures, empty unless
 * filled.
 */
package link.admin_side.general_signatures.view.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignatureToSign(

    @field:SerializedName("id")
    val id: Long?,

    @field:SerializedName("signatures")
    val signatures: MutableList<UserSignature> = arrayListOf(),

)
