package link.admin_side.galleries.videogallery.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives the presenter the generated state class that records and replays view commands.
 */
public class GalleriesVideoOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleriesVideoOverviewContract$$State();
    }

}
