/*
 * Supplies Moxy with a new VideoGalleryContract$$State to act as this presenter's view state.
 */
package link.parent_side.gallery.video

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentVideoGalleryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `VideoGalleryContract$$State`()
    }
}
