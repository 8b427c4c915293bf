/*
 * Moxy presenter binder for VaccinationManageActivity that lists its single presenter field. The
 * field descriptor names it "vaccinationPresenter", obtains a new presenter through the activity's
 * providePresenter, and on bind casts the presenter and stores it into the activity's
 * vaccinationPresenter field.
 */
package link.admin_side.medical.vaccination.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class VaccinationManageActivity$$PresentersBinder extends PresenterBinder<VaccinationManageActivity> {
    @Override
    public List<PresenterField<? super VaccinationManageActivity>> getPresenterFields() {
        List<PresenterField<? super VaccinationManageActivity>> presenters = new ArrayList(1);

        presenters.add(new VaccinationPresenterBinder());

        return presenters;
    }

    public class VaccinationPresenterBinder extends PresenterField<VaccinationManageActivity> {
        public VaccinationPresenterBinder() {
            super("vaccinationPresenter", null, VaccinationManagePresenter.class);
        }

        @Override
        public void bind(VaccinationManageActivity target, MvpPresenter presenter) {
            // Writes straight into the package-visible field, which is why that field in the
            // activity is not private.
            target.vaccinationPresenter = ((VaccinationManagePresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(VaccinationManageActivity target) {
            return target.providePresenter();
        }
    }
}
