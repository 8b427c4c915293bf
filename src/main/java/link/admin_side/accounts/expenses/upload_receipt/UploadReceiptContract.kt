/*
 * Declares the view callbacks for a receipt photo upload: a success carrying the photo and its
 * server result, and a failure identified only by the photo's UUID.
 */
package link.admin_side.accounts.expenses.upload_receipt

import java.util.UUID

import link.admin_side.accounts.expenses.data.PhotoToUpload
import link.admin_side.accounts.expenses.data.UploadResult
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface UploadReceiptContract : BaseContract {
    fun onPhotoUploaded(photoModel: PhotoToUpload, uploaded: UploadResult)
    fun onPhotoUploadFailed(photoUUID: UUID)
}
