/*
 * Moxy asks getPresenterFields for the fragment's one field descriptor, then calls
 * providePresenter to build the presenter and bind to store it in the fragment's presenter field.
 */
package link.admin_side.daily.nappies.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class NappiesChildrenOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<NappiesChildrenOverviewFragment> {

    @Override
    public List<PresenterField<? super NappiesChildrenOverviewFragment>> getPresenterFields() {
        // Sized for the single binder, since the fragment has one injected presenter field.
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<NappiesChildrenOverviewFragment> {

        public PresenterBinder() {
            // The tag and presenter class set here must match the cast in bind and the type built
            // in providePresenter.
            super("presenter", null, NappiesChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(NappiesChildrenOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (NappiesChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NappiesChildrenOverviewFragment target) {
            // Builds a new presenter with no arguments, so nothing from the fragment reaches it.
            return new NappiesChildrenOverviewPresenter();
        }
    }
}
