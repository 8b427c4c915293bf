/*
 * Tells Moxy how to create the fragment's presenter and where to put it. The single PresenterField
 * asks the fragment's getPresenter to build a DailyFoodOverviewParentPresenter, and bind assigns
 * the result to the fragment's presenter field.
 */
package link.parent_side.settings.food.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class DailyFoodOverviewParentFragment$$PresentersBinder extends moxy.PresenterBinder<DailyFoodOverviewParentFragment> {

    @Override
    public List<PresenterField<? super DailyFoodOverviewParentFragment>> getPresenterFields() {
        List<PresenterField<? super DailyFoodOverviewParentFragment>> result = new ArrayList<>(1);
        result.add(new PresenterBinder());
        return result;
    }

    public class PresenterBinder extends PresenterField<DailyFoodOverviewParentFragment> {

        public PresenterBinder() {
            super(
                "presenter",
                null,
                DailyFoodOverviewParentPresenter.class
            );
        }

        @Override
        public void bind(DailyFoodOverviewParentFragment target, MvpPresenter presenter) {
            // The cast holds because the field is registered for DailyFoodOverviewParentPresenter
            // and providePresenter returns that type.
            target.presenter = (DailyFoodOverviewParentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodOverviewParentFragment target) {
            return target.getPresenter();
        }
    }
}
