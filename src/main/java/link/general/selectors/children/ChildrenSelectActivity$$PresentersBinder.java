/*
 * Moxy reads this binder to fill the activity's presenter field: getPresenterFields returns its
 * one field entry, providePresenter builds a new ChildrenSelectPresenter when the library needs
 * one, and bind casts it and stores it in target.presenter.
 */
package link.general.selectors.children;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder for this screen: declares the single "presenter" field and how to create and
 * assign it.
 */
public class ChildrenSelectActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenSelectActivity> {
    @Override
    public List<PresenterField<? super ChildrenSelectActivity>> getPresenterFields() {
        List<PresenterField<? super ChildrenSelectActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenSelectActivity> {
        public PresenterBinder() {
            super("presenter", null, ChildrenSelectPresenter.class);
        }

        @Override
        public void bind(ChildrenSelectActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever makes a ChildrenSelectPresenter
            // for this field.
            target.presenter = (ChildrenSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenSelectActivity delegated) {
            return new ChildrenSelectPresenter();
        }
    }
}
