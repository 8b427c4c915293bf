/*
 * Moxy presenter binder for SleepingOverviewFragment. It reports a single presenter field, and
 * that field both creates a SleepingOverviewPresenter and writes it into the fragment's presenter
 * field. Moxy calls providePresenter when it needs a presenter and bind to hand it to the
 * fragment.
 */
package link.admin_side.daily.sleeping.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * PresenterBinder for {@link SleepingOverviewFragment}
 */

public class SleepingOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<SleepingOverviewFragment> {

    @Override
    public List<PresenterField<? super SleepingOverviewFragment>> getPresenterFields() {
        return new ArrayList<PresenterField<? super SleepingOverviewFragment>>(1)
        {{
            add(new PresenterBinder());
        }};
    }

    /**
     * PresenterField for {@link SleepingOverviewFragment}
     */

    public class PresenterBinder extends PresenterField<SleepingOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, SleepingOverviewPresenter.class);
        }

        @Override
        public void bind(SleepingOverviewFragment target, MvpPresenter presenter) {
            // The cast assumes Moxy passes back the presenter created by providePresenter below.
            target.presenter = (SleepingOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SleepingOverviewFragment delegated) {
            // No constructor arguments are passed, so the presenter gets nothing from the fragment
            // instance.
            return new SleepingOverviewPresenter();
        }
    }

}
