/*
 * Supplies Moxy with a new GalleryVideoParentOverviewContract$$State as the view state for this
 * presenter whenever it asks.
 */
package link.parent_side.gallery.video.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryVideoParentOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new GalleryVideoParentOverviewContract$$State();
  }
}
