/*
 * Receives the base64 text of an uploaded logo and saves it on the activity and under "logotype"
 * in jsonContractData. It then decodes the text to show a preview and the uploaded-logo label in
 * the spoiler.
 */
package link.admin_side.contracts.manage

import android.graphics.drawable.BitmapDrawable
import link.babysdays.R
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.PhotoUploadView
import link.general.utils.ImageUtils

class LogoUploadCallback(
    private val activity: ContractManageActivity,
    private val spoiler: LeftIconSpoiler)
    : PhotoUploadView.IPhotoUploadView {

    override fun onGotBase64(base64: String?) {
        activity.runOnUiThread {
            base64?.let { base64 ->
                activity.imageBase64 = base64
                activity.jsonContractData.addProperty("logotype", base64)
                val bitmap = ImageUtils.convertToBitmapFromBase64(activity.imageBase64)

                // If decoding fails, the base64 stays stored but the spoiler keeps its old image
                // and text; a null base64 changes nothing at all.
                if (bitmap != null) {
                    spoiler.loadDrawable(BitmapDrawable(activity.resources, bitmap))
                    spoiler.setText(R.string.contracts_addEditCopy_spoiler_uploadedLogo)
                }
            }
        }
    }
}
