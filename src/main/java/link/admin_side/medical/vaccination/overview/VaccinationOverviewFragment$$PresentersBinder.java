/*
 * Lets Moxy fill the fragment's vaccinationPresenter field with a VaccinationPresenter that the
 * fragment itself builds.
 */
package link.admin_side.medical.vaccination.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class VaccinationOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<VaccinationOverviewFragment> {

    @Override
    public List<PresenterField<? super VaccinationOverviewFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new VaccinationPresenterBinder());
        return list;
    }

    public class VaccinationPresenterBinder extends PresenterField<VaccinationOverviewFragment> {

        public VaccinationPresenterBinder() {
            // The tag matches the field's name, and Moxy keeps the presenter under it when the
            // fragment is recreated.
            super("vaccinationPresenter", null, VaccinationPresenter.class);
        }

        @Override
        public void bind(VaccinationOverviewFragment target, MvpPresenter presenter) {
            target.vaccinationPresenter = (VaccinationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(VaccinationOverviewFragment target) {
            // Creation is left to the fragment's providePresenter, which Moxy calls when it holds
            // no presenter under this tag.
            return target.providePresenter();
        }
    }
}
