/*
 * Gives Moxy the one presenter field of ChildrenDeselectActivity, named "presenter", with no tag
 * and typed as ChildrenSelectPresenter rather than a presenter named after this screen.
 * providePresenter builds a new instance whenever Moxy asks, and bind casts it into the activity's
 * field.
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
public class ChildrenDeselectActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenDeselectActivity> {
    @Override
    public List<PresenterField<? super ChildrenDeselectActivity>> getPresenterFields() {
        // The capacity of 1 matches the single field added below.
        List<PresenterField<? super ChildrenDeselectActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenDeselectActivity> {
        public PresenterBinder() {
            // The class given here must match the cast in bind and the instance built in
            // providePresenter.
            super("presenter", null, ChildrenSelectPresenter.class);
        }

        @Override
        public void bind(ChildrenDeselectActivity target, MvpPresenter presenter) {
            // Writes directly into the activity's field, so that field must stay non-private and
            // typed to accept a ChildrenSelectPresenter.
            target.presenter = (ChildrenSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenDeselectActivity delegated) {
            return new ChildrenSelectPresenter();
        }
    }
}
