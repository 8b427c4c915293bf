/*
 * Lets Moxy fill the fragment's vaccinationPresenter field. The one field listed is created
 * through the fragment's own providePresenter, and bind then writes it into the fragment.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class ChildVaccinationOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ChildVaccinationOverviewFragment> {

    @Override
    public List<PresenterField<? super ChildVaccinationOverviewFragment>> getPresenterFields() {
        // A raw list sized for the single field; it is returned as the typed field list.
        ArrayList list = new ArrayList(1);
        list.add(new VaccinationPresenterBinder());
        return list;
    }

    public class VaccinationPresenterBinder extends PresenterField<ChildVaccinationOverviewFragment> {

        public VaccinationPresenterBinder() {
            super("vaccinationPresenter", null, ChildVaccinationPresenter.class);
        }

        @Override
        public void bind(ChildVaccinationOverviewFragment target, MvpPresenter presenter) {
            target.vaccinationPresenter = (ChildVaccinationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildVaccinationOverviewFragment target) {
            // ChildVaccinationPresenter has no no-argument constructor and needs an
            // AsyncHttpClient, so the fragment builds it.
            return target.providePresenter();
        }
    }
}
