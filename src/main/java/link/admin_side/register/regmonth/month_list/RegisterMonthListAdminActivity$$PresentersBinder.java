/*
 * Tells Moxy which field of RegisterMonthListAdminActivity receives the presenter and how to
 * create that presenter.
 */
package link.admin_side.register.regmonth.month_list;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterMonthListAdminActivity$$PresentersBinder extends moxy.PresenterBinder<RegisterMonthListAdminActivity> {

    @Override
    public List<PresenterField<? super RegisterMonthListAdminActivity>> getPresenterFields() {
        // Exactly one presenter field is declared, so the list has capacity 1.
        List<PresenterField<? super RegisterMonthListAdminActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<RegisterMonthListAdminActivity> {

        public PresenterBinder() {
            // Binds the field named presenter, with a null tag, to RegisterMonthListPresenter.
            super("presenter", null, RegisterMonthListPresenter.class);
        }

        @Override
        public void bind(RegisterMonthListAdminActivity target, MvpPresenter presenter) {
            // Writes straight into the package-private presenter field, so that field must stay
            // non-private.
            target.presenter = (RegisterMonthListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterMonthListAdminActivity target) {
            // Delegates creation to the activity's @ProvidePresenter method.
            return target.providePresenter();
        }
    }
}
