/*
 * Gives Moxy a fresh view state object for the gallery photo presenter to send its view commands
 * through.
 */
package link.parent_side.gallery.photo.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GalleryPhotoParentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GalleryPhotoParentViewContract$$State`()
    }
}
