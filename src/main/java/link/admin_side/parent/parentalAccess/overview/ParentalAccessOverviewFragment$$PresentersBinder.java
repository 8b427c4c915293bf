/*
 * Lets Moxy fill the fragment's presenter field. The single anonymous field makes a
 * ParentalAccessOverviewPresenter when Moxy holds none and writes it into the fragment through
 * bind.
 */
package link.admin_side.parent.parentalAccess.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Binds the presenter fields of ParentalAccessOverviewFragment for Moxy, creating each through providePresenter.
 */
public class ParentalAccessOverviewFragment$$PresentersBinder extends PresenterBinder<ParentalAccessOverviewFragment> {

    @Override
    public List<PresenterField<? super ParentalAccessOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ParentalAccessOverviewFragment>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // Moxy stores the presenter under the tag "presenter", so the fragment is bound to the
        // same instance again after it is recreated.
        presenterField = new PresenterField<ParentalAccessOverviewFragment>("presenter", null, ParentalAccessOverviewPresenter.class) {
            @Override
            public void bind(ParentalAccessOverviewFragment target, MvpPresenter presenter) {
                // The presenter passed in is the one that providePresenter below made, so the cast
                // to ParentalAccessOverviewPresenter holds.
                target.presenter = (ParentalAccessOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ParentalAccessOverviewFragment target) {
                return new ParentalAccessOverviewPresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
