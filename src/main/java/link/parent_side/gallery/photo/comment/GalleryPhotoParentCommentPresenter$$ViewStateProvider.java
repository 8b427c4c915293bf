/*
 * Gives Moxy a new GalleryPhotoParentCommentContract$$State from each getViewState call, to serve
 * as the presenter's view-state command queue.
 */
package link.parent_side.gallery.photo.comment;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryPhotoParentCommentPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState() {

        return new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State();
    }
}
