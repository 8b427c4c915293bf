/*
 * Supplies Moxy with a new GalleryPhotoParentOverviewContract$$State, the view state that this
 * presenter's view commands pass through.
 */
package link.parent_side.gallery.photo.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryPhotoParentOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleryPhotoParentOverviewContract$$State();
    }
}
