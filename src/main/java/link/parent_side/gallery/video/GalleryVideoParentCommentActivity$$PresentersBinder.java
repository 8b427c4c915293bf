/*
 * Lets Moxy fill the presenter field of GalleryVideoParentCommentActivity. Unlike binders that
 * build a new presenter, providePresenter here asks the activity for it through getPresenter, so
 * the activity decides how the presenter is made. bind then stores the instance Moxy keeps, cast
 * to GalleryVideoParentCommentPresenter.
 */
package link.parent_side.gallery.video;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class GalleryVideoParentCommentActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryVideoParentCommentActivity> {

    @Override
    public List<PresenterField<? super GalleryVideoParentCommentActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super GalleryVideoParentCommentActivity>> presenters = new ArrayList<PresenterField<? super GalleryVideoParentCommentActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<GalleryVideoParentCommentActivity> {

        public PresenterBinder() {
            super("presenter", null, GalleryVideoParentCommentPresenter.class);
        }

        @Override
        public void bind(GalleryVideoParentCommentActivity target, MvpPresenter presenter) {
            target.presenter = (GalleryVideoParentCommentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryVideoParentCommentActivity delegated) {
            // This is called on the activity passed in, so getPresenter must be able to run
            // whenever Moxy asks for the presenter.
            return delegated.getPresenter();
        }

    }
}
