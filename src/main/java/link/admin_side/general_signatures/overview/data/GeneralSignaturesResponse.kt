/*
 * Holds the rooms, children, forms and templates from one response. GeneralSignaturesMapper reads
 * the first three of these.
 */
package link.admin_side.general_signatures.overview.data

import link.general.models.BaseChild
import link.general.models.BaseRoom

class GeneralSignaturesResponse {
    var rooms: List<BaseRoom>? = null
    var children: List<BaseChild<*>>? = null
    var generalSignatureForms: List<GeneralSignatureEntity>? = null
    val templates: List<GeneralSignatureTemplate>? = null
}
