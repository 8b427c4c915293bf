/*
 * Connects a ProgressOverviewPresenter to ProgressOverviewFragment for Moxy. getPresenterFields
 * describes one field, and bind writes the presenter into the fragment's presenter field.
 */
package link.admin_side.progress.progress_new.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into ProgressOverviewFragment's field.
 */
public class ProgressOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ProgressOverviewFragment> {

    public class PresenterBinder extends PresenterField<ProgressOverviewFragment> {
        public PresenterBinder() {
            // The string "presenter" must match the fragment field that bind assigns. The class is
            // the type that bind casts to.
            super("presenter", null, ProgressOverviewPresenter.class);
        }

        @Override
        public void bind(ProgressOverviewFragment target, MvpPresenter presenter) {
            // The cast holds only because the constructor declared ProgressOverviewPresenter.
            target.presenter = (ProgressOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressOverviewFragment target) {
            // Unlike the progress edit and manage activities, this builds the presenter with no
            // arguments and does not ask the fragment for it.
            return new ProgressOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super ProgressOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProgressOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
