/*
 * Turns a deserialized view response into a GeneralSignatureViewModel: the form fields are copied,
 * the child gets its room title, and the signatures are added to the model and then scanned to set
 * the signed flags.
 */
package link.admin_side.general_signatures.view.data

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel

class GeneralSignaturesViewMapper(val data: GeneralSignaturesViewResponse?) {

    fun transform(): GeneralSignatureViewModel {
        val model = GeneralSignatureViewModel()
        // A missing response or a missing form yields a default model, so callers never receive
        // null.
        if (data == null || data.generalSignatureForm == null) return model

        val result = GeneralSignatureViewModel(
            data.generalSignatureForm!!.id,
            data.generalSignatureForm!!.type,
            data.generalSignatureForm!!.title,
            data.generalSignatureForm!!.description,
            data.generalSignatureForm!!.datetime,
            data.generalSignatureForm!!.childId,
            data.generalSignatureForm!!.userId
        )

        data.child?.let {
            result.child = data.child
            // This writes into the same child object the response holds, and the title is blank
            // when there is no room.
            result.child?.roomTitle = data.child?.relationships?.room?.title ?: ""
        }

        //signatures
        if (data.generalSignatureForm?.relationships != null
            && data.generalSignatureForm?.relationships?.signatures != null
            && !data.generalSignatureForm?.relationships?.signatures.isNullOrEmpty()
        ) {
            data.generalSignatureForm?.relationships?.signatures?.let { result.signatures.addAll(it) }
            data.generalSignatureForm?.relationships?.signatures?.map {
                // Later signatures of the same kind overwrite earlier flags; a signature counts as
                // signed only when its datetime is non-empty.
                if (it.isParent) result.isParentSigned = !it.datetime.isNullOrEmpty()
                else result.isAdminSigned = !it.datetime.isNullOrEmpty()
            }
        }

        return result
    }
}
