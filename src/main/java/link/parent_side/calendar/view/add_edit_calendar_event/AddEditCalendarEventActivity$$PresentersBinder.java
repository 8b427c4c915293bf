/*
 * Wires the presenter into AddEditCalendarEventActivity for Moxy: getPresenterFields returns one
 * field descriptor, whose providePresenter builds a new AddEditCalendarEventPresenter and whose
 * bind stores the presenter it is given in the activity's presenter field.
 */
package link.parent_side.calendar.view.add_edit_calendar_event;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AddEditCalendarEventActivity$$PresentersBinder extends moxy.PresenterBinder<AddEditCalendarEventActivity> {

	public class PresenterBinder extends PresenterField<AddEditCalendarEventActivity> {
		public PresenterBinder() {
			super(
					"presenter",
					null,
					AddEditCalendarEventPresenter.class
			);
		}

		@Override
		public void bind(AddEditCalendarEventActivity target, MvpPresenter presenter) {
			target.presenter = (AddEditCalendarEventPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(AddEditCalendarEventActivity target) {
			return new AddEditCalendarEventPresenter();
		}
	}

	@Override
	public List<PresenterField<? super AddEditCalendarEventActivity>> getPresenterFields() {
		// Capacity 1 matches the single presenter field this binder describes.
		ArrayList<PresenterField<? super AddEditCalendarEventActivity>> presenters = new ArrayList<>(1);
		presenters.add(new PresenterBinder());
		return presenters;
	}
}
