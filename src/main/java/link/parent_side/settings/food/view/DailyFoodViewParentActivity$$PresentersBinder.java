/*
 * Lets the presenter library find, create and inject the view activity's one presenter field,
 * tagged "presenter".
 */
package link.parent_side.settings.food.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class DailyFoodViewParentActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodViewParentActivity> {

    @Override
    public List<PresenterField<? super DailyFoodViewParentActivity>> getPresenterFields() {
        // One entry for the one injected presenter field.
        ArrayList<PresenterField<? super DailyFoodViewParentActivity>> presenters = new ArrayList<PresenterField<? super DailyFoodViewParentActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<DailyFoodViewParentActivity> {

        public PresenterBinder() {
            super("presenter", null, DailyFoodViewParentPresenter.class);
        }

        @Override
        public void bind(DailyFoodViewParentActivity target, MvpPresenter presenter) {
            // Writes the activity's field directly, so that field must stay visible within this
            // package.
            target.presenter = (DailyFoodViewParentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodViewParentActivity delegated) {
            // Unlike the overview screen, the presenter is built here with no arguments rather
            // than taken from the activity.
            return new DailyFoodViewParentPresenter();
        }

    }
}
