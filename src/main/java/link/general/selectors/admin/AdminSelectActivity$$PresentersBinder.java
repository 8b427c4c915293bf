/*
 * Tells Moxy the activity has one presenter field, named "presenter", with no tag and of type
 * AdminSelectPresenter. providePresenter builds a new instance when Moxy asks for one, and bind
 * stores it in the activity.
 */
package link.general.selectors.admin;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder for this screen: declares the single "presenter" field and how to create and
 * assign it.
 */
public class AdminSelectActivity$$PresentersBinder extends moxy.PresenterBinder<AdminSelectActivity> {
    @Override
    public List<PresenterField<? super AdminSelectActivity>> getPresenterFields() {
        // The capacity of 1 matches the single field listed.
        List<PresenterField<? super AdminSelectActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<AdminSelectActivity> {
        public PresenterBinder() {
            super("presenter", null, AdminSelectPresenter.class);
        }

        @Override
        public void bind(AdminSelectActivity target, MvpPresenter presenter) {
            // Writes directly into the activity's field, so that field must stay non-private.
            target.presenter = (AdminSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AdminSelectActivity delegated) {
            return new AdminSelectPresenter();
        }
    }
}
