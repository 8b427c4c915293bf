/*
 * Holds one required signature as sent by the server, optionally tied to a child.
 */
package link.parent_side.signatures_required.data

data class SignatureEntity(
    val type : String,
    val id : Long,
    val childId : Long?,

    val heading : String?,
    val text : String?,
    val datetime : String?,
    val title : String,
    val value : String?
)
