/*
 * Two extension functions on ActivityNavigateMoxy build an Intent for the given activity class and
 * fill it with signature extras. Each then starts that activity for a result, using a fixed
 * request code taken from the target screen, so the caller can tell which screen a returned result
 * came from.
 */
package link.admin_side.general_signatures

import android.content.Intent

import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.general.ui.activity.ActivityNavigateMoxy

fun <T> ActivityNavigateMoxy.navigateToSignaturesManageActivity(activity: Class<T>, id: Long = 0,
                                                                mode:Int, childId: Long? = null, childName: String? = null) {
    startActivityForResult(Intent(this, activity).apply {
        putExtra("generalSignatureId", id)
        putExtra("generalSignatureMode" ,mode)
        // The child id extra is added only when a child id is passed, so the receiving screen sees
        // no key at all when there is no child.
        childId?.let {
            putExtra("generalSignatureChildId", it)
        }
        // A null, empty or whitespace-only name is left out rather than stored as a blank extra.
        if (!childName.isNullOrBlank()) {
            putExtra("generalSignatureChildName", childName)
        }
    }, GeneralSignatureManageActivity.GS_MANAGE_REQUEST_CODE)
}

fun <T> ActivityNavigateMoxy.navigateToViewSignActivity(activity: Class<T>, isSignMode:Boolean,signatureFormId:Long, childId: Long? = null) {
    startActivityForResult(Intent(this, activity).apply {
        putExtra("isSignMode", isSignMode)
        putExtra("generalSignatureId", signatureFormId)
        putExtra("generalSignatureChildId", childId)
    }, GeneralSignaturesViewSignActivity.GS_VIEW_SIGN_REQUEST_CODE)
}
