/*
 * Moxy calls getPresenterFields to learn the fragment's single presenter field,
 * galleriesOverviewPresenter, of type GalleriesVideoOverviewPresenter. providePresenter gets the
 * instance from the fragment through getPresenter, and bind writes the presenter into that field,
 * so the field must be reachable from this class.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class GalleriesVideoOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<GalleriesVideoOverviewFragment> {

    @Override
    public List<PresenterField<? super GalleriesVideoOverviewFragment>> getPresenterFields() {
        // A new list, sized for its single entry, is built on each call.
        ArrayList<PresenterField<? super GalleriesVideoOverviewFragment>> presenters = new ArrayList<PresenterField<? super GalleriesVideoOverviewFragment>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<GalleriesVideoOverviewFragment> {

        public PresenterBinder() {
            super("galleriesOverviewPresenter", null, GalleriesVideoOverviewPresenter.class);
        }

        @Override
        public void bind(GalleriesVideoOverviewFragment target, MvpPresenter presenter) {
            // This is an unchecked cast, so a presenter of any other type would throw
            // ClassCastException here.
            target.galleriesOverviewPresenter = (GalleriesVideoOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleriesVideoOverviewFragment delegated) {
            return delegated.getPresenter();
        }

    }
}
