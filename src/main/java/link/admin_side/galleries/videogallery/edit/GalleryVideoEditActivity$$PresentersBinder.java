/*
 * Tells Moxy how to fill GalleryVideoEditActivity's presenter field. getPresenterFields returns a
 * single PresenterField. Its providePresenter asks the activity's getPresenter for an instance,
 * and its bind stores the instance Moxy supplies in the activity's presenter field.
 */
package link.admin_side.galleries.videogallery.edit;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryVideoEditActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryVideoEditActivity> {

    @Override
    public List<PresenterField<? super GalleryVideoEditActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super GalleryVideoEditActivity>> presenters = new ArrayList<PresenterField<? super GalleryVideoEditActivity>>(1);

        PresenterBinder presenterBinder;
        presenterBinder = new PresenterBinder();
        presenters.add(presenterBinder);
        return presenters;
    }

    public  class PresenterBinder extends PresenterField<GalleryVideoEditActivity> {

        public PresenterBinder() {
            // Registered under the tag "presenter" for GalleryVideoEditPresenter, with a null
            // presenter id.
            super("presenter", null, GalleryVideoEditPresenter.class);
        }

        @Override
        public void bind(GalleryVideoEditActivity target, MvpPresenter presenter) {
            target.presenter = (GalleryVideoEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryVideoEditActivity delegated) {
            return delegated.getPresenter();
        }

    }




}
