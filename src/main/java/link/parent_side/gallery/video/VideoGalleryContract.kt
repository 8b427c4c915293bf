/*
 * Declares the view methods the video gallery presenter drives, on top of those inherited from
 * BaseContract, all using add-to-end-single.
 */
package link.parent_side.gallery.video

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface VideoGalleryContract : BaseContract {
    fun showResult(result: String?)
    fun showDialogRegisterAccept()
}
