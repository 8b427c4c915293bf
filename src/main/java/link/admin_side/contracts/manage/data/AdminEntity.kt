/*
 * Serializable admin record whose toString joins first and last name, each with its first letter
 * capitalized.
 */
package link.admin_side.contracts.manage.data

import java.io.Serializable

data class AdminEntity(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val image: String?
) : Serializable {

    override fun toString(): String {
        return "${firstName.capitalize()} ${lastName.capitalize()}"
    }
}
