/*
 * Gson wrapper for a form's signatures; null or empty skips signature mapping.
 */
package link.admin_side.general_signatures.view.data

import com.google.gson.annotations.SerializedName

data class RelationshipSignatureModel(

    @field:SerializedName("signatures")
    val signatures: List<SignatureModel>?
)
