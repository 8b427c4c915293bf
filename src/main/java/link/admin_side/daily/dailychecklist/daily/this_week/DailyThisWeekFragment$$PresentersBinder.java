/*
 * Connects DailyThisWeekFragment's presenter field to Moxy. A single PresenterField is registered
 * under the tag "presenter" for DailyThisWeekPresenter. When a presenter is needed, it is created
 * through the fragment's providePresenter method and then written back into the package-private
 * field.
 */
package link.admin_side.daily.dailychecklist.daily.this_week;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Presenters binder class for fragment DailyThisWeekFragment
public class DailyThisWeekFragment$$PresentersBinder extends moxy.PresenterBinder<DailyThisWeekFragment> {

    // Presenter binder class for presenter: DailyThisWeekPresenter
    public class PresenterBinder extends PresenterField<DailyThisWeekFragment> {

        public PresenterBinder() {
            super("presenter", null, DailyThisWeekPresenter.class);
        }

        @Override
        public void bind(@NonNull DailyThisWeekFragment target, @NonNull MvpPresenter presenter) {
            // The cast holds because the presenter comes from providePresenter, which returns a
            // DailyThisWeekPresenter.
            target.presenter = (DailyThisWeekPresenter) presenter;
        }

        @Override
        @NonNull
        public MvpPresenter<?> providePresenter(@NonNull DailyThisWeekFragment target) {
            return target.providePresenter();
        }
    }

    @Override
    @NonNull
    public List<PresenterField<? super DailyThisWeekFragment>> getPresenterFields() {
        // The capacity of one matches the single presenter field that gets added.
        List<PresenterField<? super DailyThisWeekFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
