/*
 * Tells the Moxy library how to create and inject the single presenter of
 * DailyFoodDetailsActivity. getPresenterFields returns one field descriptor. Its providePresenter
 * builds a new DailyFoodOverviewPresenter, and its bind writes the presenter that Moxy hands back
 * into the activity's presenter field.
 */
package link.admin_side.daily.foodmenus.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class DailyFoodDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodDetailsActivity> {

    @Override
    public List<PresenterField<? super DailyFoodDetailsActivity>> getPresenterFields() {

        List<PresenterField<? super DailyFoodDetailsActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<DailyFoodDetailsActivity> {

        public PresenterBinder() {
            // The name "presenter" and the presenter class given here must match the field and the
            // cast in bind, or binding fails.
            super("presenter", null, DailyFoodOverviewPresenter.class);
        }

        @Override
        public void bind(DailyFoodDetailsActivity target, MvpPresenter presenter) {
            target.presenter = (DailyFoodOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodDetailsActivity target) {
            return new DailyFoodOverviewPresenter();
        }
    }

}
