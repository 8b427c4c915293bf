/*
 * Fields of a signature to save; childrenIds defaults to an empty list when omitted.
 */
package link.admin_side.general_signatures.manage.data

data class SignatureToSave(
         val id:Long?,
         val type:String,
         val title:String,
         val description:String,
         val childrenIds: List<Long> = ArrayList()
)
