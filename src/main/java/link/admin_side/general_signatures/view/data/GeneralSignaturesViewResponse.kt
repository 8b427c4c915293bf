/*
 * Top-level Gson body for viewing a signature form; a null form makes the mapper return a default
 * model.
 */
package link.admin_side.general_signatures.view.data

import com.google.gson.annotations.SerializedName
import link.general.models.BaseChild

class GeneralSignaturesViewResponse {

    @SerializedName("child")
    var child: BaseChild<ChildRelationships>? = null

    @SerializedName("generalSignatureForm")
    var generalSignatureForm: GeneralSignatureEntity? = null
}
