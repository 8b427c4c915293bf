/*
 * Tells Moxy which presenter field the concern overview fragment has and how to fill it. Moxy
 * reads the single field from getPresenterFields and looks up a presenter for its tag. It creates
 * one through providePresenter when none is stored, then hands the presenter to bind.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class ConcernMedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ConcernMedicalOverviewFragment> {

    @Override
    public List<PresenterField<? super ConcernMedicalOverviewFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ConcernMedicalOverviewFragment> {

        /**
         * The tag is the key Moxy keeps the presenter under; the class given here must match the
         * cast in bind.
         */
        public PresenterBinder() {
            super("ConcernMedicalOverviewPresenter", null, ConcernMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(ConcernMedicalOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (ConcernMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConcernMedicalOverviewFragment target) {
            return new ConcernMedicalOverviewPresenter();
        }
    }
}
