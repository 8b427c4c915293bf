/*
 * Tells the Moxy library how to supply and attach the activity's only presenter.
 * getPresenterFields returns one field descriptor. Its providePresenter asks the activity to build
 * the presenter, and its bind writes the result into the activity's package-visible presenter
 * field.
 */
package link.admin_side.register.regmonth.attendance;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterWeekAttendanceActivity$$PresentersBinder extends moxy.PresenterBinder<RegisterWeekAttendanceActivity> {
    @Override
    public List<PresenterField<? super RegisterWeekAttendanceActivity>> getPresenterFields() {
        List<PresenterField<? super RegisterWeekAttendanceActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    /**
     * Presenter binder.
     * Presenter field: RegisterAttendancePresenter presenter
     */
    public class PresenterBinder extends PresenterField<RegisterWeekAttendanceActivity> {
        public PresenterBinder() {
            // The string names the field that bind fills, and the class is the presenter type this
            // field holds.
            super("presenter", null, RegisterAttendancePresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterWeekAttendanceActivity target) {
            return target.providePresenter();
        }

        @Override
        public void bind(RegisterWeekAttendanceActivity target, MvpPresenter presenter) {
            // The cast holds because presenters for this field come from providePresenter, which
            // always builds a RegisterAttendancePresenter.
            target.presenter = (RegisterAttendancePresenter) presenter;
        }
    }
}
