/*
 * Describes a signature form template that can be serialized and shows itself by its title.
 */
package link.admin_side.general_signatures.overview.data

import java.io.Serializable

data class GeneralSignatureTemplate(
    val id: Long,
    val type: String,
    val title: String,
    val description: String,
    val datetime: String?,
    val childId: Long?,
    val userId: Long?,
) : Serializable {

    /**
     * Anything that prints the template as text, such as a list widget, shows its title with the
     * first letter in upper case.
     */
    override fun toString(): String {
        return title.capitalize()
    }
}
