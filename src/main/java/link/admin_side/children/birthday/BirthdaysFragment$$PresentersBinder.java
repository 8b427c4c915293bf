/*
 * Connects BirthdaysFragment to its BirthdaysChildrenPresenter. getPresenterFields lists the one
 * field, providePresenter makes a presenter when none is held for it, and bind stores the
 * presenter that is used in target.presenter.
 */
package link.admin_side.children.birthday;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.birthday.overview.BirthdaysChildrenPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new BirthdaysChildrenPresenter when none exists
 * yet.
 */
public class BirthdaysFragment$$PresentersBinder extends PresenterBinder<BirthdaysFragment> {
    @Override
    public List<PresenterField<? super BirthdaysFragment>> getPresenterFields() {
        List<PresenterField<? super BirthdaysFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<BirthdaysFragment> {
        public PresenterBinder() {
            super("presenter", null, BirthdaysChildrenPresenter.class);
        }

        @Override
        public void bind(BirthdaysFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter given is of another class.
            target.presenter = (BirthdaysChildrenPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BirthdaysFragment target) {
            // The presenter holds no fields, so nothing from the fragment is needed to build it.
            return new BirthdaysChildrenPresenter();
        }
    }

}
