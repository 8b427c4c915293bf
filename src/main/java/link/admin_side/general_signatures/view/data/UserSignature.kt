/*
 * Keep-annotated Gson record of one signer's name, user id and signature image, serialized under
 * the key image.
 */
package link.admin_side.general_signatures.view.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserSignature(

    @field: SerializedName("name")
    val name: String,

    @field: SerializedName("userId")
    val userId: Long,

    @field: SerializedName("image")
    val signatureImage: String
)
