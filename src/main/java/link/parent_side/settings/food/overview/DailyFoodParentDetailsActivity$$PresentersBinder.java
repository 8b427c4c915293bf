/*
 * Lets the presenter library find, create and inject the activity's one presenter field: the field
 * built here asks the activity for a presenter, then stores it back into the activity.
 */
package link.parent_side.settings.food.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class DailyFoodParentDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodParentDetailsActivity> {

    @Override
    public List<PresenterField<? super DailyFoodParentDetailsActivity>> getPresenterFields() {
        // Sized for one entry, as the activity has one injected presenter field.
        ArrayList<PresenterField<? super DailyFoodParentDetailsActivity>> presenters = new ArrayList<PresenterField<? super DailyFoodParentDetailsActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<DailyFoodParentDetailsActivity> {

        public PresenterBinder() {
            super("presenter", null, DailyFoodOverviewParentPresenter.class);
        }

        @Override
        public void bind(DailyFoodParentDetailsActivity target, MvpPresenter presenter) {
            // Writes the activity's package-visible field directly, so that field must stay
            // visible within this package.
            target.presenter = (DailyFoodOverviewParentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodParentDetailsActivity delegated) {
            // Goes through the activity's provider method, which passes the activity itself to the
            // new presenter.
            return delegated.getPresenter();
        }

    }
}
