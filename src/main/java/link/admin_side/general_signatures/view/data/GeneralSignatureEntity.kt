/*
 * Gson-bound signature form from the view response; the mapper copies its first seven fields into
 * the view model and scans relationships.signatures to set the parent and admin signed flags.
 */
package link.admin_side.general_signatures.view.data

import com.google.gson.annotations.SerializedName

data class GeneralSignatureEntity(

    @field:SerializedName("id")
    val id: Long,

    @field:SerializedName("type")
    val type: String,

    @field:SerializedName("title")
    val title: String,

    @field:SerializedName("description")
    val description: String,

    @field:SerializedName("datetime")
    val datetime: String?,

    @field:SerializedName("childId")
    val childId: Long?,

    @field:SerializedName("userId")
    val userId: Long?,

    @field:SerializedName("relationships")
    val relationships: RelationshipSignatureModel?
)
