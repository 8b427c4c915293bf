/*
 * Moxy reads the single field descriptor from getPresenterFields, gets a presenter from
 * providePresenter and passes it to bind, which stores it in the activity's presenter field.
 */
package link.admin_side.feed.filter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class FeedFilterActivity$$PresentersBinder extends moxy.PresenterBinder<FeedFilterActivity> {

    @Override
    public List<PresenterField<? super FeedFilterActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super FeedFilterActivity>> presenters = new ArrayList<PresenterField<? super FeedFilterActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<FeedFilterActivity> {

        public PresenterBinder() {
            // The class given here must match the cast in bind below, or binding fails with a
            // ClassCastException.
            super("presenter", null, FeedFilterPresenter.class);
        }

        @Override
        public void bind(FeedFilterActivity target, MvpPresenter presenter) {
            target.presenter = (FeedFilterPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FeedFilterActivity delegated) {
            // The activity argument is unused, so every presenter built here is a new no-argument
            // FeedFilterPresenter.
            return new FeedFilterPresenter();
        }

    }
}
