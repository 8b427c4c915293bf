/*
 * Lets Moxy build the view-state proxy for GalleryVideoEditPresenter, a new
 * GalleryVideoEditContract$$State on each call.
 */
package link.admin_side.galleries.videogallery.edit;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryVideoEditPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleryVideoEditContract$$State();
    }

}
