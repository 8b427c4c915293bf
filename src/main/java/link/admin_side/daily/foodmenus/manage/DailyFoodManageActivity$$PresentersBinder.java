/*
 * Moxy gets one descriptor from getPresenterFields, creates the presenter through providePresenter
 * when it needs a new one, and then passes it to bind for the activity's field.
 */
package link.admin_side.daily.foodmenus.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class DailyFoodManageActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodManageActivity> {

    @Override
    public List<PresenterField<? super DailyFoodManageActivity>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<DailyFoodManageActivity> {

        public PresenterBinder() {
            super("presenter", null, DailyFoodManagePresenter.class);
        }

        @Override
        public void bind(DailyFoodManageActivity target, MvpPresenter presenter) {
            // The cast fails for any presenter class other than DailyFoodManagePresenter.
            target.presenter = (DailyFoodManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodManageActivity target) {
            // The activity is not consulted: the presenter is built with its no-argument
            // constructor and receives nothing from the screen when it is created.
            return new DailyFoodManagePresenter();
        }
    }
}
