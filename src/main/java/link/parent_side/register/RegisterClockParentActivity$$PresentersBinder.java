/*
 * Binds the activity's single Moxy presenter field. getPresenterFields returns one PresenterField
 * tagged "presenter", which builds the presenter through the activity's providePresenter method
 * and then writes it into the activity's presenter field.
 */
package link.parent_side.register;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.register.regmonth.attendance.RegisterAttendancePresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterClockParentActivity$$PresentersBinder extends moxy.PresenterBinder<RegisterClockParentActivity> {

    @Override
    public List<PresenterField<? super RegisterClockParentActivity>> getPresenterFields() {
        // The list is sized for its one entry, because the activity has exactly one injected
        // presenter field.
        List<PresenterField<? super RegisterClockParentActivity>> list = new ArrayList<PresenterField<? super RegisterClockParentActivity>>(1);

        list.add(new PresenterBinder());

        return list;
    }

    /**
     * Presenter field binder class.
     */
    public class PresenterBinder extends PresenterField<RegisterClockParentActivity> {
        public PresenterBinder() {
            // The field is tagged "presenter", passes null as the second argument and declares the
            // presenter type as RegisterAttendancePresenter.
            super("presenter", null, RegisterAttendancePresenter.class);
        }

        @Override
        public void bind(RegisterClockParentActivity target, MvpPresenter presenter) {
            // The cast works because providePresenter below always returns a
            // RegisterAttendancePresenter.
            target.presenter = (RegisterAttendancePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterClockParentActivity target) {
            return target.providePresenter();
        }
    }
}
