/*
 * Status block of a reply: success, complete or status fill success, and message or msg fill
 * message.
 */
package link.general.models

import com.google.gson.annotations.SerializedName

data class BaseResult(

    @SerializedName(
        "success",
        alternate = ["complete", "status"]
    )
    val success: Boolean,

    val messageTitle: String?,

    @SerializedName(
        "message",
        alternate = ["msg"]
    )
    val message: String,

    val email: String?,

    val code: Int
)
