/*
 * Moxy presenter binder for the photo comment screen. getPresenterFields returns one field
 * descriptor; through it the activity builds the presenter via getPresenter, and the resulting
 * instance is written back into the activity's presenter field.
 */
package link.parent_side.gallery.photo.comment;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code. Do not modify!
public class GalleryPhotoParentCommentActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryPhotoParentCommentActivity> {
  @Override
  public List<moxy.presenter.PresenterField<? super GalleryPhotoParentCommentActivity>> getPresenterFields() {
    List<moxy.presenter.PresenterField<? super GalleryPhotoParentCommentActivity>> presenters = new ArrayList<>(1);

    presenters.add(new PresenterBinder());
    return presenters;
  }


  public class PresenterBinder extends moxy.presenter.PresenterField<GalleryPhotoParentCommentActivity> {
    public PresenterBinder() {
      // Registers the field under "presenter" with the comment presenter class, the values Moxy
      // uses to find or create the instance.
      super("presenter", null, GalleryPhotoParentCommentPresenter.class);
    }

    @Override
    public void bind(GalleryPhotoParentCommentActivity target, MvpPresenter presenter) {
      // The cast relies on Moxy handing back the instance built by providePresenter below.
      target.presenter = (GalleryPhotoParentCommentPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(GalleryPhotoParentCommentActivity delegated) {
      return delegated.getPresenter();
    }
  }

}
