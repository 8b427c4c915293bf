/*
 * getPresenterFields gives Moxy a single descriptor. Moxy builds the presenter through
 * providePresenter when it needs a new one and hands it to bind, which sets the activity's field.
 */
package link.admin_side.daily.foodmenus.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class DailyFoodViewActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodViewActivity> {

    @Override
    public List<PresenterField<? super DailyFoodViewActivity>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<DailyFoodViewActivity> {

        public PresenterBinder() {
            super("presenter", null, DailyFoodViewPresenter.class);
        }

        @Override
        public void bind(DailyFoodViewActivity target, MvpPresenter presenter) {
            // The cast fails for any presenter class other than DailyFoodViewPresenter.
            target.presenter = (DailyFoodViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodViewActivity target) {
            // The activity is not used here: the presenter comes from its no-argument constructor,
            // with nothing passed from the screen at creation.
            return new DailyFoodViewPresenter();
        }
    }
}
