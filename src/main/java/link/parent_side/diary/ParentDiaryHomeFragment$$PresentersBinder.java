/*
 * Generated Moxy binder for ParentDiaryHomeFragment. It declares one presenter field, creates a
 * new ParentDiaryHomePresenter when the framework asks for one, and writes the bound instance into
 * the fragment's presenter field.
 */
package link.parent_side.diary;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ParentDiaryHomeFragment$$PresentersBinder extends moxy.PresenterBinder<ParentDiaryHomeFragment> {

	@Override
	public List<PresenterField<? super ParentDiaryHomeFragment>> getPresenterFields() {
		List<PresenterField<? super ParentDiaryHomeFragment>> list = new ArrayList<>(1);
		list.add(new PresenterBinder());
		return list;
	}


	public class PresenterBinder extends PresenterField<ParentDiaryHomeFragment> {

		public PresenterBinder() {
			// The tag passed here is the same as the fragment's field name.
			super("presenter", null, ParentDiaryHomePresenter.class);
		}

		@Override
		public void bind(ParentDiaryHomeFragment target, MvpPresenter presenter) {
			// This is a direct field write, so the fragment's presenter field must stay
			// non-private and in this package.
			target.presenter = ((ParentDiaryHomePresenter) presenter);
		}

		@Override
		public MvpPresenter<?> providePresenter(ParentDiaryHomeFragment target) {
			return new ParentDiaryHomePresenter();
		}
	}
}
