/*
 * Extends BaseContract with callbacks for raw JSON upload data, photo and video sizes, and video
 * deletion, defaulting to AddToEndSingleStrategy.
 */
package link.general.managers.uploadmanager

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface UploadManagerContract : BaseContract {

    fun onGotData(uploadItem: UploadItem, rawJsonResponse: String)
    fun onGotPhotoSize(rawJsonResponse: String)
    fun onGotVideoSize(rawJsonResponse: String)
    fun onVideoDeleted()
}
