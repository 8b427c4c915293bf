/*
 * Gives Moxy the state object for GalleryPhotoEditPresenter; each call returns a fresh
 * GalleryPhotoEditContract$$State.
 */
package link.admin_side.galleries.imagegallery.edit;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryPhotoEditPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new GalleryPhotoEditContract$$State();
    }
}
