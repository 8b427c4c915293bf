/*
 * Tells the Moxy library how to fill the activity's presenter field. The one PresenterField,
 * tagged "AccidentMedicalOverviewPresenter", creates a new AccidentMedicalOverviewPresenter and
 * casts it into target.presenter; getPresenterFields lists it first, ahead of the base section
 * binder's fields.
 */
package link.admin_side.medical.medical_sections.accident;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity$$PresentersBinder;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AccidentMedicalDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<AccidentMedicalDetailsActivity> {

	/**
	 * Store and bind presenters
	 */
	public class PresenterBinder extends PresenterField<AccidentMedicalDetailsActivity> {
		public PresenterBinder() {
			super(
					"AccidentMedicalOverviewPresenter",
					null,
					AccidentMedicalOverviewPresenter.class
			);
		}

		@Override
		public void bind(AccidentMedicalDetailsActivity target, MvpPresenter presenter) {
			target.presenter = (AccidentMedicalOverviewPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(AccidentMedicalDetailsActivity target) {
			return new AccidentMedicalOverviewPresenter();
		}
	}

	@Override
	public List<PresenterField<? super AccidentMedicalDetailsActivity>> getPresenterFields() {
		List<PresenterField<? super AccidentMedicalDetailsActivity>> presenters = new ArrayList<>(1);
		presenters.add(new PresenterBinder());
		// Appending the base binder's fields lets presenters declared in
		// BaseMedicalSectionActivity be bound as well; the initial capacity of 1 only sizes the
		// list and it grows as needed.
		presenters.addAll(new BaseMedicalSectionActivity$$PresentersBinder().getPresenterFields());
		return presenters;
	}
}
