/*
 * Describes one required signature and picks the drawable shown for it based on its type string.
 * The name, birth, age, image and room name fields are mutable and default to null, so they can be
 * set after the item is built. The other fields are fixed when the item is constructed.
 */
package link.admin_side.signatures_required.view.models

import java.io.Serializable
import link.admin_side.signatures_required.SignatureType
import link.babysdays.R

/**
 * It implements java.io.Serializable, so every field type must stay serializable; at present they
 * are all strings and numbers.
 */
data class SignatureItem(
    val type: String,
    val id: Long,
    var firstName : String? = null,
    var lastName: String? = null,
    val childId: Long?,
    val heading : String?,
    val text : String?,
    val title : String?,
    val value : String?,
    val datetime : String?,
    var birth : String? = null,
    var age : Int? = null,
    var image : String? = null,
    var roomName: String? = null,
): Serializable{
    /**
     * Compares type against each SignatureType apiValue in turn. Accident, incident and
     * existing-injury items share one icon, so an incident item yields ic_accident.
     */
    fun getIcon(): Int{
        return when(type){
            SignatureType.contracts.apiValue -> {
                R.drawable.ic_contract
            }
            SignatureType.accident.apiValue, SignatureType.incident.apiValue, SignatureType.existingInjury.apiValue -> {
                R.drawable.ic_accident
            }
            SignatureType.policy.apiValue -> {
                R.drawable.ic_policies
            }
            SignatureType.permission.apiValue -> {
                R.drawable.ic_permissions
            }
            SignatureType.shortTerm.apiValue -> {
                R.drawable.ic_shortterm
            }
            SignatureType.longTerm.apiValue -> {
                R.drawable.ic_longterm
            }
            SignatureType.generalSignature.apiValue -> {
                R.drawable.ic_sign_pen
            }
            SignatureType.leavingChild.apiValue -> {
                R.drawable.ic_spoiler_deleted
            }
            SignatureType.authorizedPerson.apiValue -> {
                R.drawable.ic_authorised
            }
            SignatureType.attendanceRegister.apiValue -> {
                R.drawable.ic_register
            }
            SignatureType.twoYearCheck.apiValue-> {
                R.drawable.ic_required_two_year_check
            }
            else -> {
                // A type that matches no listed apiValue gets the question icon instead of raising
                // an error.
                R.drawable.ic_questions
            }
        }
    }
}
