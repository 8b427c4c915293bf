/*
 * Gives Moxy a new GalleryPhotoCommentsContract$$State as the view state through which
 * GalleryPhotoCommentsPresenter sends view commands.
 */
package link.admin_side.galleries.imagegallery.comment

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GalleryPhotoCommentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GalleryPhotoCommentsContract$$State`()
}
